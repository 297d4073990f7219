package com.quarevan.lrcmakerpro.callbacks;

import com.google.android.gms.ads.AdView;

/**
 * Exposes the AdView for the ad row and hears taps on lyric lines.
 */
public interface AdHost {
    void onLineClick(int position);
    AdView getAdView();
}
