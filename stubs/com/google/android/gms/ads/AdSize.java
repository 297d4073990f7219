// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads); not the real library.
// A width and a height in dp, used by the stand-in AdView as the size of its empty box.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    final int widthDp;
    final int heightDp;

    public AdSize(int width, int height) {
        this.widthDp = width;
        this.heightDp = height;
    }

    /** A banner across the given width, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Always 50 dp high here; the real adaptive height depends on the device.
        return new AdSize(width, 50);
    }
}
