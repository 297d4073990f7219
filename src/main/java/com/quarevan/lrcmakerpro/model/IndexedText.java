/*
 * Immutable pair of an int index and a text string, both set once at construction.
 */
package com.quarevan.lrcmakerpro.model;

public class IndexedText {
    private final int index;
    private final String text;

    public IndexedText(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }
}
