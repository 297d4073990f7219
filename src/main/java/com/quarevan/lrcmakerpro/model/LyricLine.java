package com.quarevan.lrcmakerpro.model;

/**
 * Immutable pair of lyric text and its time value.
 */
public class LyricLine {
    private final String text;
    private final long time;

    public LyricLine(String text, long time) {
        this.text = text;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
