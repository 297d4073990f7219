/*
 * Holds a result's display name and URL as fixed strings, returned unchanged by the getters.
 */
package com.quarevan.lrcmakerpro.model;

/**
 * Immutable online search result: the file name and its link on the site.
 */
public class LyricItem {
    private final String name;
    private final String url;

    public LyricItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
