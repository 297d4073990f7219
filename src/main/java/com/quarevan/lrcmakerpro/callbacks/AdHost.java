package com.quarevan.lrcmakerpro.callbacks;

import com.google.android.gms.ads.AdView;

/**
 * Shows or hides the ad and exposes its AdView.
 */
public interface AdHost {
    void setAdVisibility(int visibility);
    AdView getAdView();
}
