/*
 * Pairs a line's fixed text with a start time that can be retimed, plus header and selection flags
 * that start false and change only through their setters.
 */
package com.quarevan.lrcmakerpro.model;

/**
 * A timed line of the playing lyrics, in ms.
 */
public class LyricEntry {
    private final String text;
    private int time;
    private boolean header;
    private boolean selected;

    public LyricEntry(String text, int time) {
        this.text = text;
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }

    /**
     * Retiming keeps the text; any int is accepted, with no range check.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
