package com.quarevan.lrcmakerpro.model;

/**
 * Immutable label paired with a time value.
 */
public class TimedMarker {
    private final String label;
    private final long time;

    public TimedMarker(String label, long time) {
        this.label = label;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getLabel() {
        return label;
    }

}
