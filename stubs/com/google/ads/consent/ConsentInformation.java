// Stand-in for Google's consent SDK ConsentInformation (com.google.ads.consent); not the real
// library. It uses no network: every update request fails, on the main thread, with a message
// saying so, so the caller goes on as it does when the consent service cannot be reached. The
// request location is unknown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailedToUpdateConsentInfo("Consent stand-in: no network"));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
