// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads, before v20); not the
// real library. It never loads, so isLoaded() is always false and callers go on without an ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads nothing. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: there is never an ad to show. */
    public void show() {
    }
}
