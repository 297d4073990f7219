/*
 * Binds one lyric line card. Each setter stores its value, sets a dirty bit under the object lock
 * and requests a rebind. executeBindings then takes and clears the bits and updates only the views
 * whose masks match: the text gets the line's getName result, the edit button's visibility follows
 * selected, and a full rebind also attaches the three button listeners. Clicks come back through
 * onItemClick with index 1, 2 or 3. That method reads item and lrcLine at the moment of the click
 * and forwards them to onEdit, onOpen or onDownload.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quarevan.lrcmakerpro.callbacks.ListActionListener;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.model.LyricItem;

/**
 * Binds one lyric line card. The text shows the line's raw text, the edit button shows only while
 * selected, and the three buttons forward clicks to the listener. Dirty bits: 0x1 lrcLine, 0x2
 * item, 0x4 selected, 0x8 full rebind.
 */
public class ItemLrcBindingImpl extends ItemLrcBinding implements IndexClickListener.OnIndexClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x8 before
     * the first pass runs.
     */
    private long dirtyFlags = -1L;

    public ItemLrcBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 is the number of bound views, slots 0 to 4, which the private constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 23, 25 and 22 select lrcLine, item and selected. Any other id returns false, so the
        // caller learns this layout has no such variable, and a value of the wrong type throws
        // from the cast.
        if (23 == variableId) {
            setLrcLine((LyricItem) variable);
        }
        else if (25 == variableId) {
            setItem((ListActionListener) variable);
        }
        else if (22 == variableId) {
            // A null Selected is accepted and later unboxes to false.
            setSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelected(Boolean Selected) {
        this.selected = Selected;
        // The bit is set under the same lock that executeBindings uses to copy and clear the
        // flags, so a change made during a pass is kept for the next pass.
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setLrcLine(LyricItem LrcLine) {
        this.lrcLine = LrcLine;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setItem(ListActionListener Item) {
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId , View view) {
        // sourceId is the index given to each IndexClickListener in the constructor: 1 for edit, 2
        // for open and 3 for download. Any other value does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                LyricItem lrcLine = this.lrcLine;
                ListActionListener item = this.item;
                boolean itemNotNull = item != null;

                if (itemNotNull) {
                    // lrcLine is passed as read, even when it is null.
                    item.onEdit(lrcLine);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                LyricItem lrcLine = this.lrcLine;
                ListActionListener item = this.item;
                boolean itemNotNull = item != null;

                if (itemNotNull) {
                    item.onOpen(lrcLine);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                LyricItem lrcLine = this.lrcLine;
                ListActionListener item = this.item;
                boolean itemNotNull = item != null;

                if (itemNotNull) {
                    item.onDownload(lrcLine);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LyricItem lrcLine = this.lrcLine;
        String rawLine = null;
        Boolean Selected = this.selected;
        int editButtonVisibility = 0;
        boolean selected = false;

        // Example: setLrcLine alone leaves 0x1, which passes this mask and the text mask below.
        // setSelected alone leaves 0x4, which skips both.
        if ((dirtyFlags & 0x9L) != 0) {
                if (lrcLine != null) {
                    // read lrcLine.getName()
                    rawLine = lrcLine.getName();
                }
        }
        // A null Selected unboxes to false, so the edit button is GONE.
        if ((dirtyFlags & 0xcL) != 0) {
                selected = ViewDataBinding.safeUnbox(Selected);
            if((dirtyFlags & 0xcL) != 0) {
                if(selected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read selected ? VISIBLE : GONE
                editButtonVisibility = selected ? View.VISIBLE : View.GONE;
        }
        // The listeners are final and are attached only on a full rebind. A new item needs no
        // rebind because onItemClick reads item when the click happens.
        if ((dirtyFlags & 0x8L) != 0) {
            this.editButton.setOnClickListener(editClickListener);
            this.openButton.setOnClickListener(openClickListener);
            this.downloadButton.setOnClickListener(downloadClickListener);
        }
        // 0xc is selected (0x4) or a full rebind (0x8). The visibility is therefore applied on the
        // first pass even if setSelected was never called, and the button is then GONE.
        if ((dirtyFlags & 0xcL) != 0) {
            this.editButton.setVisibility(editButtonVisibility);
        }
        // 0x9 is lrcLine or full rebind. A null lrcLine leaves rawLine null, which clears the
        // text.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.textView, rawLine);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This returns true while any bit is pending, including 0x2 for item, which changes no
            // view.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. Because 0x8 is in every mask, it alone rewrites the
            // text and the visibility and reattaches the listeners.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * The root card from slot 0. It is kept, but no variable is bound to it.
     */
    private final MaterialCardView cardView;
    private final View.OnClickListener editClickListener;
    private final View.OnClickListener downloadClickListener;
    private final View.OnClickListener openClickListener;


    private ItemLrcBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observed fields, so onFieldChange always returns false. bindings[2] is
        // edit, [3] open, [1] text, [4] download and [0] the card.
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[2]
            , (MaterialButton) bindings[3]
            , (TextView) bindings[1]
            , (MaterialButton) bindings[4]
            );
        this.editButton.setTag(null);
        this.openButton.setTag(null);
        this.textView.setTag(null);
        this.downloadButton.setTag(null);
        this.cardView = (MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        // These must exist before invalidateAll queues the first pass that attaches them. Each
        // index must match its case in onItemClick.
        editClickListener = new IndexClickListener(this, 1);
        // Each index must match its case in onItemClick: 1 is edit, 2 is open and 3 is download.
        downloadClickListener = new IndexClickListener(this, 3);
        openClickListener = new IndexClickListener(this, 2);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId) {
        return false;
    }
}
