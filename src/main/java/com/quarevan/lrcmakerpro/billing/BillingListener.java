/*
 * Activity-side callback that receives purchase results from PurchaseManager and exposes that
 * manager.
 */
package com.quarevan.lrcmakerpro.billing;

import com.android.billingclient.api.BillingResult;

public interface BillingListener {
    void onPremiumStateChanged(BillingResult billingResult, boolean isPremium);
    PurchaseManager getPurchaseManager();
}
