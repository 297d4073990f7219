/*
 * Wires the rating dialog's later, never and rate buttons to a single click listener supplied by
 * the caller. The constructor maps the layout's views into slots, builds one IndexClickListener
 * per button and calls invalidateAll, so the first executeBindings pass attaches those listeners.
 * Clicks come back through onItemClick, which reads mClickListener at click time, so
 * setClickListener only records the value and asks for a rebind. mDirtyFlags is read and changed
 * under the object's lock: bit 0x1 marks a new click listener and bit 0x2 a full rebind.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

public class FragmentDialogRatingBindingImpl extends FragmentDialogRatingBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These two ids place the title and message views in slots 4 and 5 when mapBindings runs.
        sViewsWithIds.put(R.id.textView, 4);
        sViewsWithIds.put(R.id.textView5, 5);
    }

    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener neverClickListener;
    @Nullable
    private final View.OnClickListener rateClickListener;
    @Nullable
    private final View.OnClickListener laterClickListener;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentDialogRatingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: root at 0, the later, never and rate buttons at 1 to 3, and the two texts
        // at 4 and 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentDialogRatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[1]
                , (MaterialButton) bindings[2]
                , (MaterialButton) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
        );
        // Tags are cleared only on the three buttons and the root; the two texts, mapped by id,
        // keep theirs.
        this.laterButton.setTag(null);
        this.neverButton.setTag(null);
        this.rateButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        neverClickListener = new com.quarevan.lrcmakerpro.clicks.IndexClickListener(this, 2);
        // The ids 2, 3 and 1 match the cases in onItemClick, and all three cases do the same
        // thing, so every button ends up at the same listener.
        rateClickListener = new com.quarevan.lrcmakerpro.clicks.IndexClickListener(this, 3);
        laterClickListener = new com.quarevan.lrcmakerpro.clicks.IndexClickListener(this, 1);
        // Sets the flags to 0x2 and requests a rebind, and that rebind is what attaches the button
        // listeners.
        invalidateAll();
    }



    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 25 is accepted; any other id returns false, so the caller knows the
        // value was not taken.
        if (25 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            // executeBindings never tests bit 0x1, so a new listener causes no view work; the next
            // click reads it from mClickListener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Each case copies mClickListener to a local before the null check, so the check and the
        // call see the same value; a null listener drops the click and a sourceId outside 1 to 3
        // does nothing.
        switch(sourceId) {
            case 1: {

                View.OnClickListener clickListener = mClickListener;
                boolean clickCallbackNotNull = clickListener != null;
                if (clickCallbackNotNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {

                View.OnClickListener clickListener = mClickListener;
                boolean clickCallbackNotNull = clickListener != null;
                if (clickCallbackNotNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {

                View.OnClickListener clickListener = mClickListener;
                boolean clickCallbackNotNull = clickListener != null;
                if (clickCallbackNotNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock, so bits set by another thread during this pass stay set
        // for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x2 comes from invalidateAll, so the listeners are attached once per full rebind and
        // not on every setClickListener call.
        if ((dirtyFlags & 0x2L) != 0) {

            this.laterButton.setOnClickListener(this.laterClickListener);
            this.neverButton.setOnClickListener(this.neverClickListener);
            this.rateButton.setOnClickListener(this.rateClickListener);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding registers no observable local fields (count 0 in the constructor), so no
        // field change ever asks for a rebind.
        return false;
    }
}
