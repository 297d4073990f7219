// Stand-in for Google's consent SDK ConsentStatus (com.google.ads.consent); not the real library.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
