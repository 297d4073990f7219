/*
 * Shows either the result list or a text holding the search query, chosen by fullscreen, and
 * copies the query into that text. The two setters mark bits 1 and 2 under the lock and request a
 * rebind. executeBindings takes and clears the bits, then updates the text, the visibilities or
 * both. No LiveData is observed, since 0 fields are passed to the superclass, so onFieldChange
 * always returns false.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;

/**
 * Binding for the search result layout. It shows either the result list or a text holding the
 * query, switched by fullscreen.
 */
public class FragmentSearchResultBindingImpl extends FragmentSearchResultBinding {

    private static final ViewDataBinding.IncludedLayouts _sIncludes
            = null;
    private static final SparseIntArray _sViewsWithIds;

    static {
        _sViewsWithIds = new SparseIntArray();
        // Only search_bar and search are found by id, in slots 3 and 4. The root (0), the list (1)
        // and the result text (2) come from binding tags.
        _sViewsWithIds.put(R.id.search_bar, 3);
        _sViewsWithIds.put(R.id.search, 4);
    }

    private final LinearLayout _boundedView;
    private final TextView _viewResult;
    /**
     * Bit 1 is fullscreen, bit 2 the query and bit 4 a full rebind.
     */
    private long _dirtyFlags;

    public FragmentSearchResultBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        // mapBindings fills five slots from the root: the views found by id and the three found by
        // binding tag.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 5, _sIncludes, _sViewsWithIds));
    }

    private FragmentSearchResultBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // The casts must match the slot numbers above and the superclass parameter order: list,
        // search, then search bar.
        super(_bindingComponent, _root, 0, (RecyclerView)_bindings[1], (SearchView)_bindings[4], (FrameLayout)_bindings[3]);
        // The value -1 is replaced with 4 by the invalidateAll call at the end of the constructor.
        this._dirtyFlags = -1;
        this.resultList.setTag(null);
        this._boundedView = (LinearLayout)_bindings[0];
        this._boundedView.setTag(null);
        this._viewResult = (TextView)_bindings[2];
        this._viewResult.setTag(null);
        setRootTag(_root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int _variableId, Object value) {
        // Id 20 is fullscreen and id 13 is searchQuery. Any other id returns false.
        if(20 == _variableId) {
            this.setFullscreen((Boolean)value);
            return true;
        }
        else if(13 != _variableId) {
            return false;
        }
        this.setSearchQuery((String)value);
        return true;
    }

    @Override
    public void setSearchQuery(String searchQuery) {
        // The id 13 matches the one setVariable routes to this setter.
        this.searchQuery = searchQuery;
        synchronized(this) {
            this._dirtyFlags |= 2;
        }
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setFullscreen(Boolean fullscreen) {
        // Sets bit 1 only, so the query text is not written again on this pass.
        this.fullscreen = fullscreen;
        synchronized(this) {
            this._dirtyFlags |= 1;
        }
        this.notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int resultTextVisibility = 0;
        int resultListVisibility = 0;
        synchronized(this) {
            dirtyFlags = this._dirtyFlags;
            this._dirtyFlags = 0;
        }
        // Both fields are read once, after the lock is released, so the pass uses one snapshot.
        Boolean fullscreen = this.fullscreen;
        String searchQuery = this.searchQuery;
        // 5 = 1, the fullscreen bit, + 4, the invalidateAll bit.
        boolean fullscreenDirty = (dirtyFlags & 5) != 0;
        if(fullscreenDirty) {
            // in fullscreen the list is hidden and the result text shown, otherwise the reverse
            boolean isFullscreen = ViewDataBinding.safeUnbox(fullscreen);
            // A null fullscreen unboxes to false, so the list stays visible and the text is set to
            // GONE (8).
            if(!isFullscreen) {
                resultTextVisibility = View.GONE;
            }

            if(isFullscreen) {
                resultListVisibility = View.GONE;
            }
        }

        // 6 = 2, the query bit, + 4, the invalidateAll bit.
        if(!((dirtyFlags & 6) == 0)) {
            TextViewBindingAdapter.setText(this._viewResult, searchQuery);
        }

        // The views are written under the same test that computed the values, so the default 0
        // (VISIBLE) reaches them only on a fullscreen pass. With true, the list gets GONE and the
        // text VISIBLE.
        if(fullscreenDirty) {
            this.resultList.setVisibility(resultListVisibility);
            this._viewResult.setVisibility(resultTextVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any of bits 1, 2 or 4 is pending.
            return this._dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 is in both masks, so one call refreshes both the text and the visibilities.
            this._dirtyFlags = 4;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed here, so no change is ever reported.
        return false;
    }
}
