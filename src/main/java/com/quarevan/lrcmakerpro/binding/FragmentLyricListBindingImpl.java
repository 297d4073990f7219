/*
 * Drives a song list panel from a LyricsViewModel. The filtered songs LiveData decides whether the
 * list or the empty view shows, the playing LiveData decides whether the FAB shows, and count is
 * passed to ViewUtils.setEmptyStateMessage for the empty view text. Two LiveData sources are
 * observed, playing in slot 0 and items in slot 1. onFieldChange routes each callback by slot, and
 * executeBindings registers both slots again whenever the view model changes. Setters and
 * callbacks OR bits under the lock and request a rebind, and executeBindings takes the bits,
 * recomputes only the values whose masks are hit and writes the views under those same masks.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarevan.lrcmakerpro.adapter.TrackListAdapter;
import com.quarevan.lrcmakerpro.adapter.ViewUtils;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

import java.util.List;

/**
 * Binds the lyric list panel. The list and empty view follow whether the items list is empty, the
 * FAB follows playing, and the empty message follows count. Dirty bits: 0x1 playing, 0x2 items,
 * 0x4 count, 0x8 viewModel, 0x10 adapter, 0x20 full rebind.
 */
public class FragmentLyricListBindingImpl extends FragmentLyricListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id here. All four come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, so the first pass applies every view.
     */
    private long dirtyFlags = -1L;

    public FragmentLyricListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: root, list, empty view and FAB.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Only fieldId 0 counts as a change. Setting 0x2 makes the next pass reread the items and redo
     * list and empty view visibility.
     */
    private boolean onItemsChanged(LiveData<List<MediaListItem>> inviewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Only fieldId 0 counts. Setting 0x1 makes the next pass read playing again and reapply the
     * FAB visibility, leaving the list alone.
     */
    private boolean onPlayingChanged(androidx.lifecycle.MutableLiveData<Boolean> inviewModelPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId) {
        // These case numbers must match the slots given to updateLiveDataRegistration in
        // executeBindings: 0 for playing and 1 for items.
        switch (localFieldId) {
            case 0 :
                return onPlayingChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onItemsChanged((LiveData<List<MediaListItem>>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // These ids match the ones each setter passes to notifyPropertyChanged. An unknown id is
        // ignored and returns false.
        if (24 == variableId) {
            setCount((Integer) variable);
        }
        else if (33 == variableId) {
            setViewModel((LyricsViewModel) variable);
        }
        else if (1 == variableId) {
            setAdapter((TrackListAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAdapter(TrackListAdapter Adapter) {
        // Bit 0x10 lies only in mask 0x30, so this pass sets the adapter without reading either
        // LiveData.
        this.adapter = Adapter;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setCount(Integer Count) {
        // Bit 0x4 lies only in mask 0x24, so a count change redoes the empty message without
        // touching any visibility.
        this.count = Count;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setViewModel(LyricsViewModel ViewModel) {
        // Bit 0x8 lies in both 0x29 and 0x2a, so the next pass reads and registers both LiveData
        // sources from the new model.
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and cleared under the lock. A setter that runs during this pass then
        // sets bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The fields are read once, after the bits are taken, so the whole pass works on the same
        // values.
        Integer Count = this.count;
        LyricsViewModel viewModel = this.viewModel;
        TrackListAdapter Adapter = this.adapter;
        androidx.lifecycle.MutableLiveData<Boolean> viewModelPlaying = null;
        boolean viewModelPlayingGet = false;
        LiveData<List<MediaListItem>> viewModelItems = null;
        List<MediaListItem> viewModelItemsGetValue = null;
        boolean viewModelItemsNotEmpty = false;
        int emptyViewMessageCount = 0;
        int fabVisibility = 0;
        int listVisibility = 0;
        int emptyViewVisibility = 0;

        // 0x24 is the count bit or a full rebind. A null count unboxes to 0.
        if ((dirtyFlags & 0x24L) != 0) {
            emptyViewMessageCount = ViewDataBinding.safeUnbox(Count);
        }
        // 0x2b covers playing, items, the view model and a full rebind. A pass for count or the
        // adapter alone skips reading any LiveData.
        if ((dirtyFlags & 0x2bL) != 0) {
            // 0x29 is playing, viewModel or full rebind. A new view model has to re-read its
            // playing source.
            if ((dirtyFlags & 0x29L) != 0) {
                if (viewModel != null) {
                    // read viewModel.playing
                    viewModelPlaying = viewModel.getPlaying();
                }
                // Moves observation of slot 0 to the current source. With no view model this is
                // null, playing reads false and the FAB stays visible.
                updateLiveDataRegistration(0, viewModelPlaying);

                // read viewModel.playing.getValue()
                viewModelPlayingGet = ViewDataBinding.safeUnbox(viewModelPlaying != null ? viewModelPlaying.getValue() : null);
                if(viewModelPlayingGet) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }

                // the FAB is hidden while playing
                fabVisibility = viewModelPlayingGet ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.filteredSongs
                    viewModelItems = viewModel.getFilteredSongs();
                }
                // Moves slot 1 to the filtered songs source. With no view model this is null, the
                // list counts as empty, and the empty view shows in place of the list.
                updateLiveDataRegistration(1, viewModelItems);

                if (viewModelItems != null) {
                    // read viewModel.items.getValue()
                    viewModelItemsGetValue = viewModelItems.getValue();
                }

                // A null list and a zero-size list both count as empty. For example, 0 items gives
                // list GONE and empty view VISIBLE, and 3 items gives the reverse.
                viewModelItemsNotEmpty = (viewModelItemsGetValue != null ? viewModelItemsGetValue.size() : 0) > 0;
                if(viewModelItemsNotEmpty) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }

                emptyViewVisibility = viewModelItemsNotEmpty ? View.GONE : View.VISIBLE;
                listVisibility = viewModelItemsNotEmpty ? View.VISIBLE : View.GONE;
            }
        }
        // The visibility locals keep their default 0 when items are not dirty. They are only
        // written to the views under the same mask that computed them.
        if ((dirtyFlags & 0x2aL) != 0) {
            this.list.setVisibility(listVisibility);
            this.emptyView.setVisibility(emptyViewVisibility);
        }
        // 0x30 is the adapter bit or a full rebind. A null adapter removes the list's current one.
        if ((dirtyFlags & 0x30L) != 0) {
            this.list.setAdapter(Adapter);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // Written only when playing was computed in this pass, so the default 0 never
            // overwrites the FAB from an unrelated change.
            this.fab.setVisibility(fabVisibility);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // Runs on a count change alone. For example, setCount(5) passes 5 here while the list
            // and the empty view keep their visibility.
            ViewUtils.setEmptyStateMessage(this.emptyView, emptyViewMessageCount);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any bit is pending, including bits set by the two LiveData
            // callbacks.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR. It replaces pending bits with 0x20, which every
            // apply mask contains.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * The empty view is kept as a field of its own here, while list, fab and adContainer are
     * assigned by the superclass constructor.
     */
    private final TextView emptyView;


    private FragmentLyricListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 2 observed local fields, playing and items. bindings[1] is the list, [2] the
        // empty view, [3] the FAB and [0] the root.
        super(bindingComponent, root, 2
            , (RecyclerView) bindings[1]
            , (FloatingActionButton) bindings[3]
            , (FrameLayout) bindings[0]
            );
        this.list.setTag(null);
        this.fab.setTag(null);
        this.emptyView = (TextView) bindings[2];
        this.emptyView.setTag(null);
        this.adContainer.setTag(null);
        setRootTag(root);
        // Replaces the starting -1 with 0x20 and requests the first pass.
        invalidateAll();
    }
}
