/*
 * Wraps a Play Billing BillingClient tied to one Activity and turns in-app purchases into boolean
 * flags in the default SharedPreferences. The client starts connecting at construction, and
 * executeWhenReady gates later work on a live connection. New purchases arrive in
 * onPurchasesUpdated and go through handlePurchase, which acknowledges them if needed and then
 * calls grantEntitlement; they are also forwarded to the activity when it implements
 * BillingListener. Restored purchases, from history or from the cached list, take the same grant
 * path. Call release() when the activity goes away; afterwards the history callback returns early
 * because activity is null.
 */
package com.quarevan.lrcmakerpro.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

public class PurchaseManager implements PurchasesUpdatedListener {


    /**
     * All three are queried in querySkuDetails. Index 0 also decides the isPremium flag sent in
     * onPurchasesUpdated.
     */
    private static final List<String> PREMIUM_SKUS = Arrays.asList(
            "pro1",
            "ultra1",
            "pro_ultra1"
    );
    private final BillingClient billingClient;
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * Logs only on an OK response; other response codes produce no action.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = billingResult -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("BILLING","onAcknowledgePurchaseResponse: ");
        }
    };

    public PurchaseManager(Activity activity) {
        this.activity = activity;

        BillingClient.Builder BillingClientBuilder = BillingClient.newBuilder(activity);
        // Lets pending purchases reach onPurchasesUpdated, where handlePurchase ignores them until
        // their state becomes PURCHASED.
        BillingClientBuilder.enablePendingPurchases();
        BillingClientBuilder.setListener(this);

        billingClient = BillingClientBuilder.build();
        // Starts connecting at once with no follow-up action, so later executeWhenReady calls
        // usually find the client ready.
        executeWhenReady(null);
    }

    /**
     * Only the PURCHASED state counts; pending or unspecified purchases are skipped.
     * Acknowledgement is asynchronous, and the entitlement is granted without waiting for its
     * result.
     */
    private void handlePurchase(Purchase purchased) {
        if (purchased.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchased.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParams.setPurchaseToken(purchased.getPurchaseToken());
                AcknowledgePurchaseParams purchasePA = acknowledgePurchaseParams.build();
                billingClient.acknowledgePurchase(purchasePA, acknowledgeListener);
            }

            grantEntitlement(purchased.getSku());
        }
    }


    /**
     * Sets the general premium flag for any SKU, then a tier flag: pro1 sets user_pro, while
     * ultra1 and pro_ultra1 set user_ultra. Any other SKU gets only premium. Flags are only ever
     * set to true here, never cleared.
     */
    private void grantEntitlement(String purchasedSku) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        }

        prefs.edit().putBoolean("premium", true).apply();
        switch (purchasedSku) {
            case "pro1":
                prefs.edit().putBoolean("user_pro", true).apply();
                break;
            case "ultra1":
            case "pro_ultra1":
                prefs.edit().putBoolean("user_ultra", true).apply();
                break;
        }
    }

    /**
     * Runs onReady at once if connected. Otherwise it starts a connection and runs onReady only on
     * an OK setup result; on failure or disconnect the action is dropped, not queued or retried. A
     * null onReady just establishes the connection.
     */
    private void executeWhenReady(final Runnable onReady) {
        if (billingClient.isReady()) {
            if (onReady != null) {
                onReady.run();
            }
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    final int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (onReady != null) {
                            onReady.run();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }


    /**
     * Each purchase is handled first and then reported to the activity, with isPremium true only
     * when the SKU is pro1. For example, buying ultra1 sets user_ultra but reports false. The
     * response code is not checked, and a null or empty list does nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (purchases != null && purchases.size() > 0) {
            for (Purchase record : purchases) {
                handlePurchase(record);
               if (activity instanceof BillingListener) {
                   ((BillingListener) activity).onPremiumStateChanged(billingResult,record.getSku().equals(PREMIUM_SKUS.get(0)));
               }

            }
        }
    }

    /**
     * Ends the connection and drops the activity reference. The history callback in
     * queryInAppPurchases checks for this null and stops.
     */
    public void release() {
        billingClient.endConnection();
        this.activity = null;
    }

    /**
     * Reads purchase history asynchronously and grants the entitlement for every SKU ever bought.
     * On OK it then runs restorePurchases to acknowledge and re-grant current purchases. The
     * async_query flag is written on every callback, whatever the response code.
     */
    public void queryInAppPurchases() {
        billingClient.queryPurchaseHistoryAsync("inapp", (billingResult, purchasesList) -> {
            // Guards against a callback arriving after release().
            if (activity == null) return;
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            prefs.edit().putBoolean("async_query", true).apply();
            final int responseCode = billingResult.getResponseCode();

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (purchasesList != null) {
                    for (PurchaseHistoryRecord purchase : purchasesList) {
                        grantEntitlement(purchase.getSku());
                    }
                }
                restorePurchases();
            }
        });
    }

    /**
     * Synchronous lookup of the cached purchases. Each one goes through handlePurchase, so
     * unacknowledged PURCHASED ones get acknowledged here.
     */
    public void restorePurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        if (purchasesResult != null) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if (purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    /**
     * Requests details for all three SKUs once connected, and the listener gets them
     * asynchronously. If the connection fails, the listener is never called.
     */
    public void querySkuDetails(SkuDetailsResponseListener listener) {
        executeWhenReady(() -> {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(PREMIUM_SKUS);
            params.setType("inapp");
            billingClient.querySkuDetailsAsync(params.build(), listener);
        });
    }

    /**
     * A null argument returns at once. The outcome of the flow arrives later in
     * onPurchasesUpdated.
     */
    public void launchBillingFlow(SkuDetails params) {
        if (params == null)
            return;
        executeWhenReady(() -> {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(params);
            BillingFlowParams billingParams = builder.build();
            billingClient.launchBillingFlow(activity, billingParams);
        });
    }
}
