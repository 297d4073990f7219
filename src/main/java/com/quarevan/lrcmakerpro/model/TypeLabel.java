package com.quarevan.lrcmakerpro.model;

/**
 * Immutable pairing of an int type with its label.
 */
public class TypeLabel {
    private final int type;
    private final String label;

    public TypeLabel(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
