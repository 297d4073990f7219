/*
 * A Robolectric test that a billing flow unlocks pro only when the purchase completes. It collects
 * the offered products, launches the pro1 flow once without approval, and expects the premium and
 * user_pro preferences to stay false. It then approves the next flow and expects both to become
 * true while user_ultra stays false. Host.idle is called after each step, before the preferences
 * are read.
 */
package com.quarevan.lrcmakerpro.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.quarevan.lrcmakerpro.launch.Host;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void onlyACompletedPurchaseUnlocksPro() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        PurchaseManager manager = new PurchaseManager(activity);
        Map<String, SkuDetails> offers = new HashMap<>();
        // The callback fills offers keyed by SKU, so the launches below can look up pro1.
        manager.querySkuDetails((result, list) -> list.forEach(d -> offers.put(d.getSku(), d)));
        Host.idle();

        manager.launchBillingFlow(offers.get("pro1"));
        Host.idle();
        assertFalse(prefs.getBoolean("premium", false));
        assertFalse(prefs.getBoolean("user_pro", false));

        // Only the flow after this call is approved, which is why the first launch above left both
        // flags false.
        BillingClient.approveNextPurchaseFlowForTest();
        manager.launchBillingFlow(offers.get("pro1"));
        Host.idle();
        assertTrue(prefs.getBoolean("premium", false));
        assertTrue(prefs.getBoolean("user_pro", false));
        assertFalse(prefs.getBoolean("user_ultra", false));
    }
}
