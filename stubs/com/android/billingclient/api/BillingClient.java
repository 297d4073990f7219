// Stand-in for Play Billing's BillingClient (com.android.billingclient.api); not the real library.
// It answers as for a user who has paid nothing, with no network and no Play Store:
// - startConnection succeeds (OK);
// - querySkuDetailsAsync returns details with a fixed price for each asked SKU it knows
//   (pro1, ultra1, pro_ultra1);
// - queryPurchases and queryPurchaseHistoryAsync report no purchases;
// - launchBillingFlow returns OK and the flow then ends with USER_CANCELED and no purchase.
// Test hook: a test may call approveNextPurchaseFlowForTest() to make the next launchBillingFlow
// (of any client) end with OK and a purchase of the flow's SKU. That purchase is then reported by
// this client's queryPurchases and queryPurchaseHistoryAsync. Nothing in the app calls the hook.
// Every listener is called later on the main thread, as the real service answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static boolean approveNextPurchaseFlow = false;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Test hook, for tests only: the next launchBillingFlow ends with OK and a purchase of the
     * flow's SKU instead of USER_CANCELED. It applies once.
     */
    public static synchronized void approveNextPurchaseFlowForTest() {
        approveNextPurchaseFlow = true;
    }

    private static synchronized boolean takePurchaseApproval() {
        boolean approved = approveNextPurchaseFlow;
        approveNextPurchaseFlow = false;
        return approved;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String price = priceOf(sku);
            if (price != null) {
                details.add(new SkuDetails(sku, price));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean approved = takePurchaseApproval();
        mainHandler.post(() -> {
            if (approved && params.skuDetails != null) {
                Purchase purchase = new Purchase(params.skuDetails.getSku(),
                        "test-token-" + (purchases.size() + 1));
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(purchase));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Any purchase with a matching token is marked acknowledged, and the answer is always OK
        // even when no token matches.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.setAcknowledged();
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchases));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : purchases) {
            records.add(new PurchaseHistoryRecord(purchase.getSku()));
        }
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    private static String priceOf(String sku) {
        switch (sku) {
            case "pro1":
                return "$2.99";
            case "ultra1":
                return "$4.99";
            case "pro_ultra1":
                return "$2.49";
            default:
                return null;
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing here, unlike Play Billing, whose build() throws unless pending purchases
         * were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener set, unlike Play Billing, which throws. Here a missing
         * listener only fails later, when a billing flow ends and the listener is called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
