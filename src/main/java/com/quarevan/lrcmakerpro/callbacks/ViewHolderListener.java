package com.quarevan.lrcmakerpro.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Notified when a holder is bound or a lyric line changes.
 */
public interface ViewHolderListener {
    void onHolderBound(RecyclerView.ViewHolder holder);
    void onItemChanged(MediaListItem updated);
}
