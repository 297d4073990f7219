package com.quarevan.lrcmakerpro.model;

import com.quarevan.lrcmakerpro.lyrics.TimeUtils;

public class TypedText {
    private int time;
    private String label;
    private String text;

    private boolean selected;

    public TypedText(int time, String text) {
        this.time = time;
        // The label is always derived from time, here and in setTime, so the two stay in sync.
        this.label = TimeUtils.formatTimestamp(time);
        this.text = text;
        this.selected = false;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Recomputes the label so it never shows a stale time.
     */
    public void setTime(int time) {
        this.time = time;
        this.label = TimeUtils.formatTimestamp(time);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
