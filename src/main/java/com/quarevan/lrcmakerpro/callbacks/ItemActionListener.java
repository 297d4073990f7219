package com.quarevan.lrcmakerpro.callbacks;

import android.view.View;

import com.quarevan.lrcmakerpro.model.LyricLine2;

/**
 * Reports a line's toggle state, and menu taps with their anchor view.
 */
public interface ItemActionListener {
    void onItemToggled(LyricLine2 item, boolean on);
    void onItemMenu(View anchor, LyricLine2 tapped);
}
