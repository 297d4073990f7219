// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads); not the real library.
// The stand-in ads never load, so none of these is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
