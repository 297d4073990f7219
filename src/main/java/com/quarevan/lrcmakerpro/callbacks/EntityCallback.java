package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.database.file.LibraryItem;

/**
 * Delivers a library item once its record has loaded.
 */
public interface EntityCallback {
    void onRecordLoaded(LibraryItem track);
}
