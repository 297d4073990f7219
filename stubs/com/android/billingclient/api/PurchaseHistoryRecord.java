// Stand-in for Play Billing's PurchaseHistoryRecord (com.android.billingclient.api); not the real library.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
