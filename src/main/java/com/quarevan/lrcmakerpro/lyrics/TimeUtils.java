/*
 * Converts between millisecond times and the mm:ss and mm:ss.xx strings used for lyric timestamps,
 * and maps positions to and from whole percentages.
 */
package com.quarevan.lrcmakerpro.lyrics;

import java.util.Locale;

public class TimeUtils {

    /* Percentage of the position within the duration, both taken in whole seconds */
    public static int percentage(long currentPosition, long duration) {
        currentPosition = (int) (currentPosition / 1000); /* To seconds */
        duration = (int) (duration / 1000); /* To seconds */
        // 90500 of 181000 ms gives 90 / 181 * 100 = 49.7, truncated to 49. A duration under one
        // second becomes 0, which yields 0 for a zero position and Integer.MAX_VALUE otherwise.
        return (int) ((double) currentPosition / (double) duration * 100);
    }

    private static boolean isValidTimestamp(String timestamp) {
        int pos = 0;
        do {
            int c = Character.digit(timestamp.charAt(pos), 10);
            /* The first and the fourth must be in range of 0 to 5 */
            if (pos == 0 || pos == 3) {
                if (c < 0 || c > 5)
                    return false;
            } else if (c < 0)
                return false;
            // Visits indexes 0, 1, 3, 4, 6 and 7 and skips the separators at 2 and 5 unchecked, so
            // the string needs at least 8 characters.
            if (pos == 1 || pos == 4 || pos == 7) pos += 2;
            else pos++;
        } while (pos < 8);

        return true;
    }

    public static String formatClock(long timeInMillis) {
        String seconds;
        String minutes;

        long timeInSeconds = timeInMillis / 1000;
        minutes = String.valueOf(timeInSeconds / 60);
        if (minutes.length() < 2)
            minutes = 0+""+minutes;

        seconds = String.valueOf(timeInSeconds % 60);
        if (seconds.length() < 2)
            seconds = 0+""+seconds;

        return minutes + ":" + seconds;
    }

    public static String formatTimestamp(int ts) {
        if (ts == 0)
            return "00:00.00";
        /* 00:00.00 */
        ts = (ts + 5) / 10 * 10; // to whole hundredths first, so 59996 ms gives 01:00.00, not 00:60.00
        double minute = (ts / 60000.0);
        // Minutes wrap every hour, so 3600000 ms formats as 00:00.00. 83456 ms rounds to 83460 and
        // formats as 01:23.46.
        int m = (ts % (60 * 60 * 1000) / (60 * 1000));
        double second = Math.round(60 * (minute - (long) minute) * 100) / 100.0;
        double cents = second - (long) second;

        return String.format(Locale.getDefault(), "%02d:%02d.%02d", m, (int) second, (int) Math.round(cents * 100));
    }

    public static int scaleDuration(int val, int duration) {
        double percent = val / 100.0;
        duration /= 1000;

        // 50 percent of 181500 ms uses 181 whole seconds, giving 90 s and so 90000.
        int newDuration = (int) (percent * duration);
        return newDuration * 1000;
    }

    public static int parseTimestamp(String timestamp) {
        if (!isValidTimestamp(timestamp))
            return -1;
        // "01:23.46" gives 60000 + 23000 + 460 = 83460 ms. Every character from index 6 onward is
        // read as hundredths.
        return Integer.parseInt(timestamp.substring(0, 2)) * 60 * 1000 +
                Integer.parseInt(timestamp.substring(3, 5)) * 1000 +
                Integer.parseInt(timestamp.substring(6)) * 10;
    }

}
