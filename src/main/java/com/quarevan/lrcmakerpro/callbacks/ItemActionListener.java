package com.quarevan.lrcmakerpro.callbacks;

import android.view.View;

import com.quarevan.lrcmakerpro.model.LyricLine2;

/**
 * Reports a tapped song, with whether to play it within the shown list, and menu taps with their
 * anchor view.
 */
public interface ItemActionListener {
    void onItemClick(LyricLine2 item, boolean useFilteredList);
    void onItemMenu(View anchor, LyricLine2 tapped);
}
