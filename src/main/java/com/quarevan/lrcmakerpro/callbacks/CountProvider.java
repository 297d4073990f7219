package com.quarevan.lrcmakerpro.callbacks;

/**
 * Supplies a count when asked.
 */
public interface CountProvider {
    int count();
}
