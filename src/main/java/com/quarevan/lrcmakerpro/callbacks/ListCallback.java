/*
 * Listener that is handed a list of LyricItem results in one call.
 */
package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.model.LyricItem;

import java.util.List;

public interface ListCallback {
    void onResultsLoaded(List<LyricItem> results);
}
