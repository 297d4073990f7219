/*
 * Non-cancelable prompt asking the user to rate the app, which records the answer in default
 * preferences and then navigates up. "Rate" and "never" both set canAskRating to false, and "rate"
 * also opens the store page. "Later" stores in askWhen the current time plus 18 hours, in
 * milliseconds.
 */
package com.quarevan.lrcmakerpro.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentDialogRatingBinding;

public class DialogRatingFragment extends DialogFragment {

	private void openStorePage() {
		Uri marketURI = Uri.parse("market://details?" + "id=" + requireActivity().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, marketURI);
		// NO_HISTORY keeps the store screen out of the history. NEW_DOCUMENT together with
		// MULTIPLE_TASK opens it in a separate task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + requireActivity().getPackageName())));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		// Back presses and outside touches do not close the dialog, so it closes only through a
		// button.
		setCancelable(false);
	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentDialogRatingBinding binding = FragmentDialogRatingBinding.inflate(inflater, container, false);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());

		// ---
		// Set button listeners
		// ---
		binding.setClickListener(v -> {
			final int id = v.getId();
			if (id == R.id.btn_rate) {
				preferences.edit()
						.putBoolean("canAskRating", false)
						.apply();

				openStorePage();

			} else if (id == R.id.btn_never) {
				preferences.edit()
						.putBoolean("canAskRating", false)
						.apply();

			} else if (id == R.id.btn_later) {
				preferences.edit()
						.putLong("askWhen", System.currentTimeMillis() + (1000 * 60 * 60 * 18))
						.apply();

			}

			// Runs after every branch, including a click from any other view id.
			NavHostFragment.findNavController(this)
					.navigateUp();
		});

		return binding.getRoot();
	}
}
