// Stand-in for Google's consent SDK ConsentInfoUpdateListener (com.google.ads.consent); not the
// real library.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
