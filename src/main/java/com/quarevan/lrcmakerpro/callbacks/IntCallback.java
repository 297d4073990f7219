/*
 * Listener interface that is handed a single int value.
 */
package com.quarevan.lrcmakerpro.callbacks;

public interface IntCallback {
    void onValue(int value);
}
