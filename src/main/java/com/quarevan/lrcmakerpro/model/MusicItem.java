/*
 * Pairs a title string with a long audio id, both fixed at construction and returned unchanged.
 */
package com.quarevan.lrcmakerpro.model;

/**
 * Immutable music title paired with its MediaStore audio id.
 */
public class MusicItem {
    private final String title;
    private final long audioId;

    public MusicItem(String title, long audioId) {
        this.title = title;
        this.audioId = audioId;
    }

    public long getAudioId() {
        return audioId;
    }

    public String getTitle() {
        return title;
    }

}
