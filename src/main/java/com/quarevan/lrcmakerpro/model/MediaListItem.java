/*
 * Holds an int id, a renamable name and a fixed uri string for one list row.
 */
package com.quarevan.lrcmakerpro.model;

/**
 * One row of a media list: a file (id, name, uri type), a folder (id, folder name, count) or a
 * search hit (id, name, null). Two rows are equal when their ids are equal.
 */
public class MediaListItem {
    private final int id;
    /**
     * This is the only mutable field, and renaming never changes equality or the hash, because
     * both use the id alone.
     */
    private String name;
    private final String uri;

    public MediaListItem(int id, String name, String uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaListItem)) return false;
        // Only the ids are compared, so (5, "a", null) and (5, "b", "x") are equal.
        return id == ((MediaListItem) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
