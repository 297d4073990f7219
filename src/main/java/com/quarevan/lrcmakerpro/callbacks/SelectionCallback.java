package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.model.LyricLine2;

/**
 * Receives the lyric line that was selected.
 */
public interface SelectionCallback {
    void onSelected(LyricLine2 selected);
}
