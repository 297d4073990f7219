/*
 * Binds the player screen's views to a LyricsViewModel and five plain variables through a
 * dirty-bit scheme. Setters and LiveData change callbacks OR bits into mDirtyFlags and request a
 * rebind; executeBindings then takes and clears the bits under the lock, re-reads only the sources
 * whose bits are set, re-registers the three LiveData observers, and writes only the views whose
 * masks match. Clicks reach onItemClick through twelve IndexClickListener instances: id 3 calls
 * the view model's toggleFavorite, the others pass the clicked view to the current click listener.
 * The 0x100 bit set by invalidateAll forces every section, including attaching the listeners,
 * which happens only then.
 */
package com.quarevan.lrcmakerpro.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.lyrics.TimeUtils;
import com.quarevan.lrcmakerpro.model.SongInfo;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

/**
 * Implementing OnIndexClickListener lets one onItemClick method serve all twelve callbacks created
 * in the constructor.
 */
public class PlayerBindingImpl extends FragmentPlayerBinding implements IndexClickListener.OnIndexClickListener {

    /**
     * The layout includes no other layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views are found by view id, not by binding tag. They take slots 19 to 23 and
        // have no tag to clear below.
        sViewsWithIds.put(R.id.player_subs, 19);
        sViewsWithIds.put(R.id.playlist, 20);
        sViewsWithIds.put(R.id.hidden_panel, 21);
        sViewsWithIds.put(R.id.bottom_sheet, 22);
        sViewsWithIds.put(R.id.status_icon, 23);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorRoot;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintRoot;
    /**
     * Each callback is an IndexClickListener that calls onItemClick with its fixed id; being
     * final, the same objects are attached on every full rebind.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback5;

    /**
     * mapBindings walks the view tree once and fills the array by tag or by id; the private
     * constructor then unpacks it.
     */
    public PlayerBindingImpl(DataBindingComponent bindingComponent,
        View root) {
        // 24 slots cover indexes 0 to 23; the status icon is the highest.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * Indexes 0 and 1 are the two root layouts kept only by this class; the others go to the
     * superclass in its parameter order, so an index change must be matched in both places.
     */
    private PlayerBindingImpl(DataBindingComponent bindingComponent,
        View root, Object[] bindings) {
        // localFieldCount 3 matches the LiveData slots used with updateLiveDataRegistration: 0
        // currentFile, 1 trackInfo, 2 playing.
        super(bindingComponent, root, 3
            , (ImageButton) bindings[2]
            , (MaterialCheckBox) bindings[5]
            , (TextView) bindings[3]
            , (ImageButton) bindings[17]
            , (ImageButton) bindings[8]
            , (ImageButton) bindings[7]
            , (ImageButton) bindings[18]
            , (ImageButton) bindings[16]
            , (ImageButton) bindings[15]
            , (RecyclerView) bindings[19]
            , (RecyclerView) bindings[20]
            , (ConstraintLayout) bindings[9]
            , (ImageButton) bindings[13]
            , (ImageButton) bindings[14]
            , (TextView) bindings[10]
            , (SeekBar) bindings[12]
            , (ImageButton) bindings[4]
            , (ImageButton) bindings[6]
            , (TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[23]
            );
        // Clears the tags mapBindings matched on, leaving the views' tags free for other use.
        this.backButton.setTag(null);
        this.favoriteCheck.setTag(null);
        this.titleText.setTag(null);
        this.nextButton.setTag(null);
        this.fullscreenButton.setTag(null);
        this.coordinatorRoot = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.constraintRoot.setTag(null);
        this.moreButton.setTag(null);
        this.musicSelectorButton.setTag(null);
        this.pauseButton.setTag(null);
        this.playButton.setTag(null);
        this.controlsLayout.setTag(null);
        this.repeatButton.setTag(null);
        this.rewindButton.setTag(null);
        this.elapsedText.setTag(null);
        this.seekBar.setTag(null);
        this.showToolsButton.setTag(null);
        this.switchViewButton.setTag(null);
        this.durationText.setTag(null);
        // Attaches this binding to the root view so DataBindingUtil.getBinding can find it later.
        setRootTag(root);
        // Created before invalidateAll so the first pass can attach them. Ids: 1 back, 2 header
        // start, 3 favorite, 4 header middle, 5 header end, 6 fullscreen, 7 repeat, 8 rewind, 9
        // play, 10 pause, 11 forward, 12 music selector.
        mCallback2 = new IndexClickListener(this, 2);
        mCallback10 = new IndexClickListener(this, 10);
        mCallback6 = new IndexClickListener(this, 6);
        mCallback3 = new IndexClickListener(this, 3);
        mCallback11 = new IndexClickListener(this, 11);
        mCallback4 = new IndexClickListener(this, 4);
        mCallback12 = new IndexClickListener(this, 12);
        mCallback8 = new IndexClickListener(this, 8);
        mCallback7 = new IndexClickListener(this, 7);
        mCallback1 = new IndexClickListener(this, 1);
        mCallback9 = new IndexClickListener(this, 9);
        mCallback5 = new IndexClickListener(this, 5);
        // Leaves only the rebind-everything bit, so the first executeBindings runs every section,
        // including the one that attaches click listeners.
        invalidateAll();
    }

    /**
     * True while any dirty bit is waiting for executeBindings; reads under the same lock the
     * writers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    /**
     * Replaces rather than ORs the flags: 0x100 is part of every mask tested in executeBindings,
     * so older bits add nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Slot 0 callback. Only fieldId 0 marks the bit and returns true, which lets the base class
     * schedule a rebind; any other fieldId is ignored.
     */
    private boolean onChangeViewModelCurrentFile(LiveData<MediaFile> currentFile, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1: bit 0x2 reruns only the title and duration section.
     */
    private boolean onChangeViewModelTrackInfo(androidx.lifecycle.MutableLiveData<SongInfo> trackInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2: bit 0x4 reruns only the play and pause visibility section.
     */
    private boolean onChangeViewModelPlaying(androidx.lifecycle.MutableLiveData<Boolean> playing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot ids other than 0, 1 and 2 return false, so no rebind is requested for them.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    return false;
                }
                return onChangeViewModelPlaying((androidx.lifecycle.MutableLiveData) object, fieldId);
            }
            return onChangeViewModelTrackInfo((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return onChangeViewModelCurrentFile((LiveData) object, fieldId);
    }

    /**
     * Generic setter used by data binding with numeric ids; each id equals the one its setter
     * passes to notifyPropertyChanged. Returns false for an id this layout does not declare, and
     * throws ClassCastException when the value has the wrong type.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (33 == variableId) {
            setVm((com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel) variable);
        }
        else if (25 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (17 == variableId) {
            setPlaying((java.lang.Boolean) variable);
        }
        else if (34 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (38 == variableId) {
            setTrackTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    /**
     * All five setters follow one order: store the value, OR its bit under the lock, notify
     * property listeners by id, then request a rebind. Several calls before the next pass just OR
     * the same bit, so views update once. This value is read as the fullscreen state in
     * executeBindings.
     */
    @Override
    public void setPlaying(java.lang.Boolean Value) {
        this.mPlaying = Value;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    /**
     * Only bit 0x10 is set and no mask in executeBindings includes it, so the rebind writes
     * nothing; onItemClick reads mClickListener at click time, so the new listener applies from
     * the next click.
     */
    @Override
    public void setClickListener(android.view.View.OnClickListener Value) {
        this.mClickListener = Value;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is in the favorite, track-info and play-state masks, so a new view model
     * re-registers all three LiveData observers and refreshes those views; fullscreen, position
     * and title sections are not rerun.
     */
    @Override
    public void setVm(com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel Value) {
        this.mVm = Value;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    /**
     * A null position later unboxes to progress 0.
     */
    @Override
    public void setPosition(java.lang.Integer Value) {
        this.mPosition = Value;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    /**
     * This value is written to elapsedText; titleText gets the title from the view model's track
     * info.
     */
    @Override
    public void setTrackTitle(java.lang.String Value) {
        this.mTrackTitle = Value;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // The listener has to tell buttons apart by the view it receives. A null listener, or a
        // null view model for id 3, makes the click do nothing.
        switch(sourceId) {
            case 2: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 10: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            // The favorite check goes straight to the view model, so it works with no click
            // listener set.
            case 3: {
                com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel viewModel = this.mVm;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleFavorite();
                }
                break;
            }
            case 11: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 12: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 8: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 7: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                android.view.View.OnClickListener clickListener = this.mClickListener;
                boolean clickListenerJavaLangObjectNull = false;
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step means a change that lands during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Fields are read once into locals so the whole pass works from one set of values.
        com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel viewModel = this.mVm;
        // The value stored by setPlaying (bit 0x20) is what switches the fullscreen layout below.
        java.lang.Boolean fullscreen = this.mPlaying;
        Drawable fullscreenIcon;
        java.lang.Integer position = this.mPosition;
        java.lang.String trackTitle = this.mTrackTitle;
        float mainPadding = 0;
        // views hidden in fullscreen mode
        int fullscreenVisibility = View.GONE;
        boolean isFavorite;
        String songTitle;
        String durationText;
        int playVisibility;
        int pauseVisibility;

        // 0x10f is the union of the three LiveData-backed masks. Defaults assigned on the else
        // paths are never written, because each view write below is guarded by the same mask that
        // computes its value. Example: with only 0x2 set, just the track-info block runs and
        // favorite and play state stay as they are.
        if ((dirtyFlags & 0x10fL) != 0) {
            if ((dirtyFlags & 0x109L) != 0) {
                LiveData<MediaFile> currentFileData;
                if (viewModel != null) {
                    currentFileData = viewModel.getCurrentFile();
                } else {
                    currentFileData = null;
                }
                // Re-points slot 0 at the current view model's LiveData; passing null drops the
                // old observer, so swapping view models never leaves the previous one observed.
                updateLiveDataRegistration(0, currentFileData);
                MediaFile currentFile;
                if (currentFileData != null) {
                    currentFile = currentFileData.getValue();
                } else {
                    currentFile = null;
                }
                // No view model, no LiveData or no current file all end as not favorite.
                if (currentFile != null) {
                    isFavorite = currentFile.isFavorite();
                } else {
                    isFavorite = false;
                }
            } else {
                isFavorite = false;
            }
            if ((dirtyFlags & 0x10aL) != 0) {
                LiveData<SongInfo> trackInfoData;
                if (viewModel != null) {
                    trackInfoData = viewModel.getTrackInfo();
                } else {
                    trackInfoData = null;
                }
                updateLiveDataRegistration(1, trackInfoData);
                SongInfo trackInfo;
                if (trackInfoData != null) {
                    trackInfo = trackInfoData.getValue();
                } else {
                    trackInfo = null;
                }
                int duration;
                if (trackInfo != null) {
                    songTitle = trackInfo.getTitle();
                    duration = trackInfo.getDuration();
                } else {
                    songTitle = null;
                    duration = 0;
                }
                // With no track info the title is null and a duration of 0 is formatted.
                durationText = TimeUtils.formatClock(duration);
            } else {
                durationText = null;
                songTitle = null;
            }
            long playingFlags = dirtyFlags & 0x10cL;
            if (playingFlags != 0) {
                LiveData<Boolean> playingData;
                if (viewModel != null) {
                    playingData = viewModel.getPlaying();
                } else {
                    playingData = null;
                }
                updateLiveDataRegistration(2, playingData);
                // safeUnbox turns a null Boolean into false, so an unset value counts as not
                // playing.
                boolean playing = safeUnbox(playingData != null ? playingData.getValue() : null);
                if (playingFlags != 0) {
                    if (playing) {
                        dirtyFlags = dirtyFlags | 0x1000L | 0x10000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x800L | 0x8000L;
                    }
                }
                // Exactly one of play and pause is shown.
                playVisibility = playing ? View.GONE : View.VISIBLE;
                pauseVisibility = playing ? View.VISIBLE : View.GONE;
            } else {
                // These values are never applied: pause and play are written only under 0x10c,
                // which is unset on this path.
                pauseVisibility = 0;
                playVisibility = 0;
            }
        } else {
            durationText = null;
            songTitle = null;
            pauseVisibility = 0;
            isFavorite = false;
            playVisibility = 0;
        }
        // Runs on bit 0x20 or on a full rebind.
        long fullscreenFlags = dirtyFlags & 0x120L;
        if (fullscreenFlags != 0) {
            // A null value unboxes to false, giving the normal layout: controls visible, normal
            // padding and the enter-fullscreen icon.
            boolean isFullscreen = safeUnbox(fullscreen);
            if (fullscreenFlags != 0) {
                if (isFullscreen) {
                    dirtyFlags = dirtyFlags | 0x400L | 0x4000L | 0x40000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x200L | 0x2000L | 0x20000L;
                }
            }
            // getDimension returns pixels as a float; setPadding below applies it to the
            // constraint root.
            mainPadding = isFullscreen
                    ? constraintRoot.getResources().getDimension(R.dimen.player_padding_fullscreen)
                    : constraintRoot.getResources().getDimension(R.dimen.player_padding_normal);
            if (!isFullscreen) {
                fullscreenVisibility = View.VISIBLE;
            }
            Context context;
            int iconRes;
            if (isFullscreen) {
                context = this.fullscreenButton.getContext();
                iconRes = R.drawable.ic_baseline_fullscreen_exit_24;
            } else {
                context = this.fullscreenButton.getContext();
                iconRes = R.drawable.ic_baseline_fullscreen_24;
            }
            // AppCompatResources loads the icon with compat support for vector drawables on older
            // platforms.
            fullscreenIcon = AppCompatResources.getDrawable(context, iconRes);
        } else {
            fullscreenIcon = null;
            // Unused on this path, since the writes that read them are guarded by 0x120.
            fullscreenVisibility = 0;
            mainPadding = 0.0F;
        }
        long positionFlags = dirtyFlags & 0x140L;
        // Example: setPosition(null) sets 0x40, so progress is safeUnbox(null) = 0 and the seek
        // bar is set to 0.
        int progress = positionFlags != 0 ? safeUnbox(position) : 0;
        long trackTitleFlags = dirtyFlags & 0x180L;

        // Listeners are set only on a full rebind; the callback objects never change, so later
        // passes skip this.
        if ((dirtyFlags & 0x100L) != 0) {
            this.backButton.setOnClickListener(mCallback1);
            this.favoriteCheck.setOnClickListener(mCallback3);
            this.nextButton.setOnClickListener(mCallback11);
            this.fullscreenButton.setOnClickListener(mCallback6);
            this.moreButton.setOnClickListener(mCallback5);
            this.musicSelectorButton.setOnClickListener(mCallback12);
            this.pauseButton.setOnClickListener(mCallback10);
            this.playButton.setOnClickListener(mCallback9);
            this.repeatButton.setOnClickListener(mCallback7);
            this.rewindButton.setOnClickListener(mCallback8);
            this.showToolsButton.setOnClickListener(mCallback2);
            this.switchViewButton.setOnClickListener(mCallback4);
        }
        // All views hidden in fullscreen share one visibility value; the fullscreen button is not
        // hidden and only swaps its icon.
        if ((dirtyFlags & 0x120L) != 0) {
            this.backButton.setVisibility(fullscreenVisibility);
            this.favoriteCheck.setVisibility(fullscreenVisibility);
            this.titleText.setVisibility(fullscreenVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.fullscreenButton, fullscreenIcon);
            ViewBindingAdapter.setPadding(this.constraintRoot, mainPadding);
            this.moreButton.setVisibility(fullscreenVisibility);
            this.controlsLayout.setVisibility(fullscreenVisibility);
            this.showToolsButton.setVisibility(fullscreenVisibility);
            this.switchViewButton.setVisibility(fullscreenVisibility);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            // The checkbox state comes only from currentFile; with no current file it is
            // unchecked.
            this.favoriteCheck.setChecked(isFavorite);
        }
        if ((dirtyFlags & 0x10aL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, songTitle);
            TextViewBindingAdapter.setText(this.durationText, durationText);
        }
        // Both buttons are written together, so exactly one stays visible after every change of
        // playing.
        if ((dirtyFlags & 0x10cL) != 0) {
            this.pauseButton.setVisibility(pauseVisibility);
            this.playButton.setVisibility(playVisibility);
        }
        if (trackTitleFlags != 0) {
            TextViewBindingAdapter.setText(this.elapsedText, trackTitle);
        }
        if (positionFlags != 0) {
            SeekBarBindingAdapter.setProgress(this.seekBar, progress);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll runs after this initializer
     * and leaves only 0x100.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.currentFile
        flag 1 (0x2L): viewModel.trackInfo
        flag 2 (0x4L): viewModel.playing
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): clickListener
        flag 5 (0x20L): fullscreen
        flag 6 (0x40L): position
        flag 7 (0x80L): trackTitle
        flag 8 (0x100L): rebind everything
        flags 9 to 18: branches taken on fullscreen and viewModel.playing
    flag mapping end*/
}
