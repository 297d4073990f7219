package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.model.LyricItem;

/**
 * Notified when a lyric item is added, updated or removed, or when the list refreshes.
 */
public interface ListActionListener {
    void onItemAdded(LyricItem item);

    void onItemUpdated(LyricItem item);

    void onItemRemoved(LyricItem item);

    void onRefresh();
}
