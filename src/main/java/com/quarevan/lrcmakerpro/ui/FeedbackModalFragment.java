/*
 * Bottom sheet that collects a feedback message and hands it to an email app. A text watcher keeps
 * the field remaining in step with the message length and pushes a counter string into the
 * binding. The click listener set in onViewCreated reads remaining to choose between sending and
 * showing the limit error. Sending adds app version and device details, encodes the whole text
 * into a mailto body and opens a chooser for ACTION_SENDTO. The binding exists only from
 * onCreateView to onDestroyView, and the watcher is detached before the binding is cleared.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FeedbackModalBinding;

public class FeedbackModalFragment extends BottomSheetDialogFragment {

	private FeedbackModalBinding binding;
	/**
	 * onViewCreated, sendFeedback and onDestroyView must add and remove this same instance; only
	 * afterTextChanged does any work.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Negative while the message is shorter than the 50 character minimum
			remaining = s.length() - 50;
			// The counter is clamped at zero: 30 characters gives remaining -20 and shows -20,
			// while 60 characters gives remaining 10 and shows 0.
			binding.setText(String.valueOf(Math.min(0, remaining)));
		}
	};
	private int remaining;

	public FeedbackModalFragment() {
		// Required empty public constructor
	}

	private void removeTextWatcher() {
		binding.messageInput.removeTextChangedListener(textWatcher);
	}

	private void sendFeedback() {
		// The watcher is detached first, so edits made after this point no longer change remaining
		// or the counter.
		removeTextWatcher();
		String app_ver;
		try {
			Activity context = requireActivity();
			app_ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			app_ver = "\n\n\n------------------------------------\nPlease don't remove this information\nLRC Maker Pro (" + app_ver + ")\n Device: "
					+ Build.BRAND + " " + Build.MODEL + "(" + Build.VERSION.RELEASE + ")";
		} catch (Exception e) {
			app_ver = null;
		}
		String message = binding.messageInput.getText().toString() + app_ver;

		// Uri.encode encodes the message, so its spaces and newlines survive inside the mailto
		// body. (buildUpon on a mailto URI would drop the address.)
		Uri uri = Uri.parse("mailto:feedback@support.example?subject=Feedback&body=" + Uri.encode(message));
		Intent sendTo = new Intent(Intent.ACTION_SENDTO, uri);
		try {
			startActivity(Intent.createChooser(sendTo, "Send email using..."));
		} catch (ActivityNotFoundException e) {
			// No installed email clients
			Toast.makeText(getActivity(), "No email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showLimitError() {
		binding.messageInput.setError(getString(R.string.feedback_limit_error, 50));
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		EditText messageInput = binding.messageInput;
		// The counter starts as if the field were empty, so it shows -50 until the first edit.
		remaining = -50;
		binding.setClickListener(v1 -> {
			// Sending needs remaining above zero, which means at least 51 characters; exactly 50
			// gives 0 and shows the limit error instead.
			if (remaining > 0) sendFeedback();
			else showLimitError();
		});
		messageInput.addTextChangedListener(textWatcher);
		binding.setText(String.valueOf(remaining));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		binding = FeedbackModalBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		// This runs before binding is cleared, because removing the watcher reads
		// binding.messageInput.
		removeTextWatcher();
		textWatcher = null;
		super.onDestroyView();
		binding = null;
	}
}
