/*
 * Edits the shared playback offset in LyricsViewModel through a bottom-anchored dialog that does
 * not dim the screen. A quick tap on plus or minus changes the offset by 50 when the finger lifts.
 * Holding a button for more than 450 ms also starts a repeating step of 50 every 100 ms. For
 * example, holding plus for 1000 ms runs the repeat at 450, 550, 650, 750, 850 and 950 ms, adding
 * 300, and the release adds 50 more, for +350 in total. A local counter is seeded from the
 * LiveData, and each step pushes its value back to the view model; the label observes the
 * LiveData. onCreateView sets the view model and button fields that onViewCreated then uses.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.DialogOffsetBinding;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public class DialogOffset extends DialogFragment {
    private LyricsViewModel viewModel;

    /**
     * Local copy of the offset that both runnables and both touch listeners change; it is pushed
     * to the view model after each step.
     */
    private int offset;
    /**
     * Built at field initialisation with the constructing thread's Looper, so the repeat runnables
     * run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable incrementRunnable = new Runnable() {
        @Override
        public void run() {
            // Each repeat adds 50 and reschedules itself every 100 ms until ACTION_UP or ACTION_CANCEL removes it.
            offset += 50;
            updateOffset();
            handler.postDelayed(incrementRunnable, 100);
        }
    };
    /**
     * Mirror of the increment repeat: subtracts 50 and reschedules itself every 100 ms until it is
     * removed.
     */
    private Runnable decrementRunnable = new Runnable() {
        @Override
        public void run() {
            offset -= 50;
            updateOffset();
            handler.postDelayed(decrementRunnable, 100);
        }
    };

    // -
    // View Refs
    // -
    private TextView offsetText;
    private ImageButton plusButton;
    private ImageButton minusButton;



    // -
    // Other Methods
    // -

    /**
     * Update the offset to the View Model
     */
    private void updateOffset() {
       // Only writes the value. The label changes through the LiveData observer, not here.
       viewModel.setPlaybackOffset(offset);
    }

    /**
     * Called by the plus listener to make minus unclickable while plus is held, and to restore it
     * on release or cancel.
     */
    private void setMinusClickable(boolean clickable) {
        minusButton.setClickable(clickable);
    }

    /**
     * Counterpart used by the minus listener to lock and unlock the plus button.
     */
    private void setPlusClickable(boolean clickable) {
        plusButton.setClickable(clickable);
    }

    // -
    // Extended Override Methods
    // -

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                // With bottom gravity, y is the distance from the bottom edge of the screen, so
                // the caller chooses how far up the dialog sits.
                params.y = DialogOffsetArgs.fromBundle(requireArguments()).getOffset();
                // Clearing this flag leaves the content behind the dialog undimmed.
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
            }
        }
    }

    /**
     * The touch listeners consume the events without calling performClick, which is what this lint
     * check reports.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // -
        // Listen to touch change
        // -
        plusButton.setOnTouchListener((v, event) -> {
            // Returning true consumes DOWN, UP and CANCEL. Any other action, such as ACTION_MOVE,
            // falls to default and is not consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN -> {
                    setMinusClickable(false);
                    // The repeat starts only if the press lasts 450 ms, so a short tap never
                    // triggers it.
                    handler.postDelayed(incrementRunnable, 450);
                }

                case MotionEvent.ACTION_UP -> {
                    setMinusClickable(true);
                    handler.removeCallbacks(incrementRunnable);
                    // This single step is added on every release, after any repeated steps, so a
                    // tap under 450 ms changes the offset by exactly 50.
                    offset += 50;
                    updateOffset();
                }

                // A press the system takes away ends the repeat without the release step.
                case MotionEvent.ACTION_CANCEL -> {
                    setMinusClickable(true);
                    handler.removeCallbacks(incrementRunnable);
                }

                default -> {
                    return false;
                }
            }

            return true;
        });

        // Same logic as plus, with subtraction and the plus button locked.
        minusButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN -> {
                    setPlusClickable(false);
                    handler.postDelayed(decrementRunnable, 450);
                }

                case MotionEvent.ACTION_UP -> {
                    setPlusClickable(true);
                    handler.removeCallbacks(decrementRunnable);
                    offset -= 50;
                    updateOffset();
                }

                case MotionEvent.ACTION_CANCEL -> {
                    setPlusClickable(true);
                    handler.removeCallbacks(decrementRunnable);
                }

                default -> {
                    return false;
                }
            }

            return true;
        });

        // --
        // Init UI
        // --
        offset = viewModel.getPlaybackOffset().getValue();
        // The label follows the playback offset LiveData, not the local counter.
        viewModel.getPlaybackOffset().observe(getViewLifecycleOwner(), time -> offsetText.setText(getString(R.string.offset_value, time)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A DialogFragment builds its own dialog window; the return value of the super call is
        // ignored here.
        super.onCreateView(inflater, container, savedInstanceState);
        DialogOffsetBinding binding = DialogOffsetBinding.inflate(inflater, container, false);

        // --
        // Init ViewModel
        // --
        viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);


        // --
        // Init View Reference
        // --
        offsetText = binding.counterText;
        plusButton = binding.increaseButton;
        minusButton = binding.decreaseButton;


        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // --
        // Clear References
        // --
        // A step still pending would run on the cleared references below.
        handler.removeCallbacksAndMessages(null);
        // The handler and runnables are dropped together with the views they touch.
        handler = null;
        incrementRunnable = null;
        decrementRunnable = null;

        offsetText = null;
        plusButton = null;
        minusButton = null;
        viewModel = null;
    }


}
