package com.quarevan.lrcmakerpro.callbacks;

/**
 * Reports a rectangle's new edges as four separate ints.
 */
public interface RectCallback {
    void onRectChanged(int left, int top, int right, int bottom);
}
