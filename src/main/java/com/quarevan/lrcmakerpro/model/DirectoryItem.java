/*
 * Holds one folder entry as a name and a path, both fixed at construction and returned unchanged;
 * null or empty values are not checked.
 */
package com.quarevan.lrcmakerpro.model;

/**
 * Immutable folder entry of the directory chooser: its name and its path or document id.
 */
public class DirectoryItem {
    private final String name;
    private final String path;

    public DirectoryItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
