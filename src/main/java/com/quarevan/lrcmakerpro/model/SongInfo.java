/*
 * Carries a song's title, file name and duration together, all fixed at construction.
 */
package com.quarevan.lrcmakerpro.model;

/**
 * Immutable title, file name and duration (ms) of the playing song.
 */
public class SongInfo {
    private final String title;
    private final String fileName;
    /**
     * Held as an int in ms, which caps it at about 24.8 days.
     */
    private final int duration;

    public SongInfo(String title, String fileName, int duration) {
        this.title = title;
        this.fileName = fileName;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDuration() {
        return duration;
    }
}
