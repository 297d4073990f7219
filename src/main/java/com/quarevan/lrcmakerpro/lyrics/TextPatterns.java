package com.quarevan.lrcmakerpro.lyrics;

import java.util.regex.Pattern;

public class TextPatterns {

    /**
     * The whole string must match. The fraction needs at least one digit, so "01:02.3" and
     * "01:02.345" both match.
     */
    public static boolean isTimestamp(String line) {
        /* Timestamp in the form mm:ss.xx */
        return Pattern.matches("\\d\\d:\\d\\d.\\d\\d*", line);
    }

    /**
     * Null or empty gives false. There is no range check: "+12" and "-0" are true, digit strings
     * beyond int range also match, and "1.0" is false.
     */
    public static boolean isInteger(String text) {
        if (text == null || text.isEmpty())
            return false;

        /* Signed or unsigned integer */
        return text.matches("^[-+]?\\d+");
    }
}
