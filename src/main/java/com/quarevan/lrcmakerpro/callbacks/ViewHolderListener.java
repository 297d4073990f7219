package com.quarevan.lrcmakerpro.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Notified when a row's drag handle is pressed or a row is tapped.
 */
public interface ViewHolderListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
    void onItemClick(MediaListItem item);
}
