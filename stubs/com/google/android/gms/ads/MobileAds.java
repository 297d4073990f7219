// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads); not the real library.
// Nothing is initialised and no network is used.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
