package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.model.DirectoryItem;

/**
 * Hands over the directory item whose row was tapped.
 */
public interface ModelCallback {
    void onItemClick(DirectoryItem item);
}
