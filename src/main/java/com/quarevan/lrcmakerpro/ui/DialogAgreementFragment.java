/*
 * Shows the disclaimer and, when its button is tapped, saves whether the agreement box was ticked
 * and then moves on to the web search destination. The saved flag follows the checkbox, and
 * navigation happens whether or not the box is ticked.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.AgreementDialogBinding;

/**
 * Dialog to show the disclaimer agreement
 */
public class DialogAgreementFragment extends DialogFragment {

    private AgreementDialogBinding binding;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setClickListener(v -> {
            FragmentActivity activity = requireActivity();
            // The banner ad is refreshed only when the host is LyricList1Activity; any other host
            // skips this step.
            if (activity instanceof LyricList1Activity) {
                ((LyricList1Activity) activity).resetBannerAd();
            }
            // Stored under disclaimer_accepted in the default shared preferences; apply writes to
            // disk asynchronously.
            PreferenceManager.getDefaultSharedPreferences(requireActivity())
                    .edit().putBoolean("disclaimer_accepted", binding.agreeCheckBox.isChecked())
                    .apply();
            NavController navController = NavHostFragment.findNavController(this);
            NavDestination destination = navController.getCurrentDestination();
            // Navigating only while this dialog is the current destination stops a second tap,
            // after the action has already run, from navigating again from another destination.
            if (destination != null && destination.getId() == R.id.dialogAgreementFragment) {
                navController.navigate(R.id.action_webSearch);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = AgreementDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are destroyed here while the fragment itself may live on, so the binding is
        // dropped.
        this.binding = null;
    }
}
