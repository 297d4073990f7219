package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.model.LyricItem;

/**
 * Notified when a result's download, edit or open button is tapped, or when more results are
 * asked for.
 */
public interface ListActionListener {
    void onDownload(LyricItem item);

    void onEdit(LyricItem item);

    void onOpen(LyricItem item);

    void onLoadMore();
}
