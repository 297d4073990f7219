/*
 * Frameless celebration dialog shown after a purchase. About 750 ms after the view is created, it
 * runs an explosion effect on the success layout, if one could be attached. At 2000 ms it shows a
 * centred toast and navigates up. The toast gives the premium or ultra message, depending on the
 * isPremium argument. Both delays are posted on the same view, so the effect always starts before
 * the dialog closes.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.PurchaseSuccessBinding;
import com.quarevan.lrcmakerpro.effects.ExplosionView;

public class DialogPurchaseSuccess extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, 0);
	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PurchaseSuccessBinding binding = PurchaseSuccessBinding.inflate(inflater, container, false);

		// attachTo can return null, in which case the effect is skipped but the close still
		// happens.
		final ExplosionView explosionView = ExplosionView.attachTo(binding.getRoot(), requireActivity());
		if (explosionView != null) {
			binding.successLayout.postDelayed(() -> explosionView.explodeView(binding.successLayout), 750);
		}

		binding.successLayout.postDelayed(() -> {
			// The argument is read when the delayed step runs, not when the view is created.
			final boolean isPremium = DialogPurchaseSuccessArgs.fromBundle(requireArguments()).getIsPremium();
			final Toast toast = Toast.makeText(requireActivity(), isPremium ? R.string.billing_success_premium_msg : R.string.billing_success_ultra_msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			NavHostFragment.findNavController(this).navigateUp();
		}, 2000);

		return binding.getRoot();
	}

}
