/*
 * Pairs a file name with its last-modified value as a long, both fixed at construction; no
 * comparison or sort order is defined here.
 */
package com.quarevan.lrcmakerpro.model;

/**
 * Immutable name of a saved file and its last-modified time.
 */
public class SavedFile {
    private final String name;
    private final long lastModified;

    public SavedFile(String name, long lastModified) {
        this.name = name;
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getName() {
        return name;
    }
}
