/*
 * Shows the lyrics of the playing track in step with playback, with a seek bar, transport buttons
 * and a reorderable play queue in a bottom sheet. Two Handler loops poll the PlaybackController.
 * One runs every 200 ms and refreshes the clock text and seek bar. The other runs every 75 ms,
 * selects the lyric line nearest the position plus the offset, and scrolls to it. The view model's
 * playing LiveData starts and stops both loops; onPause stops them and onResume restarts them
 * while music plays. Dialog results come back as keys in this destination's SavedStateHandle and
 * are read when its back stack entry resumes.
 */
package com.quarevan.lrcmakerpro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quarevan.lrcmakerpro.NavGraphDirections;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.SubtitleLayoutManager;
import com.quarevan.lrcmakerpro.adapter.MixedListAdapter;
import com.quarevan.lrcmakerpro.adapter.PlayQueueAdapter;
import com.quarevan.lrcmakerpro.binding.FragmentPlayerBinding;
import com.quarevan.lrcmakerpro.callbacks.AdHost;
import com.quarevan.lrcmakerpro.callbacks.PlaybackController;
import com.quarevan.lrcmakerpro.callbacks.PositionListener;
import com.quarevan.lrcmakerpro.callbacks.ViewHolderListener;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.lyrics.ReorderTouchCallback;
import com.quarevan.lrcmakerpro.lyrics.ScoreSwipeCallback;
import com.quarevan.lrcmakerpro.lyrics.TimeUtils;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

import java.io.File;

/**
 * Serves as the click listener for every button wired through the layout binding, and as the
 * ViewHolderListener of the queue adapter for item clicks and drag starts.
 */
public class PlayerFragment extends Fragment implements View.OnClickListener, ViewHolderListener {
    private SubtitleLayoutManager layoutManager;
    private MixedListAdapter subtitleAdapter;
    private PlayQueueAdapter musicListAdapter;
    private LyricsViewModel viewModel;
    private FragmentPlayerBinding binding;
    private NavController navController;
    /**
     * Set in onAttach only when the host activity implements PlaybackController, and cleared in
     * onDetach, so each use checks it for null first.
     */
    private PlaybackController player;
    private Handler progressHandler;
    /**
     * True when the "hud" preference key has never been written. The first back press while
     * playing then may prompt for overlay permission instead of leaving.
     */
    private boolean hudPending;
    // Whether the progress and subtitle sync callbacks are posted
    private boolean progressRunning = false, subsRunning = false;
    /**
     * A trackDuration of 0 means no track is loaded, and the play button then opens the music
     * list. subOffset is added to the playback position before the lyric lookup. tintColor is
     * resolved from the theme in setupSubtitles.
     */
    private int trackDuration = 0, subOffset = 0, tintColor;
    private final String logTag = PlayerFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private BottomSheetBehavior<View> bottomSheet;
    private SharedPreferences prefs;
    private ItemTouchHelper touchHelper;
    /**
     * Created lazily in startSubsUpdates with the no-argument Handler constructor, so it posts to
     * the looper of the thread that first starts updates.
     */
    private Handler subsHandler;
    private ScoreSwipeCallback offsetCallback;

    /**
     * Reposts itself every 75 ms whether or not a player or adapter exists, so only
     * stopSubsUpdates ends the loop. A position of -1 is skipped. Example: position 12000 with
     * subOffset 500 asks the adapter for the line nearest 12500, and a returned index of -1 leaves
     * the scroll as it is.
     */
    private final Runnable subtitleSync = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                int progress = player.getPosition();
                if (progress != -1 && subtitleAdapter != null) {
                    int currentIndex = subtitleAdapter.selectItemNear(progress + subOffset);
                    if (currentIndex != -1 && recyclerView != null) {
                        recyclerView.smoothScrollToPosition(currentIndex);
                    }
                }
            }
            // The next run is scheduled last, so a run that skips its work still keeps the loop
            // alive.
            subsHandler.postDelayed(subtitleSync, 75);
        }
    };

    /**
     * Same self-reposting pattern as subtitleSync, at 200 ms. It shares no state with it apart
     * from reading player.
     */
    private final Runnable progressSync = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                int position = player.getPosition();
                // The binding's track title slot carries the formatted elapsed time here, not a
                // song name.
                binding.setTrackTitle(TimeUtils.formatClock(position));
                // trackDuration holds the track duration from getTrackInfo. When it is 0 the
                // percentage is skipped and the bar stays at 0.
                binding.setPosition(trackDuration != 0 ? TimeUtils.percentage(position, trackDuration) : 0);
            }
            // Only stopProgressUpdates removes this pending post and ends the loop.
            progressHandler.postDelayed(progressSync, 200);
        }
    };

    /**
     * Handed to the lyric adapter, which gets the ad view from the player through it and reports
     * taps on lyric rows.
     */
    private AdHost subtitleCallbacks = new AdHost() {
        @Override
        public AdView getAdView() {
            return player != null ? player.getAdView() : null;
        }

        @Override
        public void onLineClick(int position) {
            // Only rows above position 0 seek. The adapter maps the tapped row to a value that is
            // passed to seekAndPlay as the target position.
            if (player != null && position > 0) {
                int itemRelativeIndex = PlayerFragment.this.subtitleAdapter.getItemValue(position);
                player.seekAndPlay(itemRelativeIndex);
            }
        }
    };

    /**
     * Takes the host activity as the player only when it implements PlaybackController; other
     * hosts leave player null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PlaybackController) {
            player = (PlaybackController) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hide the first menu item
        menu.getItem(0).setVisible(false);
    }

    /**
     * Builds the queue list. The adapter receives the current playing state, which may still be
     * null before the first value, and then follows the view model's playlist for the view's
     * lifetime.
     */
    private void setupMusicList() {
        Boolean playing = viewModel.getPlaying().getValue();
        musicListAdapter = new PlayQueueAdapter(this, requireContext(), playing);
        binding.queueList.setAdapter(musicListAdapter);

        viewModel.getPlaylist().observe(getViewLifecycleOwner(), musicListAdapter::setItems);

        // Drag-to-reorder and swipe-to-remove on the queue. Both keep the view model's playlist
        // position pointing at the same track.
        ReorderTouchCallback touchCallback = new ReorderTouchCallback(new PositionListener() {
            @Override
            public void onItemMoved(int from, int to) {
                musicListAdapter.moveItem(from, to);
                // The playing track keeps its place: next and previous go from where it now is.
                int current = viewModel.getPlaylistPosition().getValue();
                // Worked example with the playing track at 2: moving 0 to 3 shifts it up to 1,
                // moving 4 to 1 shifts it down to 3, and moving 2 itself to 5 makes the position
                // 5.
                if (current == from) current = to;
                else if (from < current && current <= to) current--;
                else if (to <= current && current < from) current++;
                viewModel.getPlaylistPosition().setValue(current);
            }

            @Override
            public void onItemSwiped(int position) {
                // removeItem returns -2 when playback must end, which stops the player and leaves
                // the screen. A value of 0 or more is the track to load next. Any other negative
                // value changes nothing beyond the removal.
                int track = musicListAdapter.removeItem(position);
                // A track removed above the playing one moves it up a place.
                int current = viewModel.getPlaylistPosition().getValue();
                // Example: removing row 1 while track 3 plays makes the position 2. Removing the
                // playing row itself leaves the position unchanged.
                if (position < current) viewModel.getPlaylistPosition().setValue(current - 1);
                if (track == -2) {
                    player.stop();
                    // Go back
                    navController.navigateUp();
                } else if (track >= 0) {
                    // Only the track number is meaningful here; the two text fields are passed
                    // empty.
                    MediaListItem item = new MediaListItem(track, "", "");
                    player.setTrack(item);
                }
            }
        });
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(binding.queueList);
    }

    /**
     * compact selects centered lyric layout and fixed-size rows. The same flag is stored in the
     * "adjust_sub" preference.
     */
    private void setupSubtitles(boolean compact) {
        recyclerView = binding.lyricsList;
        TypedValue value = new TypedValue();
        // With resolveRefs true, value.data ends up as the colour that button_tint refers to. It
        // becomes the tint for icons and the default current-line colour.
        requireActivity().getTheme().resolveAttribute(R.attr.button_tint, value, true);
        tintColor = value.data;
        // Layout settings
        layoutManager = new SubtitleLayoutManager(requireContext());
        layoutManager.setCentered(compact);
        recyclerView.setLayoutManager(layoutManager);
        if (compact) {
            recyclerView.setHasFixedSize(true);
        }
        // Adapter
        boolean premium = prefs.getBoolean("premium", false);
        // The adapter and layout manager must both exist before applyLyricStyle, which styles both
        // of them.
        subtitleAdapter = new MixedListAdapter(compact, premium, subtitleCallbacks);
        applyLyricStyle(false);
        recyclerView.setAdapter(subtitleAdapter);
        // The scroll listener stops automatic line scrolling while the user drags the lyric list.
        recyclerView.addOnScrollListener(scrollListener);
        // Touch helper
        offsetCallback = new ScoreSwipeCallback((bottom, lineIndex, direction, delta) -> {
            boolean result = subtitleAdapter.shiftBoundary(delta, lineIndex);
            if (result) {
                // The toast shows a signed shift, such as "+3" or "-2", placed at the swiped row's
                // bottom, and only when shiftBoundary reports a change.
                String message = delta > 0 ? "+" + delta : String.valueOf(delta);
                Toast toast = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, bottom);
                toast.show();
            }
        });
        // A local helper, separate from the touchHelper field that onStartDrag uses for queue
        // drags.
        ItemTouchHelper touchHelper = new ItemTouchHelper(offsetCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Clearing progressRunning lets a later startProgressUpdates post the loop again.
     */
    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressSync);
        }
        progressRunning = false;
    }

    private void stopSubsUpdates() {
        if (subsHandler != null) {
            subsHandler.removeCallbacks(subtitleSync);
        }
        subsRunning = false;
        Log.d(logTag, "removeSubsCallback: ");
    }

    /**
     * Both loops stop while the fragment is not in the foreground; onResume restarts them only
     * while playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopProgressUpdates();
        stopSubsUpdates();
    }


    /**
     * Three states: null shows the repeat icon in the disabled colour, true shows repeat-one in
     * the theme tint, and false shows plain repeat in the theme tint.
     */
    private void updateRepeatIcon(Boolean looping) {
        if (looping == null) {
            binding.repeatButton.setImageResource(R.drawable.ic_repeat_24);
            binding.repeatButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.disabledColor)));
        } else if (looping) {
            binding.repeatButton.setImageResource(R.drawable.ic_round_repeat_one_24);
            binding.repeatButton.setImageTintList(ColorStateList.valueOf(tintColor));
        } else {
            binding.repeatButton.setImageResource(R.drawable.ic_repeat_24);
            binding.repeatButton.setImageTintList(ColorStateList.valueOf(tintColor));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (subtitleAdapter != null) {
            subtitleAdapter.clearSelection();
        }
        if (player != null) {
            // The repeat button calls toggleLooping with true. Here it is called with false, and
            // the returned state only refreshes the icon.
            Boolean looping = player.toggleLooping(false);
            updateRepeatIcon(looping);
        }
        // The update loops stopped in onPause start again while the music plays.
        if (Boolean.TRUE.equals(viewModel.getPlaying().getValue())) {
            startProgressUpdates();
            startSubsUpdates();
        }
    }

    /**
     * Posted so the list has been measured before its height is read. Example: a height of 900
     * gives 300 px top padding and 300 px plus one current-line height at the bottom.
     */
    private void updateSubtitlePadding() {
        recyclerView.post(() -> {
            if (recyclerView != null) {
                int calculatedPadding = recyclerView.getHeight() / 3;
                int currentLineHeight = (getResources().getDimensionPixelOffset(R.dimen.current_lyric_item_approx_height));
                recyclerView.setPadding(0, calculatedPadding, 0, calculatedPadding + currentLineHeight);
            }
        });
    }

    /**
     * Clearing the flag before super.onStop lets the screen sleep once the player is off screen,
     * even though playback may continue.
     */
    @Override
    public void onStop() {
        // The keep-screen-on flag is set by the playing observer and must not outlive the visible
        // screen.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * The save and offset items are handled directly. Any other item opens LyricComposerActivity
     * to edit the current lyric file.
     */
    private void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.inflate(R.menu.player_menu);

        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.action_save) {
                viewModel.saveFromPlayer();
            } else if (itemId == R.id.offset) {
                // The gap between the lyric list's bottom and the root's bottom is passed to the
                // offset destination as its bottom padding.
                int bottomPadding = binding.getRoot().getBottom() - recyclerView.getBottom();
                OffsetDirections.OffsetDirection action = OffsetDirections.actionOffset(bottomPadding);
                navController.navigate(action);
            } else {
                Intent intent = new Intent(getActivity(), LyricComposerActivity.class);
                intent.setAction(Intent.ACTION_EDIT);
                MediaFile mediaFile = viewModel.getCurrentFile().getValue();
                // For a plain file the path is wrapped with DocumentFile.fromFile to get a file
                // uri. Otherwise the view model's own file uri is used.
                Uri uri = (mediaFile != null && mediaFile.isFile()) ? DocumentFile.fromFile(new File(mediaFile.getUri())).getUri() : viewModel.getFileUri();
                if (viewModel.getMusicUri().getValue() != null) {
                    intent.putExtra("music", viewModel.getMusicUri().getValue());
                }
                intent.putExtra("charset", viewModel.getEncoding());
                intent.setData(uri);
                // The view model is flagged before the editor starts, so it knows to reload the
                // lyrics when the user returns.
                viewModel.markPendingReload();
                startActivity(intent);
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Navigates only while the player destination is current, because NavController throws for an
     * action unknown at the current destination. The player is paused first.
     */
    private void openMusicList() {
        NavDestination navDestination = navController.getCurrentDestination();
        if (navDestination != null && navDestination.getId() == R.id.playerFragment) {
            if (player != null) {
                player.pause();
            }
            navController.navigate(R.id.action_musicList);
        }
    }

    /**
     * The binding's playing flag serves as the full-screen state here, not the playback state. The
     * window's FLAG_LAYOUT_NO_LIMITS follows it, and the lyric padding is recomputed for the new
     * height.
     */
    private void toggleFullScreen() {
        if (binding != null) {
            if (binding.getPlaying() != null && binding.getPlaying()) {
                binding.setPlaying(false);
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                binding.setPlaying(true);
                requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            updateSubtitlePadding();
        }
    }

    /**
     * Sync GUI seek progress bar with the current playback position
     */
    private void startProgressUpdates() {
        // Guards against posting twice. Two posted copies would each repost themselves and double
        // the update rate.
        if (progressRunning) {
            return;
        }
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        progressHandler.post(progressSync);
        progressRunning = true;
    }

    /**
     * Mirrors startProgressUpdates for the subtitle loop, with its own handler and flag.
     */
    private void startSubsUpdates() {
        if (subsRunning) {
            return;
        }
        if (subsHandler == null) {
            subsHandler = new Handler();
        }
        subsHandler.post(subtitleSync);
        subsRunning = true;
        Log.d(logTag, "addSubsCallBack: ");
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.play_btn) {
            // With no track loaded there is nothing to resume, so play opens the music list
            // instead.
            if (trackDuration == 0) {
                openMusicList();
            } else if (player != null) {
                player.play(false);
            }
        } else if (viewId == R.id.pause_btn) {
            if (player != null) {
                player.pause();
            }
        } else if (viewId == R.id.forward_btn) {
            if (player != null) {
                player.skipTrack(true);
            }
        } else if (viewId == R.id.rewind_btn) {
            if (player != null) {
                player.skipTrack(false);
            }
        } else if (viewId == R.id.music_selector) {
            openMusicList();
        } else if (viewId == R.id.repeat) {
            if (player != null) {
                Boolean looping = player.toggleLooping(true);
                updateRepeatIcon(looping);
            }
        } else if (viewId == R.id.back) {
            navController.navigateUp();
        } else if (viewId == R.id.more_btn) {
            showMoreMenu(v);
        } else if (viewId == R.id.switch_view) {
            // The switch icon turns 180 degrees on each tap, so it alternates between two
            // orientations.
            float currentRotation = v.getRotation();
            v.animate().rotation(currentRotation - 180).start();
            // The preference holds the previous mode. Its negation is written back and pushed to
            // the adapter and layout manager as the new mode.
            boolean compactMode = prefs.getBoolean("adjust_sub", false);
            recyclerView.setHasFixedSize(compactMode);
            prefs.edit().putBoolean("adjust_sub", !compactMode).apply();
            subtitleAdapter.setCompactMode(!compactMode);
            layoutManager.setCentered(!compactMode);
        } else if (viewId == R.id.show_tools) {
            NavDestination navDestination = navController.getCurrentDestination();
            if (navDestination != null && navDestination.getId() == R.id.playerFragment) {
                // Same current-destination check as openMusicList before the tools action.
                navController.navigate(R.id.action_tools);
            }
        } else if (viewId == R.id.fullScreen_btn) {
            toggleFullScreen();
        }
    }

    /**
     * Dragging locks the layout manager's automatic scrolling and returning to idle unlocks it.
     * The settling state leaves the lock unchanged, so a fling stays locked until it stops.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (layoutManager != null) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    layoutManager.setScrollLocked(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.setScrollLocked(false);
                }
            }
        }
    };

    /**
     * Style values come from the "player" preferences file, not the default preferences. Example:
     * lrc_bold and lrc_itlc both true give BOLD_ITALIC, and only lrc_itlc gives ITALIC.
     * compactMode is passed through to the adapter's style.
     */
    private void applyLyricStyle(boolean compactMode) {
        Context context = requireContext();
        SharedPreferences preferences = context.getSharedPreferences("player", Context.MODE_PRIVATE);
        boolean isBold = preferences.getBoolean("lrc_bold", false);
        boolean isItalic = preferences.getBoolean("lrc_itlc", false);
        int style = Typeface.NORMAL;
        if (isBold && isItalic) style = Typeface.BOLD_ITALIC;
        else if (isBold) style = Typeface.BOLD;
        else if (isItalic) style = Typeface.ITALIC;

        // Day and night each keep their own lyric colour and current-line colour, chosen from the
        // current UI mode.
        int currentModeFlag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean nightMode = currentModeFlag == Configuration.UI_MODE_NIGHT_YES;

        String colorKey = nightMode ? "lrc_clr_nit" : "lrc_clr_day";
        int defColor = ContextCompat.getColor(requireActivity(), R.color.subtitleColor);
        int lyricColor = preferences.getInt(colorKey, defColor);
        String currentColorKey = nightMode ? "crr_ln_clr_nit" : "crr_ln_clr_day";
        // The current line falls back to tintColor, so setupSubtitles resolves tintColor before
        // calling this.
        int currentLineColor = preferences.getInt(currentColorKey, tintColor);
        int scrollSpeed = preferences.getInt("scrl_spd", 1);
        Typeface typeface = null;
        String font = preferences.getString("fnt_pth", null);
        // A stored font path that no longer exists on disk leaves typeface null, the same as
        // having no custom font.
        if (font != null) {
            File fontFile = new File(font);
            if (fontFile.exists()) {
                typeface = Typeface.createFromFile(fontFile);
            }
        }

        subtitleAdapter.setTypeface(typeface);
        subtitleAdapter.setStyle(lyricColor, currentLineColor, style, compactMode);
        layoutManager.setHighlightStyle(lyricColor, currentLineColor, scrollSpeed, style);
    }

    /**
     * Before API 23 overlay drawing needs no runtime grant, so the result stays true.
     */
    private boolean hasOverlayPermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(requireActivity());
        }
        return result;
    }

    /**
     * Called by the queue adapter to start a drag through the queue's own ItemTouchHelper.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onItemClick(MediaListItem item) {
        if (player != null) {
            player.setTrack(item);
        }
    }

    /**
     * The view model is scoped to the activity, so other screens of the same activity share its
     * lyrics and playback state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        binding = FragmentPlayerBinding.inflate(inflater, container, false);
        binding.hiddenPanel.setVisibility(View.GONE);
        viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);
        // Bottom sheet
        bottomSheet = BottomSheetBehavior.from(binding.bottomSheetView);

        return binding.getRoot();
    }

    /**
     * The fragment can outlive its view, so every view-bound reference is dropped here. The
     * polling loops were already stopped in onPause.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.removeOnScrollListener(scrollListener);
        musicListAdapter.stopAnimation();
        subtitleAdapter = null;
        musicListAdapter = null;
        layoutManager = null;
        recyclerView = null;
        viewModel = null;
        binding = null;
        prefs = null;
        touchHelper = null;
    }

    /**
     * Clears the full-screen layout flag so it does not stay on the activity's window after this
     * fragment leaves.
     */
    @Override
    public void onDetach() {
        player = null;
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onDetach();
    }

    /**
     * Wires the binding, the dialog-result observer, both lists, the seek bar, back handling and
     * the LiveData observers. setupSubtitles must run before the lyric-lines observer, which uses
     * the adapter, layout manager and offsetCallback.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navController = NavHostFragment.findNavController(this);
        binding.setVm(viewModel);
        binding.setClickListener(this);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        binding.setTrackTitle(getString(R.string.null_time));

        // Check previous Dialog actions
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.playerFragment);
        androidx.lifecycle.LifecycleEventObserver observer = (source, event) -> {
            // The entry resumes when a dialog above it closes, which is when a result can be read.
            // Only the first matching key is handled on each resume.
            if (event.equals(Lifecycle.Event.ON_RESUME)) {
                if (backStackEntry.getSavedStateHandle().contains("click")) {
                    int click = backStackEntry.getSavedStateHandle().get("click");
                    if (click != 0) {
                        // click is the string resource id of the pressed button. "yes" opens
                        // charset selection. The enable label turns "hud" on and asks for overlay
                        // permission with request code 55, answered in onActivityResult.
                        if (click == R.string.yes) {
                            navController.navigate(R.id.action_charset);
                        } else if (click == R.string.enable_label) {
                            // Update settings
                            prefs.edit().putBoolean("hud", true).apply();
                            // Request permission
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + requireActivity().getPackageName()));
                                startActivityForResult(intent, 55);
                            }
                        }
                    }
                    // Clear the result
                    backStackEntry.getSavedStateHandle().remove("click");
                } else if (backStackEntry.getSavedStateHandle().contains("music")) {
                    String music = backStackEntry.getSavedStateHandle().get("music");
                    backStackEntry.getSavedStateHandle().remove("music");
                    if (music != null) {
                        // A chosen music uri is stored and playback starts at once. A null value
                        // is only cleared.
                        viewModel.saveMusicUri(music);
                        if (player != null) {
                            player.play(true);
                        }
                    }
                } else if (backStackEntry.getSavedStateHandle().contains("changeStyle")) {
                    backStackEntry.getSavedStateHandle().remove("changeStyle");
                    applyLyricStyle(true);
                }
            }
        };

        backStackEntry.getLifecycle().addObserver(observer);
        // As addObserver() does not automatically remove the observer, we
        // call removeObserver() manually when the view lifecycle is destroyed
        getViewLifecycleOwner().getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
            if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                backStackEntry.getLifecycle().removeObserver(observer);
            }
        });

        // Setup adapters
        boolean compact = prefs.getBoolean("adjust_sub", false);
        setupSubtitles(compact);
        setupMusicList();

        // Lyric lines
        viewModel.getLyricLines().observe(getViewLifecycleOwner(), items -> {
            updateSubtitlePadding();
            subtitleAdapter.setItems(items);
            layoutManager.scrollToPositionWithOffset(0, 0);
            layoutManager.resetPosition();
            // Playback starts automatically only once a music uri is set.
            if (player != null && viewModel.getMusicUri().getValue() != null) {
                player.start();
            }
            offsetCallback.setExcludedPosition(items != null ? items.size() : 0);
        });

        // Seek bar
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int position = TimeUtils.scaleDuration(progress, trackDuration);
                    binding.setTrackTitle(TimeUtils.formatClock(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopProgressUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    // scaleDuration turns the bar's progress into a position within trackDuration
                    // before seeking.
                    int progress = TimeUtils.scaleDuration(seekBar.getProgress(), trackDuration);
                    // Updates resume only when seekAndPlay accepts the released position. Otherwise
                    // they stay stopped until the playing observer starts them again.
                    if (player.seekAndPlay(progress)) {
                        startProgressUpdates();
                    }
                }
            }
        });

        hudPending = !prefs.contains("hud");
        // Back handling in order: leave full screen, then collapse an open bottom sheet, then on
        // the first leave while playing without overlay permission pause and show the permission
        // dialog, and otherwise navigate up.
        OnBackPressedCallback onBackCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (binding.getPlaying() != null && binding.getPlaying()) {
                    // Exit full screen mode instead
                    toggleFullScreen();
                } else if (bottomSheet == null || bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (hudPending) {
                        hudPending = false;
                        boolean isPlaying = viewModel.getPlaying() != null && viewModel.getPlaying().getValue();
                        // Check if permission has already granted
                        if (player == null || !isPlaying || hasOverlayPermission()) {
                            // Go back
                            navController.navigateUp();
                        } else {
                            // Temporarily stop playback
                            player.pause();
                            // Writing false means prefs now contains "hud", so the prompt is not
                            // offered again on later views unless the key is removed.
                            prefs.edit().putBoolean("hud", false).apply();
                            int title = R.string.hud_request_title, msg = R.string.hud_request_msg;
                            int okLabel = R.string.enable_label, noLabel = R.string.cancel;
                            NavGraphDirections.AlertAction action = NavGraphDirections.alertAction(title, msg, okLabel, noLabel);
                            navController.navigate(action);
                        }
                    } else {
                        // Go back
                        navController.navigateUp();
                    }
                } else {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        };
        // Bound to the view lifecycle, so the callback is removed with the view and does not
        // outlive the binding it reads.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackCallback);

        // The offset takes effect on the next subtitleSync run.
        viewModel.getPlaybackOffset().observe(getViewLifecycleOwner(), offset -> subOffset = offset);

        // The playing state drives both update loops, the keep-screen-on flag and the queue
        // animation together.
        viewModel.getPlaying().observe(getViewLifecycleOwner(), playing -> {
            // Playing drives both update loops, the keep-screen-on flag and the queue animation
            // together.
            if (playing) {
                startProgressUpdates();
                startSubsUpdates();
                // Keep screen on
                requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                stopProgressUpdates();
                stopSubsUpdates();
                // Allow screen sleep
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (musicListAdapter != null) {
                musicListAdapter.setAnimationEnabled(playing);
            }
        });

        // A duration of 0 greys the status icon and resets the clock and bar. Any other value
        // restores the theme tint.
        viewModel.getTrackInfo().observe(getViewLifecycleOwner(), info -> {
            trackDuration = info.getDuration();
            if (trackDuration == 0) {
                binding.statusIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.disabledColor)));
                binding.setTrackTitle(getString(R.string.null_time));
                binding.setPosition(0);
            } else {
                binding.statusIcon.setImageTintList(ColorStateList.valueOf(tintColor));
            }
        });

        // The adapter marks the current track, and the queue list scrolls so that track stays
        // visible.
        viewModel.getPlaylistPosition().observe(getViewLifecycleOwner(), index -> {
            if (musicListAdapter != null) {
                musicListAdapter.setCurrentPosition(index);
                // While the sheet is collapsed the queue jumps straight to the current item.
                // Otherwise it goes through scrollToPosition.
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    ((LinearLayoutManager) binding.queueList.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                } else {
                    binding.queueList.scrollToPosition(index);
                }
            }
        });

        // errorRes is a string resource id. Clearing it after the toast keeps the message from
        // showing again when the observer re-delivers the value.
        viewModel.getLoadError().observe(getViewLifecycleOwner(), errorRes -> {
            if (errorRes != null) {
                // errorRes is a string resource id. The error is cleared after it is shown.
                Toast.makeText(requireActivity(), errorRes, Toast.LENGTH_LONG).show();
                viewModel.clearLoadError();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Request code 55 is the overlay-permission request started from the dialog result. If it was
     * granted playback resumes; if not, a toast explains and the screen closes. Below API 23
     * nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 55) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean granted = Settings.canDrawOverlays(requireActivity());
                if (granted) {
                    if (player != null) {
                        player.play(false);
                    }
                } else {
                    Toast.makeText(requireActivity(), "Permission not granted.\nUnable to show lyrics.", Toast.LENGTH_LONG).show();
                    navController.navigateUp();
                }
            }
        }
    }
}
