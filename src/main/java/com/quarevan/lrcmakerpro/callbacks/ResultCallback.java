package com.quarevan.lrcmakerpro.callbacks;

/**
 * Reports success or failure together with a message.
 */
public interface ResultCallback {
    void onResult(boolean success, String message);
}
