/*
 * Shows a progress bar, a status text and a results list according to the view model's results
 * LiveData, and gives the list its adapter. Setters and the LiveData callback set dirty bits under
 * the object lock and then request a rebind. executeBindings later takes and clears those bits and
 * writes only the views whose mask is hit. The results source is observed through slot 0, which
 * executeBindings registers again whenever results, the view model or a full rebind is dirty, so
 * onFieldChange must route the same slot. The constructor maps five views, clears their tags and
 * calls invalidateAll, so the first pass writes everything.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.ItemListAdapter;
import com.quarevan.lrcmakerpro.model.LyricItem;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsSearchViewModel;

import java.util.List;

/**
 * Binds the online lyrics search screen. Dirty bits: 0x1 is the results value, 0x2 viewModel, 0x4
 * the adapter and 0x8 a full rebind. Mask 0xb means results, viewModel or full; mask 0xc
 * means adapter or full.
 */
public class FragmentLyricDisplayerBindingImpl extends FragmentLyricDisplayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a layout id to a slot in the bindings array, for views found by id rather than by
     * binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The ad container is found by id at slot 4. mapBindings is sized 5, so slots 0 to 4
        // exist.
        sViewsWithIds.put(R.id.ad_container, 4);
    }
    /**
     * The root view from slot 0, kept so its tag can be cleared.
     */
    private final ConstraintLayout mRoot;
    /**
     * The starting value of -1 is replaced with 0x8 by invalidateAll in the constructor, before
     * any pass runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentLyricDisplayerBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of five views from root, and the private constructor casts
        // each one by its slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentLyricDisplayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching slot 0 for the results. The views
        // follow in superclass order: the ad container from slot 4, the status text from slot 3,
        // the list from slot 1 and the progress bar from slot 2.
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[4]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[1]
                , (ProgressBar) bindings[2]
        );

        this.emptyView.setTag(null);
        this.list.setTag(null);
        
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        
        this.progress.setTag(null);
        
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        
        // Sets bit 0x8 and requests a rebind, so the first pass applies both masks.
        invalidateAll();
    }

    /**
     * Only a whole-value change (index 0) of the results LiveData marks bit 0x1.
     */
    private boolean onChangeResults(androidx.lifecycle.MutableLiveData<List<LyricItem>> viewModelResults, int index) {
        if (index == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered, so any other id returns false and causes no rebind.
        switch (localFieldId) {
        case 0:
            return onChangeResults((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 33 sets the view model and id 1 the adapter. These match the ids the setters pass to
        // notifyPropertyChanged. Any other id returns false and the value is dropped.
        if (33 == variableId) {
            setViewModel((LyricsSearchViewModel) variable);
        }
        else if (1 == variableId) {
            setAdapter((ItemListAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable ItemListAdapter Adapter) {
        // The field is written before the bit is set, so a pass that sees 0x4 also reads the new
        // adapter.
        this.adapter = Adapter;
        synchronized(this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        // requestRebind schedules executeBindings instead of running it here, so several setters
        // in a row share one pass.
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LyricsSearchViewModel ViewModel) {
        // Bit 0x2 lies in mask 0xb, so the next pass calls getResults on the new model and moves
        // slot 0 to its LiveData.
        this.viewModel = ViewModel;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String statusLabelAndroidStringOnlineNotFoundStatusLabelAndroidStringSearchingInternetLabel = null;
        List ResultsRead = null;
        int statusLabelVisibility = 0;
        LyricsSearchViewModel ViewModel = null;
        int loadingBarVisibility = 0;
        int resultsListVisibility = 0;
        ItemListAdapter Adapter = null;
        // Copying and clearing under the lock means a setter that runs during this pass sets bits
        // for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // get ViewModel
        ViewModel = viewModel;
        // get Adapter
        Adapter = adapter;

        // Null results stand for a search still running, and an empty list for nothing found. With
        // null, the loading bar and the searching text show. With an empty list, the bar hides and
        // the not-found text shows. With three items, only the list shows.
        if ((dirtyFlags & 0xbL) != 0) {

                // read viewModel != null ? viewModel.results : null
                LiveData viewModelResultsLive = ((ViewModel) != null) ? (ViewModel).getResults(): null;
                // Slot 0 must match case 0 in onFieldChange, or changes to the results will not
                // trigger a rebind.
                updateLiveDataRegistration(0, viewModelResultsLive);
                if (viewModelResultsLive != null) {
                    ResultsRead = (List) viewModelResultsLive.getValue();
                }
            // read viewModel.results == null
            boolean ResultsNull = ResultsRead == null;
            if((dirtyFlags & 0xbL) != 0) {
                if(ResultsNull) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }
                // Null results count as size 0, so the list stays hidden while loading.
                int ResultsSize = ResultsRead != null ? ResultsRead.size() : 0;
                // read (viewModel.results == null) ? (statusLabel.getResources().getString(R.string.searching_internet_label)) : (statusLabel.getResources().getString(R.string.online_not_found))
                statusLabelAndroidStringOnlineNotFoundStatusLabelAndroidStringSearchingInternetLabel = ((ResultsNull) ? 
                (this.emptyView.getResources().getString(R.string.searching_internet_label)) : (this.emptyView.getResources().getString(R.string.online_not_found)));
                // read (viewModel.results == null) ? (View.VISIBLE) : (View.GONE)
                loadingBarVisibility = ((ResultsNull) ? 
                (View.VISIBLE) : (View.GONE));
                // read viewModel.results.size() > 0
                boolean ResultsNotEmpty = ResultsSize > 0;
            if((dirtyFlags & 0xbL) != 0) {
                if(ResultsNotEmpty) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
            }
                // read (viewModel.results.size() > 0) ? (View.VISIBLE) : (View.GONE)
                resultsListVisibility = ((ResultsNotEmpty) ? 
                (View.VISIBLE) : (View.GONE));
                // read (viewModel.results.size() > 0) ? (View.GONE) : (View.VISIBLE)
                if (ResultsNotEmpty) {
                    // The status label keeps its default of 0 (VISIBLE) unless there is at least
                    // one result.
                    statusLabelVisibility = View.GONE;
                }
        }
        // All four views come from the same results read, so they update together under one mask.
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.emptyView, statusLabelAndroidStringOnlineNotFoundStatusLabelAndroidStringSearchingInternetLabel);
            this.emptyView.setVisibility(statusLabelVisibility);
            this.list.setVisibility(resultsListVisibility);
            this.progress.setVisibility(loadingBarVisibility);
        }
        // The adapter is set again only when it changed or a full rebind is flagged, not on every
        // change to the results.
        if ((dirtyFlags & 0xcL) != 0) {
            // A null adapter is passed on as is, and RecyclerView.setAdapter(null) removes the
            // list's current adapter.
            this.list.setAdapter(Adapter);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // Any pending bit, including one set by a LiveData change, makes this return true.
                if(this.mDirtyFlags != 0) {
                    return true;
                }
        }     
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment that replaces pending bits. 0x8 lies in both 0xb and 0xc,
                // so one pass rewrites all four views and the adapter.
                this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
