package com.quarevan.lrcmakerpro.callbacks;

import android.view.View;

import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Reports a line's toggle state, and menu taps with their anchor view.
 */
public interface ItemActionListener {
    void onItemToggled(MediaListItem item, boolean on);
    void onItemMenu(View anchor, MediaListItem tapped);
}
