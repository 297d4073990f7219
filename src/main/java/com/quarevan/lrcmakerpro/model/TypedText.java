package com.quarevan.lrcmakerpro.model;

import com.quarevan.lrcmakerpro.lyrics.TimeUtils;

public class TypedText {
    private int type;
    private String label;
    private String text;

    private boolean selected;

    public TypedText(int type, String text) {
        this.type = type;
        // The label is always derived from type, here and in setType, so the two stay in sync.
        this.label = TimeUtils.formatTimestamp(type);
        this.text = text;
        this.selected = false;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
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
     * Recomputes the label so it never shows a stale type.
     */
    public void setType(int type) {
        this.type = type;
        this.label = TimeUtils.formatTimestamp(type);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
