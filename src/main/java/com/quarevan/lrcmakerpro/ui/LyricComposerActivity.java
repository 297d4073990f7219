/*
 * Runs the lyric-timing screen: a RecyclerView of lyric lines backed by LyricEditorAdapter, plus a
 * bottom-sheet player that comes from PlayerBaseActivity. Dialogs call back into the public and
 * package-level methods here to edit, shift, copy, delete, save or exit. onCreate builds the
 * views, loads lines according to the launching intent's action, and reloads the adapter whenever
 * the view model's saved flag fires. The up and down time buttons share currentTime and a cached
 * timeTextView: ACTION_DOWN arms a repeating runnable and ACTION_UP commits the value. When the
 * adapter reports a selection, an ActionMode opens, and tearing it down clears that selection.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.takusemba.spotlight.OnSpotlightStateChangedListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.RoundedRectangle;
import com.takusemba.spotlight.target.SimpleTarget;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.quarevan.lrcmakerpro.PlayerBaseActivity;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.LyricEditorAdapter;
import com.quarevan.lrcmakerpro.adapter.LyricEditorAdapter.LyricEditorListener;
import com.quarevan.lrcmakerpro.database.repository.LyricComposerViewModel;
import com.quarevan.lrcmakerpro.lyrics.AutoSaveCrashHandler;
import com.quarevan.lrcmakerpro.lyrics.TimeUtils;
import com.quarevan.lrcmakerpro.model.TypedText;
import com.quarevan.lrcmakerpro.service.MusicService1;

import java.util.List;

/**
 * Activity for Composing the Lyrics. UI shows the Lyrics in a {@link RecyclerView} and
 * a Player. User can pick a track from the Music list.
 */
public class LyricComposerActivity extends PlayerBaseActivity implements
        LyricEditorListener {

    /**
     * Non-null only while the selection ActionMode is showing; onSelectionCountChanged creates it
     * and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode = null;
    /**
     * Built on the thread that creates the activity, so the time-repeat runnables, tutorial delays
     * and menu tweaks all run on the UI thread; onDestroy clears every pending task.
     */
    private final Handler handler = new Handler();
    /**
     * Working time in milliseconds for the up and down buttons; -1 means it is not yet loaded, so
     * the next touch reads it from the current lyric line.
     */
    private int currentTime = -1;
    /**
     * Pixel offset used to centre the selected line; besides scrolling, onBackPressed treats any
     * non-zero value as unsaved work, and saving or exiting puts it back to 0.
     */
    private int scrollOffset = 0;

    /**
     * Holds the running tutorial so onBackPressed can close it; onEnded sets it back to null.
     */
    private Spotlight tapTargetSequence = null;

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Expanding the sheet pauses playback, so showError's forced expansion also stops the
            // music.
            if (newState == BottomSheetBehavior.STATE_EXPANDED)
                pausePlayback();
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            // No action needed
        }
    };

    /**
     * Set in onCreate and nulled by releaseViews, so any delayed use must check it for null first.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Becomes true only once a repeat runnable has actually fired, after the 450 ms hold delay, so
     * the list's touch listener reacts to long presses and not to taps.
     */
    private boolean isTimeUpdating = false;
    /**
     * Repeats every 100 ms and adds 100 ms each time. Holding for 700 ms from 5000 fires at 450,
     * 550 and 650 ms, which gives 5300.
     */
    private final Runnable increaseTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the cached view has been cleared by resetTimeCounter or
            // onStop.
            if (timeTextView == null) return;
            timeTextView.setText(increaseTimeText());
            handler.postDelayed(this, 100);
            isTimeUpdating = true;
        }
    };

    /**
     * Mirror of increaseTimeRunnable, taking 100 ms off per tick and clamping at zero through
     * decreaseTimeText.
     */
    private final Runnable decreaseTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (timeTextView == null) return;
            timeTextView.setText(decreaseTimeText());
            handler.postDelayed(this, 100);
            isTimeUpdating = true;
        }
    };

    private TextView timeTextView;
    private RecyclerView lyricRecycler;
    private LyricEditorAdapter lyricAdapter;
    private LinearLayoutManager layoutManager;
    private Chip musicSelectorChip;
    private Chip speedChip;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private ConstraintLayout bottomSheetContainer;
    private LyricComposerViewModel composerViewModel;
    private InterstitialAd interstitialAd;

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Opening selection mode pauses playback so that times don't drift while lines are
            // being chosen.
            mode.getMenuInflater().inflate(R.menu.lyric_line_menu, menu);
            pausePlayback();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells ActionMode the menu needs no refresh.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.selectAll) {
                lyricAdapter.selectAll();
                // Menu item at index 2 is made visible again, since onSelectionCountChanged hides
                // it when only one line is selected.
                mode.getMenu().getItem(2).setVisible(true);
                // The clicked item is hidden after 100 ms and not at once, letting the click
                // finish first; onSelectionCountChanged shows it again when more than two lines
                // are selected.
                handler.postDelayed(() -> item.setVisible(false), 100);
                return true;

            } else if (id == R.id.delete) {
                // Each of these menu actions does nothing unless at least one line is selected;
                // the chosen dialog later calls back deleteSelectedLines, shiftSelectedTimes or
                // copyLyrics.
                if (lyricAdapter.getSelectedCount() <= 0)
                    return true;
                DialogGeneric1Fragment dialog = DialogGeneric1Fragment.newInstance(3,
                        R.string.delete_text, R.string.delete_line_msg,
                        R.string.delete_text, 0);
                showDialog(dialog);
                return true;

            } else if (id == R.id.edit) {
                int count = lyricAdapter.getSelectedCount();
                if (count <= 0) return true;
                // The selected count goes to the dialog as text.
                DialogFragment dialog = DialogTimeAdjustFragment.newInstance(String.valueOf(count));
                showDialog(dialog);
                return true;

            } else if (id == R.id.copy) {
                int count = lyricAdapter.getSelectedCount();
                if (count < 1) return true;
                DialogFragment dialog = CopyLineDialogFragment.newInstance(count);
                showDialog(dialog);
                return false;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Teardown runs on every exit path, including the finish calls in copyLyrics and
            // deleteSelectedLines. It scrolls back to the current line, drops the mode reference
            // and clears the adapter selection.
            scrollToSelectedLine();
            actionMode = null;
            lyricAdapter.clearSelection();
        }
    };

    /**
     * Only called when the user is not premium. Closing the ad finishes the activity, so the ad
     * stands between the user and leaving, and opening it pauses playback.
     */
    private void loadInterstitialAd(AdRequest adRequest) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                pausePlayback();
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Collapses one second later. The task is posted on the view and not on handler, so
     * onDestroy's removeCallbacksAndMessages does not cancel it; that is why the fields are
     * checked again inside.
     */
    private void collapseBottomSheet() {
        if (bottomSheetContainer == null) return;
        bottomSheetContainer.postDelayed(() -> {
            if (bottomSheetContainer == null) return;
            if (bottomSheetBehavior == null) return;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }, 1000);
    }

    /**
     * Saving needs a lyric file Uri or a music Uri. With neither, error 1 prompts for music
     * instead of opening the save dialog.
     */
    private void saveLyrics() {
        if (composerViewModel.getCurrentUri() == null && composerViewModel.getSavedUri() == null) {
            showError(1);
            return;
        }
        // Clearing scrollOffset marks the work as saved for onBackPressed and makes the next
        // scroll measure the centre again.
        scrollOffset = 0;
        DialogFragment dialog = new DialogSaveLyricFragment();
        showDialog(dialog);
    }

    private void scrollToSelectedLine() {
        // Nothing to do when the adapter has no current line (-1).
        int pos = lyricAdapter.getCurrentPosition();
        if (pos < 0) return;
        if (scrollOffset == 0) {
            int halfItemHeight = getResources().getDimensionPixelOffset(R.dimen.current_lyric_item_approx_height) / 2;
            // Centers the line: half of layoutManager.getHeight() minus half the approximate item height,
            // e.g. 1200 and 80 px give 600 - 40 = 560, reused until scrollOffset is set back to 0.
            scrollOffset = layoutManager.getHeight() / 2 - halfItemHeight;
        }
        layoutManager.scrollToPositionWithOffset(pos, scrollOffset);
    }

    /**
     * Set on click listeners for the control buttons and the music and speed chips.
     */
    private void setupClickListeners() {
        forwardButton.setOnClickListener(view -> fastForward());
        rewindButton.setOnClickListener(view -> rewind());
        musicSelectorChip.setOnClickListener(view -> {
            MusicListDialogFragment dialog = new MusicListDialogFragment();
            showDialog(dialog);
        });

        // The speed chip is wired only on API 23 and up, which matches the @TargetApi on
        // showSpeedMenu.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            speedChip.setOnClickListener(view -> showSpeedMenu());
        }
    }

    /**
     * Shows a Popup menu with different values for playback speed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showSpeedMenu() {
        // Title of the chip when the menu opened; it is compared with the picked title so that
        // choosing the current speed does nothing.
        CharSequence currentTitle = speedChip.getText();
        PopupMenu popup = new PopupMenu(this, speedChip);
        popup.inflate(R.menu.speed_menu);
        popup.setOnMenuItemClickListener(item -> {
            CharSequence title = item.getTitle();
            if (title != currentTitle) {
                int order = item.getOrder();
                // A menu item's order encodes the speed in hundredths, so order 150 becomes 1.5f
                // and order 75 becomes 0.75f.
                float speed = order / 100f;
                // setPlaybackSpeed returning false leads to the music-selection hint and leaves
                // the chip text unchanged.
                if (setPlaybackSpeed(speed)) {
                    speedChip.setText(title);
                    collapseBottomSheet();
                } else {
                    Toast.makeText(LyricComposerActivity.this,
                            R.string.music_selection_hint, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        popup.show();
    }

    private void observeMusicChanges() {
        // Each new saved music Uri reloads the player source; getMediaUri returns that same value.
        composerViewModel.getSavedUriLive().observe(this, uri -> loadSource());
    }

    private void showDialog(DialogFragment dialog) {
        // FragmentManager throws IllegalStateException when a dialog is shown after the activity
        // has saved its state; the dialog is then dropped and only logged.
        try {
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (IllegalStateException ise) {
            Log.e("IllegalStateException", "Exception", ise);
        }
    }

    /**
     * Displays a sequential tutorial of the selected lyric line and its controls.
     */
    private void showTutorial() {
        // The tutorial points at the current row, so it needs a current line that is laid out on
        // screen; otherwise it quietly returns.
        int position = lyricAdapter.getCurrentPosition();
        if (position == -1) return;

        int windowHeight = getWindow().getDecorView().getHeight();
        // Tutorial text goes at half the window height for row targets and a quarter for the
        // running-time target; a 1600 px window gives 800 and 400.
        int halfWindowHeight = windowHeight / 2;
        int radius1 = getResources().getDimensionPixelSize(R.dimen.item_view_radius);
        SimpleTarget target1, target2, target3, target4, target5, target6, target7, target8;
        // Returns null when the row is not attached, for example if it has scrolled off screen;
        // callers scroll to it first and wait before calling.
        View view = layoutManager.findViewByPosition(position);

        if (view == null) return;

        target1 = createTargetForView(view, "", "Currently selected Lyric line",
                halfWindowHeight);

        target2 = createTargetForView(view.findViewById(R.id.time_textView),
                "Selected line time", "Click to set time manually", halfWindowHeight);

        target3 = createTargetForView(view.findViewById(R.id.lyric_textView),
                "Selected line text", "Click to edit\nLong press and hold to enter action mode.",
                halfWindowHeight);

        // The button targets are null when the row lacks that child view, because
        // createTargetForButton returns null for a missing view.
        target4 = createTargetForButton(view.findViewById(R.id.add_time), "Insert Time",
                "Insert current playback time to lyrics and move to next line",
                radius1, halfWindowHeight);

        target5 = createTargetForButton(view.findViewById(R.id.up_time), "Increase Time",
                "Click or long press and hold to increase time of selected lyrics",
                radius1, halfWindowHeight);

        target6 = createTargetForButton(view.findViewById(R.id.down_time), "Decrease Time",
                "Click or long press and hold to decrease time of selected lyrics",
                radius1, halfWindowHeight);

        target7 = createTargetForButton(view.findViewById(R.id.play_current), "Play",
                "Seek Player to currently selected lyric position",
                radius1, halfWindowHeight);

        target8 = createTargetForView(findViewById(R.id.running_time), "Time elapsed",
                "Click to show/hide millisecond.", (halfWindowHeight / 2));

        tapTargetSequence = Spotlight.with(this);
        tapTargetSequence.setClosedOnTouchedOutside(true);
        tapTargetSequence.setOverlayColor(R.color.colorAccent);
        tapTargetSequence.setOnSpotlightStateListener(new OnSpotlightStateChangedListener() {
            @Override
            public void onEnded() {
                tapTargetSequence = null;
            }

            @Override
            public void onStarted() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Recording the hint as seen when the tutorial starts, not when it ends, stops
                // onCreate from scheduling it again even if it is dismissed early.
                prefs.edit().putBoolean("composer_hint", true).apply();
            }
        });

        // The button targets are missing when the selected line has no control buttons
        if (target4 == null) {
            tapTargetSequence.setTargets(new SimpleTarget[]{
                    target1, target2, target3, target8});

        } else {
            tapTargetSequence.setTargets(new SimpleTarget[]{
                    target1, target2, target3, target4, target5, target6, target7, target8});
        }

        tapTargetSequence.start();
    }

    /**
     * Show Interstitial Ad if ready otherwise finish the Activity.
     */
    private void showInterstitialOrFinish() {
        // Falls back to finishing when there is no ad or it hasn't loaded yet; a shown ad finishes
        // the activity later, in onAdClosed.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    private void showAddLyricDialog() {
        DialogFragment dialog = new AddLyricDialogFragment();
        showDialog(dialog);
    }

    /**
     * Release reference to all views.
     */
    private void releaseViews() {
        // The callback is unregistered before bottomSheetBehavior is nulled, because the
        // unregister call needs the behavior object.
        bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
        bottomSheetCallback = null;
        musicSelectorChip = null;
        speedChip = null;
        layoutManager = null;
        bottomSheetBehavior = null;
        lyricAdapter = null;
        lyricRecycler = null;
    }

    private void resetTimeCounter() {
        // Forces the next time-button touch to reload its start time from the current lyric and
        // look up its row view again; called when data changes, when selection mode starts and on
        // destroy.
        currentTime = -1;
        timeTextView = null;
    }

    private String decreaseTimeText() {
        // From 50 the value would become -50, so it is clamped to 0. A start of exactly 100 also
        // lands in the else branch with the same 0.
        currentTime -= 100; // decrease... time
        if (currentTime > 0) {
            return TimeUtils.formatTimestamp(currentTime);
        } else {
            currentTime = 0;
            return TimeUtils.formatTimestamp(0);
        }
    }

    private SimpleTarget createTargetForView(View view, String title, String description, int yOffset) {
        // Rounded rectangle sized from the view's measured height and width with radius 10, so the
        // view must already be laid out.
        return new SimpleTarget.Builder(this)
                .setPoint(view)
                .setOverlayPoint(0, yOffset)
                .setShape(new RoundedRectangle(view.getMeasuredHeight(), view.getMeasuredWidth(), 10))
                .setTitle(title)
                .setDescription(description)
                .setDuration(500)
                .build();
    }

    private String increaseTimeText() {
        currentTime += 100; // increase... time
        return TimeUtils.formatTimestamp(currentTime);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        lyricRecycler.setLayoutManager(layoutManager);
        lyricAdapter = new LyricEditorAdapter(this);
        lyricRecycler.setAdapter(lyricAdapter);
        lyricRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The listener returns false, so the touch still reaches the list and its rows.
        lyricRecycler.setOnTouchListener((view, event) -> {
            // A long press that ends with the finger lifted over the list still has to stop the
            // repeat. Position -1 with ACTION_UP relies on the cached timeTextView.
            if ((event.getAction() == MotionEvent.ACTION_UP) && isTimeUpdating) {
                onUpTimeTouch(-1, MotionEvent.ACTION_UP);
                onDownTimeTouch(-1, MotionEvent.ACTION_UP);
            }
            return false;
        });
    }

    private SimpleTarget createTargetForButton(View view, String title, String description, float radius, float yOffset) {
        // A null view yields a null target instead of an exception; showTutorial then drops the
        // button steps.
        return view == null ? null : new SimpleTarget.Builder(this)
                .setPoint(view)
                .setOverlayPoint(0, yOffset)
                .setShape(new Circle(radius))
                .setTitle(title)
                .setDescription(description)
                .setDuration(500)
                .build();
    }

    private void findViews() {
        lyricRecycler = findViewById(R.id.lyric_recycler);
        forwardButton = findViewById(R.id.forward_btn);
        rewindButton = findViewById(R.id.rewind_btn);
        musicSelectorChip = findViewById(R.id.music_selector);
        speedChip = findViewById(R.id.speed_selector);
    }

    private void markPlaybackTime() {
        // -1 from the player means there is no position, so no time is marked; otherwise the
        // adapter stamps the time and moves to the next line.
        int position = getPlaybackPosition();
        if (position == -1) return;
        lyricAdapter.markTime(position, true);
    }

    private boolean isMusicServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans the running services for MusicService1 by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MusicService1.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLyricClick() {
        TypedText currentLyric = lyricAdapter.getCurrentLyric();
        // Tapping the text with no current lyric does nothing; otherwise the edit dialog returns
        // its result through setCurrentLineText.
        if (currentLyric == null) return;
        DialogFragment dialog = EditTextDialogFragment.newInstance(currentLyric.getText());
        showDialog(dialog);
    }

    @Override
    public void onAddTimeClick() {
        markPlaybackTime();
    }

    @Override
    public void onUpTimeTouch(int position, int motionEvent) {

        // A call from the list's touch listener (position -1) only acts if a row's time view is
        // already cached from an earlier ACTION_DOWN.
        if ((timeTextView == null) && (position == -1)) {
            return;
        }
        if (currentTime < 0) {
            TypedText currentLyric = lyricAdapter.getCurrentLyric();
            if (currentLyric == null) return;
            // The start value is read once per cycle and then reused until resetTimeCounter, so
            // repeated taps keep adding up.
            currentTime = currentLyric.getTime();
        }
        View v;
        // Caches the row's time view on the first touch so the runnable can update the text
        // without new lookups.
        if (timeTextView == null) {
            v = layoutManager.findViewByPosition(position);
            if (v == null) {
                return;
            }
            timeTextView = v.findViewById(R.id.time_textView);
        }

        switch (motionEvent) {
            case MotionEvent.ACTION_DOWN:
                // Holding longer than 450 ms starts the 100 ms repeat; a short tap never starts
                // it.
                handler.postDelayed(increaseTimeRunnable, 450);
                break;

            case MotionEvent.ACTION_UP:
                // Every release, even after a short tap, adds one more 100 ms step, so a tap on
                // 5000 gives 5100. The value is then written to the adapter and the player seeks
                // with the flag false.
                handler.removeCallbacks(increaseTimeRunnable);
                timeTextView.setText(increaseTimeText());
                lyricAdapter.setCurrentTime(currentTime);
                seekIfInRange(currentTime, false);
                isTimeUpdating = false;
                break;
        }
    }

    public void setCurrentLineTime(String timestamp, boolean autoAdvance) {
        // The dialog's timestamp text is converted by TimeUtils and marked on the current line,
        // advancing only when autoAdvance is true.
        int time = TimeUtils.parseTimestamp(timestamp);
        lyricAdapter.markTime(time, autoAdvance);
    }

    public void resetTimes() {
        lyricAdapter.resetTimes();
    }

    @Override
    protected void showTitle(String title) {
        // The chip shows the loaded track's title, and the sheet collapses one second later.
        musicSelectorChip.setText(title);
        collapseBottomSheet();
    }

    @Override
    protected Uri getMediaUri() {
        return composerViewModel.getSavedUri();
    }

    /**
     * Show interstitial ad if ready otherwise Close the activity.
     */
    public void showInterstitialAd() {
        showInterstitialOrFinish();
    }

    public void setCurrentLineText(String text) {
        lyricAdapter.setCurrentText(text);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Toast appropriate error/hint message based on {@code errorCode}.
     *
     * @param errorCode Integer value identifying the error.
     */
    @Override
    protected void showError(int errorCode) {
        // Code 1 means no music is chosen: it shows a centred hint, expands the sheet (which
        // pauses playback through the callback) and opens the music list. Code 2 only shows a
        // toast, and other codes do nothing.
        if (errorCode == 1) {
            Toast toast = Toast.makeText(this, R.string.music_selection_hint, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            MusicListDialogFragment dialog = new MusicListDialogFragment();
            showDialog(dialog);

        } else if (errorCode == 2) {
            Toast.makeText(this, R.string.music_selection_error, Toast.LENGTH_SHORT).show();
        }
    }

    void shiftSelectedTimes(int offset) {
        lyricAdapter.shiftSelectedTimes(offset);
    }

    void copyLyrics(boolean showTime) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the selected lines, with their times when showTime is true, then finishes
        // selection mode, whose teardown clears the selection.
        ClipData clipData = ClipData.newPlainText("Lyrics", lyricAdapter.getSelectedText(showTime));
        cm.setPrimaryClip(clipData);
        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
        if (actionMode != null) actionMode.finish();
    }

    @Override
    public void onPlayClick(int position) {
        // A position with no lyric is ignored; otherwise the player seeks to that line's time with
        // the flag true, unlike the false used by the time buttons.
        TypedText lyric = lyricAdapter.getLyricAt(position);
        if (lyric == null) return;
        seekIfInRange(lyric.getTime(), true);
    }

    void deleteSelectedLines() {
        lyricAdapter.deleteSelected();
        // Finishing the mode clears the selection and scrolls back to the current line through
        // onDestroyActionMode.
        if (actionMode != null) actionMode.finish();
    }

    @Override
    public void onDataChanged() {
        // After any change to the adapter's data, the list is scrolled back to the current line
        // and the time counter is dropped, since both currentTime and the cached row view may now
        // be stale.
        scrollToSelectedLine();
        resetTimeCounter();
    }

    public void exitAfterAd() {
        // Clearing scrollOffset first keeps onBackPressed from asking about unsaved work again; if
        // the ad exists but isn't loaded, the activity finishes at once.
        scrollOffset = 0;
        if (interstitialAd != null) {
            showInterstitialOrFinish();
        } else {
            finish();
        }
    }

    public void saveAndExit() {
        // Playback is paused before the save dialog opens; saveLyrics redirects to music selection
        // when there is nothing to save against.
        scrollOffset = 0;
        pausePlayback();
        saveLyrics();
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {

        if (actionMode == null) {
            // The first selection starts the mode and resets the time counter, so any time-button
            // state from before selection is thrown away.
            actionMode = startSupportActionMode(actionModeCallback);
            resetTimeCounter();
        }
        // The count is passed to actionMode.setTitle as text.
        actionMode.setTitle(selectedCount + "");

        // A count of 0 ends the mode. A count of 1 hides item 2 and a count of 2 shows it; larger
        // counts only make sure item 0 is visible again after selectAll hid it.
        if (selectedCount <= 0) {
            actionMode.finish();
        } else if (selectedCount == 1) {
            actionMode.getMenu().getItem(2).setVisible(false);

        } else if (selectedCount == 2) {
            actionMode.getMenu().getItem(2).setVisible(true);

        } else {
            // Make sure select all is visible
            MenuItem selectAll = actionMode.getMenu().getItem(0);
            if(!selectAll.isVisible())
                selectAll.setVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through, in order: collapse an open sheet, close a running tutorial, ask
        // about unsaved work when scrollOffset is non-zero, and only then finish.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (tapTargetSequence != null) {
            tapTargetSequence.closeSpotlight();
            tapTargetSequence = null;
        } else if (scrollOffset != 0) {
            DialogFragment dialog = DialogGeneric1Fragment.newInstance(2,
                    R.string.lyric_not_saved_title, R.string.lyric_not_saved_msg,
                    R.string.save_text, R.string.exit_text);
            showDialog(dialog);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.composer_toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The view model and bottom sheet are set up before the listeners, and setupRecyclerView
        // must run before the intent switch, because the switch passes lines straight to
        // lyricAdapter.
        composerViewModel = new ViewModelProvider(this).get(LyricComposerViewModel.class);
        bottomSheetContainer = findViewById(R.id.bottom_sheet_container);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        // The sheet starts expanded; the callback is added after that setState.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        findViews();
        setupClickListeners();
        observeMusicChanges();
        setupRecyclerView();

        Intent intent = getIntent();
        String action = intent.getAction();

        if (action != null) {
            switch (action) {
                case Intent.ACTION_VIEW:
                case Intent.ACTION_EDIT:
                    Uri data = intent.getData();
                    // Lyric files are read as UTF-8 unless the intent supplies a "charset" extra.
                    String charset = "UTF-8";
                    if (intent.hasExtra("charset")) {
                        charset = intent.getStringExtra("charset");
                    }
                    lyricAdapter.setLyrics(composerViewModel.openFile(data, charset));
                    // An optional "music" extra with a Uri string preselects the track, which in
                    // turn triggers the saved-Uri observer and loadSource.
                    if (intent.hasExtra("music")) {
                        String uriString = intent.getStringExtra("music");
                        if (uriString != null) {
                            Uri musicUri = Uri.parse(uriString);
                            composerViewModel.setSavedUri(musicUri);
                        }
                    }
                    break;

                // LRCFILE text is parsed with true and CREATE text with false as the second
                // argument; AUTO_SAVE restores the lines from the path given in "pathUri". Intents
                // with any other action, or none, load no lyrics here.
                case "LRCFILE":
                    lyricAdapter.setLyrics(composerViewModel.parseInBackground(intent.getStringExtra("text"), true));
                    break;

                case "CREATE":
                    lyricAdapter.setLyrics(composerViewModel.parseInBackground(intent.getStringExtra("lyric_content"), false));
                    break;

                case "AUTO_SAVE":
                    lyricAdapter.setLyrics(composerViewModel.loadAutoSave(intent.getStringExtra("pathUri")));
                    break;
            }
        }

        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Premium users get no ad, so interstitialAd stays null and exits finish at once. With
        // "npa" set, the request passes npa=1 to the AdMob adapter as a network extra.
        if (!prefs.getBoolean("premium", false)) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            if (prefs.getBoolean("npa", false)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            loadInterstitialAd(requestBuilder.build());
        }

        if (!prefs.getBoolean("composer_hint", false)) {
            // The tutorial waits one second so the list is laid out; it scrolls the current line
            // to the top first so its row view exists, and is skipped when there are no lines.
            handler.postDelayed(() -> {
                int position = lyricAdapter.getCurrentPosition();
                if (position >= 0) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    showTutorial();
                }
            }, 1000);
        }

        // Each time the saved flag fires, the adapter gets the view model's lines, the current
        // file is stored as "last_file" (a null value removes the key) and a new crash handler is
        // set up with the current lines and the app's files directory.
        composerViewModel.getSavedFlag().observe(this, loaded -> {
            lyricAdapter.setLyrics(composerViewModel.getLines());
            try {
                String lastFile = null;
                if (composerViewModel.getCurrentUri() != null) {
                    lastFile = composerViewModel.getCurrentUri().toString();
                }
                prefs.edit().putString("last_file", lastFile).apply();
                Thread.setDefaultUncaughtExceptionHandler(new AutoSaveCrashHandler(composerViewModel.getLines(),
                        getFilesDir().getAbsolutePath()));
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        });

        // If the music service is already running, it is sent a start intent with a null action.
        boolean running = isMusicServiceRunning();
        if (running) {
            Intent serviceIntent = new Intent(this, MusicService1.class);
            serviceIntent.setAction(null);
            startService(serviceIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lyric_composer_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Delayed tasks such as the tutorial would otherwise run on the released views.
        handler.removeCallbacksAndMessages(null);
        // Must run before releaseViews, which still needs bottomSheetBehavior to unregister the
        // callback.
        resetTimeCounter();
        releaseViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save and add-lyric both pause playback before opening their dialogs; clear-timing opens
        // a confirmation dialog whose result arrives through resetTimes.
        if (id == R.id.action_save) {
            pausePlayback();
            saveLyrics();
            return true;

        } else if (id == R.id.action_add_lyric) {
            pausePlayback();
            showAddLyricDialog();
            return true;

        } else if (id == R.id.action_clear_timing) {
            DialogFragment dialog = DialogGeneric1Fragment.newInstance(1,
                    R.string.reset_timing_title, R.string.reset_timing_msg,
                    R.string.reset_time, R.string.cancel);
            showDialog(dialog);
            return true;

        } else if (id == R.id.action_help) {
            int position = lyricAdapter.getCurrentPosition();
            // Scrolls the current line to the top and waits 500 ms before the tutorial, so its row
            // view is attached and measured.
            layoutManager.scrollToPositionWithOffset(position, 0);
            handler.postDelayed(() -> {
                showTutorial();
            }, 500);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_composer;
    }

    @Override
    protected boolean shouldRepeat() {
        // Returns false to PlayerBaseActivity for this screen.
        return false;
    }

    @Override
    protected void onStop() {
        // Leaving the screen pauses playback and drops the cached row view, which may belong to a
        // row that is gone by the time the activity returns.
        pausePlayback();
        timeTextView = null;
        super.onStop();
    }

    @Override
    public void onDownTimeTouch(int position, int motionEvent) {
        // Same flow as onUpTimeTouch but subtracting: a release from 5000 after a short tap gives
        // 4900, and the value never drops below 0.
        if ((timeTextView == null) && (position == -1)) {
            return;
        }
        if (currentTime < 0) {

            TypedText currentLyric = lyricAdapter.getCurrentLyric();
            if (currentLyric == null) return;

            currentTime = currentLyric.getTime();
        }
        View v;
        if (timeTextView == null) {
            v = layoutManager.findViewByPosition(position);
            if (v == null) {
                return;
            }
            timeTextView = v.findViewById(R.id.time_textView);
        }

        switch (motionEvent) {
            case MotionEvent.ACTION_DOWN:
                handler.postDelayed(decreaseTimeRunnable, 450);
                break;

            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(decreaseTimeRunnable);
                timeTextView.setText(decreaseTimeText());
                lyricAdapter.setCurrentTime(currentTime);
                seekIfInRange(currentTime, false);
                isTimeUpdating = false;
                break;
        }
    }

    public void insertLyrics(List<TypedText> lyrics, int location) {
        // Passes the new lines and the insert location straight to the adapter; the adapter's
        // data-changed callback then rescrolls the list.
        lyricAdapter.insertLyrics(lyrics, location);
    }

    @Override
    public void onTimeClick() {
        TypedText currentLyric = lyricAdapter.getCurrentLyric();
        // Opens the manual time dialog with the current line's label; its result comes back
        // through setCurrentLineTime.
        if (currentLyric == null) return;
        DialogFragment dialog = TimeEditDialogFragment.newInstance(currentLyric.getLabel());
        showDialog(dialog);
    }
}
