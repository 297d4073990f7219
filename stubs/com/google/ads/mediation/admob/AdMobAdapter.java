// Stand-in for Google Mobile Ads' AdMobAdapter (com.google.ads.mediation.admob); not the real
// library. Only its class is used, as the key of an AdRequest's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
