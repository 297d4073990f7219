/*
 * Holds an int time and its text, fixed at construction; unlike LyricEntry, the time cannot be
 * changed later.
 */
package com.quarevan.lrcmakerpro.model;

/**
 * Immutable pairing of a time in ms with its text.
 */
public class TimedLine {
    private final int time;
    private final String text;

    public TimedLine(int time, String text) {
        this.time = time;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }
}
