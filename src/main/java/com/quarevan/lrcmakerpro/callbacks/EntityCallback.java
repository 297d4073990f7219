package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.database.file.LibraryItem;

/**
 * Hands over the library item whose row was tapped.
 */
public interface EntityCallback {
    void onItemClick(LibraryItem item);
}
