/*
 * Shows a confirm dialog whose title, body and button labels are string resource ids passed as
 * arguments, with the negative label optional. What a button does depends on the host activity at
 * click time. Inside LyricComposerActivity, it calls one of that activity's actions, chosen by the
 * "type" argument, and then dismisses. Anywhere else, it stores the clicked button's resource id
 * in the previous navigation entry's SavedStateHandle and navigates up, so that screen can read
 * which button was pressed.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentDialogGenericBinding;

public class DialogGeneric1Fragment extends DialogFragment {
    /**
     * Read from the "type" argument in onCreateView, defaulting to 0. Any value other than 1, 2 or
     * 3 makes completeWithChoice only dismiss.
     */
    private int dialogType;

    // -
    // Factory
    // -
    static DialogGeneric1Fragment newInstance(int dialogType, int title, int body, int posBtn, int negBtn) {
        // Packs all five ints under fixed keys in a Bundle sized for five entries. Passing 0 as
        // negBtn means the dialog gets no negative label.
        DialogGeneric1Fragment dialog = new DialogGeneric1Fragment();
        Bundle args = new Bundle(5);
        args.putInt("type", dialogType);
        args.putInt("title", title);
        args.putInt("body", body);
        args.putInt("positive", posBtn);
        args.putInt("negative", negBtn);
        dialog.setArguments(args);
        return dialog;
    }

    // -
    // Extended Override Methods
    // -

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No platform title bar is shown, because the title comes from the string bound into the
        // layout.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when no arguments were set. Cancelability
        // also comes from these arguments.
        GenericDialogArgs args = GenericDialogArgs.fromBundle(requireArguments());
        int title  = args.getTitle();
        int body = args.getBody();
        int posBtn = args.getPositive();
        int negBtn = args.getNegative();
        setCancelable(args.getCancelable());

        FragmentDialogGenericBinding binding = FragmentDialogGenericBinding.create(inflater, container, false);

        // getString throws Resources.NotFoundException on an invalid id, so title, body and
        // positive must be real string resources; only the negative id may be 0.
        binding.setMessage(getString(body));
        binding.setTitle(getString(title));
        binding.setPositiveText(getString(posBtn));

        //negative button is optional
        binding.setNegativeText(negBtn == 0 ? null : getString(negBtn));
        // Read straight from the raw bundle key that newInstance writes, not through
        // GenericDialogArgs.
        dialogType = requireArguments().getInt("type", 0);

        // -
        // Set Button Listeners
        // -
        // positive button
        binding.positiveButton.setOnClickListener(v -> {
            // The host is checked on each click, so the same dialog instance works both in the
            // composer and under navigation.
            if (requireActivity() instanceof LyricComposerActivity) {
                completeWithChoice(true);
            } else{
                onButtonClicked(posBtn);
            }
        });


        //negative button
        binding.negativeButton.setOnClickListener(v -> {
            if (requireActivity() instanceof LyricComposerActivity) {
                completeWithChoice(false);
            } else {
                onButtonClicked(negBtn);
            }
        });

        return binding.getRoot();
    }


    // -
    // Others Methods
    // -

    /**
     * Navigate back to the previous page
     * @param btnTxt string resource of the clicked button
     */
    private void onButtonClicked(int btnTxt) {
        // Throws IllegalStateException if this dialog is not hosted by a NavController.
        NavController controller = NavHostFragment.findNavController(this);

        // Return result using the SavedStateHandle of a NavBackStackEntry
        NavBackStackEntry navBackStackEntry = controller.getPreviousBackStackEntry();

        if (navBackStackEntry != null) {
            // The two auto-save labels go under "continue" and every other label goes under
            // "click", so the previous screen can watch the two keys separately. For example,
            // tapping auto_save_neg stores that resource id under "continue".
            if (btnTxt == R.string.auto_save_pos || btnTxt == R.string.auto_save_neg) {
                navBackStackEntry.getSavedStateHandle().set("continue", btnTxt);
            } else {
                navBackStackEntry.getSavedStateHandle().set("click", btnTxt);
            }

            // This runs only when a previous entry exists to receive the result.
            setCancelable(true);
        }

        // Runs even without a previous entry, in which case the click result is dropped.
        controller.navigateUp();
    }

    /**
     * choice is true for the positive button and false for the negative one. For example, type 1
     * with false does nothing here and only dismisses.
     */
    private void completeWithChoice(boolean choice) {
        FragmentActivity activity = requireActivity();

        // On confirm, type 1 resets the times and type 3 deletes the selected lines. Type 2 saves
        // and exits on confirm, or exits after an ad on decline.
        if (dialogType == 1 && choice) {
            ((LyricComposerActivity)activity).resetTimes();
        } else if (dialogType == 2) {
            if (choice) {
                ((LyricComposerActivity)activity).saveAndExit();
            } else {
                ((LyricComposerActivity)activity).exitAfterAd();
            }
        } else if (dialogType == 3 && choice) {
            ((LyricComposerActivity)activity).deleteSelectedLines();
        }

        // Reached on every path, including unknown types and declined choices that have no action.
        dismiss();
    }
}
