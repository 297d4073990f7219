package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.model.DirectoryItem;

/**
 * Hands one directory item to the listener.
 */
public interface ModelCallback {
    void onTrack(DirectoryItem item);
}
