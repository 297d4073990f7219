/*
 * A dialog for choosing a signed time shift in steps of 50, used in one of two modes. In composer
 * mode, which is the only mode newInstance builds, a nonzero result goes to
 * LyricComposerActivity.shiftSelectedTimes and the dialog dismisses. Otherwise the counter starts
 * from the shared LyricsViewModel's time offset, is saved back when it changed, and the back stack
 * is popped. Holding a button posts a self-repeating Runnable on handler that moves counter and
 * pushes the formatted text into counterText, which the layout displays through data binding.
 * Releasing the button applies one more step. releaseViews clears every view-bound field when the
 * view is destroyed.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.TimeAdjustDialogBinding;
import com.quarevan.lrcmakerpro.lyrics.TimeUtils;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public class DialogTimeAdjustFragment extends androidx.fragment.app.DialogFragment {
    /**
     * A Handler built with no arguments binds to the looper of the creating thread, so the step
     * tasks and the touch listeners run on that same thread.
     */
    private Handler handler = new Handler();
    private MutableLiveData<String> counterText;
    private TimeAdjustDialogBinding binding;
    private LyricsViewModel viewModel;

    /**
     * The signed offset being edited; it is shown with a leading "-" when negative.
     */
    private int counter = 0;

    /**
     * Reposts itself every 100 until removeCallbacks runs on ACTION_UP or ACTION_CANCEL.
     */
    private Runnable incrementTask = new Runnable() {
        @Override
        public void run() {
            counterText.setValue(incrementCounter());
            DialogTimeAdjustFragment.this.handler.postDelayed(DialogTimeAdjustFragment.this.incrementTask, 100);
        }
    };

    /**
     * The mirror of incrementTask: it lowers counter by one step every 100 until it is removed.
     */
    private Runnable decrementTask = new Runnable() {
        @Override
        public void run() {
            counterText.setValue(decrementCounter());
            DialogTimeAdjustFragment.this.handler.postDelayed(DialogTimeAdjustFragment.this.decrementTask, 100);
        }
    };

    /**
     * Always sets isComposer to true, so a dialog built here takes the composer branch in both the
     * click handler and the heading text.
     */
    static DialogTimeAdjustFragment newInstance(String title) {
        DialogTimeAdjustFragment frag = new DialogTimeAdjustFragment();
        Bundle args = new Bundle();
        args.putString("msg", title);
        args.putBoolean("isComposer", true);
        frag.setArguments(args);
        return(frag);
    }

    private void releaseViews() {
        // A step still pending would run on the cleared fields below.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        incrementTask = null;
        decrementTask = null;
        binding = null;
        viewModel = null;
        counterText = null;
    }

    /**
     * Formats the absolute value and prefixes the sign: stepping down from 0 gives -50, which is
     * returned as "-" + formatTimestamp(50).
     */
    private String decrementCounter() {
        counter -= 50;
        if(counter >= 0) {
            return TimeUtils.formatTimestamp(counter);
        }

        return "-" + TimeUtils.formatTimestamp(counter * -1);
    }

    /**
     * Stepping up from -50 reaches 0, which counts as non-negative and is formatted without a
     * sign.
     */
    private String incrementCounter() {
        counter += 50;
        if(counter >=0) {
            return TimeUtils.formatTimestamp(counter);
        }
        return "-" + TimeUtils.formatTimestamp(counter * -1);
    }

    /**
     * Acts on increaseTimeButton, and is called while decreaseTimeButton is held. setPlusEnabled
     * below does the reverse.
     */
    private void setMinusEnabled(boolean status) {
        binding.increaseTimeButton.setClickable(status);
    }

    private void setPlusEnabled(boolean status) {
        binding.decreaseTimeButton.setClickable(status);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TimeAdjustArgs settings = TimeAdjustArgs.fromBundle(requireArguments());
        String lyricsFile = settings.getMsg();
        boolean isComposer = settings.isComposer();

        // Outside composer mode, the starting text uses the same sign rule as the step methods: a
        // saved offset of -300 shows as "-" + formatTimestamp(300). The offset LiveData must hold
        // a value, because it is unboxed to int.
        if (!isComposer) {
            viewModel = (new ViewModelProvider(requireActivity())).get(LyricsViewModel.class);
            counter = viewModel.getTimeOffset().getValue();
            counterText.setValue(counter >= 0 ? TimeUtils.formatTimestamp(counter) : "-" + TimeUtils.formatTimestamp(counter * -1));
        }
        binding.setLiveText(counterText);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setClickListener(view1 -> {
            if (isComposer) {
                // In composer mode a zero counter just closes, without calling shiftSelectedTimes.
                if (counter != 0) {
                    // In composer mode the host activity must be a LyricComposerActivity, or this
                    // cast throws.
                    LyricComposerActivity act = (LyricComposerActivity) requireActivity();
                    act.shiftSelectedTimes(counter);
                }
                dismiss();
            } else {
                final NavController navController = NavHostFragment.findNavController(this);
                // Saves only when the counter differs from the stored offset; returning to the
                // same value just pops the back stack.
                if(counter != viewModel.getTimeOffset().getValue()) {
                    viewModel.saveWithTimeOffset(counter);
                }
                navController.popBackStack();
            }
        });

        if(isComposer) binding.setText(getString(R.string.adjust_lines_timing, lyricsFile));
        else binding.setText(getString(R.string.adjust_timing_head, lyricsFile));
        // The first repeat waits 450, so a short tap releases before incrementTask ever runs and
        // gets exactly one step from ACTION_UP. A hold long enough for two repeats, followed by
        // release, gives +150.
        binding.decreaseTimeButton.setOnTouchListener((v,event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setMinusEnabled(false);
                    // decreaseTimeButton raises the counter, because it schedules incrementTask.
                    handler.postDelayed(incrementTask, 450);
                    return true;
                case MotionEvent.ACTION_UP:
                    setMinusEnabled(true);
                    handler.removeCallbacks(incrementTask);
                    // This release step runs even after repeats, so every completed press ends
                    // with one extra step.
                    counterText.setValue(incrementCounter());
                    return true;
                // A press the system takes away ends the repeat without the release step.
                case MotionEvent.ACTION_CANCEL:
                    setMinusEnabled(true);
                    handler.removeCallbacks(incrementTask);
                    return true;
            }
            return false;
        });
        // increaseTimeButton lowers the counter: it schedules decrementTask, and its release step
        // calls decrementCounter.
        binding.increaseTimeButton.setOnTouchListener((v,event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPlusEnabled(false);
                    handler.postDelayed(decrementTask, 450);
                    return true;
                case MotionEvent.ACTION_UP:
                    setPlusEnabled(true);
                    handler.removeCallbacks(decrementTask);
                    counterText.setValue(decrementCounter());
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    setPlusEnabled(true);
                    handler.removeCallbacks(decrementTask);
                    return true;
            }
            // Returning false for other actions, such as moves, leaves them to the view's default
            // handling.
            return false;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TimeAdjustDialogBinding.inflate(inflater, container, false);
        // Created together with the binding, because onViewCreated dereferences it.
        counterText = new MutableLiveData<>(getString(R.string.initial_counter_time));
        return binding.getRoot();
    }
    @Override
    public void onDestroyView() {
        // Pending step tasks are removed first, inside releaseViews, so none of them runs against
        // the cleared counterText.
        releaseViews();
        super.onDestroyView();
    }
}
