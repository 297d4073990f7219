/*
 * Shows the purchase options and their store prices, and starts a purchase when a buy button is
 * clicked. The "user_pro" preference decides the layout unless the showAll argument overrides it.
 * An unlocked user loses the premium card, and the gold button buys "pro_ultra1". Otherwise the
 * premium card shows the "pro1" price, and the gold button buys "ultra1". The host activity, cast
 * to BillingListener, queries the SKU details. Its callback fills the price labels and the SKU map
 * that the buy buttons read, and dismisses the dialog on a failed or empty query.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.card.MaterialCardView;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.billing.BillingListener;

import java.util.HashMap;

public class DialogProFragment extends DialogFragment {

	private TextView proPriceText;
	private TextView ultraPriceText;
	/**
	 * Copied from preferences in onViewCreated and possibly reset by showAll. It decides which
	 * SKUs the callback shows and which SKU the gold button buys.
	 */
	private boolean premiumUnlocked = false;

	/**
	 * Keyed by SKU id and created in onCreateView. A buy click before the query answers passes
	 * whatever get returns, which is null until that SKU has been stored.
	 */
	private HashMap<String, SkuDetails> productDetailsMap;
	private BillingListener billingViewModel;

	private void observeProductDetails() {
		// The callback can arrive after onDestroyView has nulled the labels, which is why each
		// label is checked for null before it is set.
		final SkuDetailsResponseListener listener = (billingResult, details) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {

				for (SkuDetails productDetails : details) {
					//Premium product should not be shown if user is already premium
					if (!premiumUnlocked) {
						if (productDetails.getSku().equals("pro1")) {
							if (proPriceText != null)
								proPriceText.setText(productDetails.getPrice());
						} else if (productDetails.getSku().equals("ultra1")){
							if (ultraPriceText != null)
								ultraPriceText.setText(productDetails.getPrice());
						}
					} else if (productDetails.getSku().equals("pro_ultra1")) {
						if (ultraPriceText != null)
							ultraPriceText.setText(productDetails.getPrice());
					}

					productDetailsMap.put(productDetails.getSku(), productDetails);
				}

				// An OK response with an empty list leaves the map empty. The user then sees a
				// toast with the billing result, and the dialog closes.
				if (productDetailsMap.size() == 0) {
					Toast.makeText(requireActivity(), "Details not found. ERROR " + billingResult, Toast.LENGTH_LONG).show();
					dismiss();
				}

			} else {
				// Any response code other than OK, or a null list, closes the dialog without a
				// message.
				dismiss();
			}
		};

		billingViewModel.getPurchaseManager().querySkuDetails(listener);
	}

	private void setBillingListener(BillingListener listener) {
		billingViewModel = listener;
	}

	// -
	// Override methods
	// -
	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();

		if (dialog != null) {
			Window dialogWindow = dialog.getWindow();
			if (dialogWindow != null) {
				// The width fills the screen, and the height fits the content.
				dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
		premiumUnlocked = sharedPreferences.getBoolean("user_pro", false);

		// ---
		// Show all products if flagged to
		// ---
		ProFlagArgs args = ProFlagArgs.fromBundle(requireArguments());
		// showAll wins over the stored flag. The premium card is then kept, and the gold button
		// buys "ultra1".
		if (args.getShowAll())
			premiumUnlocked = false;

		if (premiumUnlocked) {
			MaterialCardView premiumContainer = view.findViewById(R.id.premium_container);
			// If the card or its parent is missing, the NullPointerException is swallowed and the
			// layout stays unchanged.
			try {
				ViewGroup viewGroup = (ViewGroup) premiumContainer.getParent();
				viewGroup.removeView(premiumContainer);
			} catch (NullPointerException ignored) {}
		} else {
			// Assigned only when not unlocked. Otherwise it stays null, and the callback skips the
			// label.
			proPriceText = view.findViewById(R.id.premium_price_tag);
			final Button buyPremium = view.findViewById(R.id.buy_premium);
			buyPremium.setOnClickListener(v -> {
				billingViewModel.getPurchaseManager().launchBillingFlow(productDetailsMap.get("pro1"));
			});
		}

		ultraPriceText = view.findViewById(R.id.gold_price_tag);
		final Button buyGold = view.findViewById(R.id.buy_gold);
		buyGold.setOnClickListener(v -> {
			if (premiumUnlocked) {
				billingViewModel.getPurchaseManager().launchBillingFlow(productDetailsMap.get("pro_ultra1"));
			} else {
				billingViewModel.getPurchaseManager().launchBillingFlow(productDetailsMap.get("ultra1"));
			}
		});

		// The host activity must implement BillingListener, or this cast throws
		// ClassCastException. It must also run before observeProductDetails, which uses the
		// listener immediately.
		setBillingListener((BillingListener) getActivity());
		observeProductDetails();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh map for each view creation, so SKUs from an earlier view are not kept.
		productDetailsMap = new HashMap<>();
		return inflater.inflate(R.layout.fragment_dialog_pro, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		proPriceText = null;
		ultraPriceText = null;
	}
}
