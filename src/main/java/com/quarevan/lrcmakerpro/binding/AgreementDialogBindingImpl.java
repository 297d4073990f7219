/*
 * Backs the agreement dialog binding with a concrete class. The constructor maps the inflated tree
 * into three slots, creates one IndexClickListener that reports back to onItemClick, and calls
 * invalidateAll so the first executeBindings pass attaches it to the agree button. After that, a
 * tap reaches onItemClick, which forwards to whichever clickListener is set at that moment.
 * Setters and executeBindings touch mDirtyFlags only under the instance lock.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Bit 0x1 is the click listener, and 0x2 is the full pass from invalidateAll(). The listener is read at click
 * time, so setting it never rewrites a view.
 */
public class AgreementDialogBindingImpl extends AgreementDialogBinding implements IndexClickListener.OnIndexClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the check box is found by id; it lands in slot 2 of the mapped array, which the
        // constructor casts to MaterialCheckBox.
        sViewsWithIds.put(R.id.checkBox, 2);
    }

    private final LinearLayout rootLayout;
    private final View.OnClickListener mCallback;
    // dirty flags, -1 marks everything as pending
    private long mDirtyFlags = -1L;

    public AgreementDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 becomes the root LinearLayout, slot 1 the agree button and slot 2 the check box.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AgreementDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (MaterialButton) bindings[1],
                (MaterialCheckBox) bindings[2]);
        this.agreeButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Must exist before invalidateAll(), because the 0x2 pass attaches it to agreeButton.
        mCallback = new IndexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 25 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (25 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        boolean clickListenerJavaLangObjectNull = false;
        View.OnClickListener clickListener = this.clickListener;

        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {
            clickListener.onClick(callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing together under the lock means a setter that runs during this
            // pass sets bits for the next pass instead of being lost. Example: flags 0x3 attach
            // the listener, while flags 0x1 alone change no view.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.agreeButton.setOnClickListener(mCallback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped; 0x2 already covers everything
            // executeBindings does.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
