package com.quarevan.lrcmakerpro.callbacks;

import android.view.View;

import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Reports a tapped song, with whether to play it within the shown list, and menu taps with their
 * anchor view.
 */
public interface ItemActionListener {
    void onItemClick(MediaListItem item, boolean useFilteredList);
    void onItemMenu(View anchor, MediaListItem tapped);
}
