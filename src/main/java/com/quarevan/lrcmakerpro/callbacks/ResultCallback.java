package com.quarevan.lrcmakerpro.callbacks;

/**
 * Reports a save task's status code (fromSave true) or a load task's text (fromSave false).
 */
public interface ResultCallback {
    void onResult(boolean fromSave, String result);
}
