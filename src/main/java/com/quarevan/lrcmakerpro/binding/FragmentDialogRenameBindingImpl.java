/*
 * Binds the rename dialog's title text, name input and save button from three variables. Setters
 * store a value, mark a bit in mDirtyFlags and request a rebind. executeBindings copies and clears
 * the bits and writes the title, or the current name, only where that value's bit or the rebind
 * bit is set. The click listener is never pushed into a view; it is read at click time, so
 * changing it updates nothing on screen.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Binds the rename dialog's title, hint and button. Button clicks go through one
 * IndexClickListener with id 1 and come back to onItemClick.
 */
public class FragmentDialogRenameBindingImpl extends FragmentDialogRenameBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout container;
    private final View.OnClickListener mCallback;

    public FragmentDialogRenameBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The layout has four bound views, so the array holds indexes 0 to 3: container, input,
        // text and button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentDialogRenameBindingImpl(DataBindingComponent bindingComponent,
        View root, Object[] bindings) {
        // 0 local fields means nothing is observed, which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            );
        // The views were found by their binding tags, and the tags are cleared once they are
        // mapped.
        this.titleText.setTag(null);
        this.nameInput.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so that the first binding pass has a listener to attach to
        // the button.
        mCallback = new IndexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the setters use, so a bit set on another thread is seen
            // here.
            return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the rebind-everything flag. It replaces whatever was pending instead of
            // adding to it.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An id not listed here returns false, which tells the caller this layout has no such
        // variable.
        if (15 == variableId) {
            // 15, 25 and 14 must equal the ids that the matching setters pass to
            // notifyPropertyChanged.
            setDialogTitle((java.lang.String) variable);
        }
        else if (25 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (14 == variableId) {
            setCurrentName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCurrentName(java.lang.String Value) {
        this.mCurrentName = Value;
        synchronized(this) {
            // 0x4 reaches the name input through mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setDialogTitle(java.lang.String Value) {
        this.mDialogTitle = Value;
        synchronized(this) {
            // 0x1 reaches the title through mask 0x9.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setClickListener(android.view.View.OnClickListener Value) {
        this.mClickListener = Value;
        synchronized(this) {
            // No binding mask reads this flag. The button keeps mCallback, which looks up
            // clickListener at click time, so a new listener works without a rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // A null listener makes the click do nothing.
        android.view.View.OnClickListener clickListener = this.mClickListener;
        boolean clickListenerJavaLangObjectNull = false;



        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {


            clickListener.onClick(callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass marks bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dialogTitle = this.mDialogTitle;
        java.lang.String currentName = this.mCurrentName;

        // 0xc means the current-name flag or a full rebind.
        if ((dirtyFlags & 0xcL) != 0) {
            // The current name is set as both hint and text, so the old name stays visible as a
            // hint after the user erases the field.
            this.nameInput.setHint(currentName);
            TextViewBindingAdapter.setText(this.nameInput, currentName);
        }
        // 0x9 means the title flag or a full rebind.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, dialogTitle);
        }
        // The button listener is attached only on a full rebind, because mCallback never changes.
        if ((dirtyFlags & 0x8L) != 0) {
            this.saveButton.setOnClickListener(mCallback);
        }
    }
    /**
     * Starts with every bit set. invalidateAll in the constructor narrows it to 0x8 before the
     * first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialogTitle
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): currentName
        flag 3 (0x8L): rebind everything
    flag mapping end*/
}
