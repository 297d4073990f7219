/*
 * Binds one playlist row. setItem and setListener store into the base fields mItem and mListener,
 * set bit 1 or 2 in _dirtyFlags under the lock and request a rebind, while invalidateAll sets bit
 * 4. executeBindings copies and clears the bits. It sets the title from the item's getName when
 * bit 1 or 4 is set, and it attaches the title's click listener only on bit 4. Taps on the title
 * come back to onItemClick, which hands the current item to the ViewHolderListener. The two image
 * views found by id go to the base class and are not updated here.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.callbacks.ViewHolderListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Row binding that shows the item's title and reports taps on the title through the listener.
 */
public class PlaylistItemBindingImpl extends PlaylistItemBinding implements IndexClickListener.OnIndexClickListener {
    
    private static final ViewDataBinding.IncludedLayouts _sIncludes
            = null;
    /**
     * This map is filled in, unlike in the other row bindings, because two views are located by id
     * rather than by a binding tag.
     */
    private static final SparseIntArray _sViewsWithIds;

    static {
        _sViewsWithIds = new SparseIntArray();
        // handelView and equalizer are found by id in slots 2 and 3. The root (0) and the title
        // (1) come from binding tags.
        _sViewsWithIds.put(R.id.handelView, 2);
        _sViewsWithIds.put(R.id.equalizer, 3);
    }
    
    private final View.OnClickListener _clickListener1;
    private final LinearLayout _root;
    private final TextView _tvTitle;
    private long _dirtyFlags;

    public PlaylistItemBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        // 4 is the number of slots, indices 0 to 3, that the static map and the private
        // constructor use.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 4, _sIncludes, _sViewsWithIds));
    }

    private PlaylistItemBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Slot 3 goes to iconView and slot 2 to actionView, because the base constructor takes the
        // icon view first.
        super(_bindingComponent, _root, 0, (ImageView)_bindings[3], (ImageView)_bindings[2]);
        // Every bit is set here until invalidateAll at the end of the constructor narrows the
        // flags to 4.
        this._dirtyFlags = -1;
        this._root = (LinearLayout)_bindings[0];
        this._root.setTag(null);
        this._tvTitle = (TextView)_bindings[1];
        this._tvTitle.setTag(null);
        setRootTag(_root);
        // This is the only click source, so onItemClick ignores the index.
        this._clickListener1 = new IndexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int _variableId, Object value) {
        // Id 23 is the item and id 25 is the listener. Any other id returns false.
        if(23 == _variableId) {
            this.setItem((MediaListItem)value);
            return true;
        }
        else if(25 != _variableId) {
            return false;
        }
        this.setListener((ViewHolderListener)value);
        return true;
    }

    @Override
    public void setItem(MediaListItem item) {
        super.mItem = item;
        synchronized(this) {
            // Bit 1 is in the 5 mask, so a new item rewrites the title on the next pass.
            this._dirtyFlags |= 1;
        }
        this.notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setListener(ViewHolderListener listener) {
        // The listener is read only when a click happens, so its bit 2 appears in no mask in
        // executeBindings.
        super.mListener = listener;
        synchronized(this) {
            this._dirtyFlags |= 2;
        }
        this.notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int index, View view) {
        // Item and listener are read at click time, so the latest setItem wins. A null item is
        // passed to onItemClick as is.
        MediaListItem item = super.mItem;
        ViewHolderListener listener = super.mListener;
        // With a null listener the tap does nothing.
        boolean flag = listener != null;
        if(flag) {
            listener.onItemClick(item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for another pass.
            dirtyFlags = this._dirtyFlags;
            this._dirtyFlags = 0;
        }
        MediaListItem item = super.mItem;
        String title = null;
        // 5 = 1, the item bit, + 4, the invalidateAll bit. A null item leaves title null, which
        // clears the text.
        if(!((dirtyFlags & 5) == 0)) {
            if(item != null) {
                title = item.getName();
            }
        }

        // The click listener is attached only after invalidateAll, not on item changes.
        if(!((dirtyFlags & 4) == 0)) {
            this._tvTitle.setOnClickListener(this._clickListener1);
        }

        if(!((dirtyFlags & 5) == 0)) {
            TextViewBindingAdapter.setText(this._tvTitle, title);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This returns true while any bit is pending, including bit 2, which changes no view.
            return this._dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, dropping pending bits. Bit 4 is in both masks, so the
            // title and the click listener are both redone.
            this._dirtyFlags = 4;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor was given 0 observed fields, so this never requests a rebind.
        return false;
    }
}
