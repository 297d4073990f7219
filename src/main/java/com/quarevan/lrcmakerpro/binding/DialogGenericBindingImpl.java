/*
 * Pushes four string variables (title, message, positive and negative button text) into the
 * generic dialog's views. Each setter stores its value, sets one dirty bit under the object lock
 * and requests a rebind. executeBindings later takes and clears the bits in one locked step and
 * rewrites only the views whose own bit, or the full-rebind bit, is set. The private constructor
 * maps the inflated layout into view slots and ends with invalidateAll, so the first pass writes
 * every view. Only the negative button's visibility depends on the data: a null text hides it.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds the generic dialog's title, message and button texts. The negative button is hidden when
 * its text is null. Dirty bits: 0x1 positive, 0x2 message, 0x4 negative, 0x8 title, 0x10 full
 * rebind.
 */
public class DialogGenericBindingImpl extends FragmentDialogGenericBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long dirtyFlags = -1L;

    public DialogGenericBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills five slots: the root at slot 0, then the tagged views that the private
        // constructor casts by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // An id not handled here returns false, so the caller learns the variable does not belong
        // to this layout; a value that is not a String fails the cast with ClassCastException.
        boolean variableSet = true;
        if (30 == variableId) {
            setPositiveText((String) variable);
        }
        else if (39 == variableId) {
            setMessage((String) variable);
        }
        else if (32 == variableId) {
            setNegativeText((String) variable);
        }
        else if (5 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(String Title) {
        // The value is stored before the dirty bit is set under the lock, so a binding pass that
        // later sees the bit also sees the new value; the id announced to listeners is the same
        // one setVariable accepts.
        this.mTitle = Title;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPositiveText(String PositiveText) {
        this.mPositiveText = PositiveText;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setNegativeText(String NegativeText) {
        this.mNegativeText = NegativeText;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setMessage(String Message) {
        this.mMessage = Message;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter called during this pass
        // sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String positiveText = mPositiveText;
        String message = mMessage;
        String negativeText = mNegativeText;
        String title = mTitle;
        int negativeButtonVisibility = 0;
        boolean negativeTextNull = false;

        // 0x14 is the negative-text bit plus the full-rebind bit. For example,
        // setNegativeText(null) leaves 0x4 set, so this branch runs, negativeTextNull is true and
        // the visibility becomes GONE.
        if ((dirtyFlags & 0x14L) != 0) {
                negativeTextNull = (negativeText) == (null);
            if((dirtyFlags & 0x14L) != 0) {
                if(negativeTextNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read negativeText==null ? GONE : VISIBLE
                negativeButtonVisibility = negativeTextNull ? View.GONE : View.VISIBLE;
        }

        // Each mask pairs one variable's bit with 0x10, so after invalidateAll all four of these
        // branches run.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.positiveButton, positiveText);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The negative button is optional: a null text clears the label and makes it GONE.
            TextViewBindingAdapter.setText(this.negativeButton, negativeText);
            this.negativeButton.setVisibility(negativeButtonVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.messageView, message);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x10 left by invalidateAll in the constructor, counts as
            // pending until executeBindings clears it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing replaces the individual bits with the single
            // full-rebind bit, which every mask in executeBindings includes.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    private final LinearLayout rootLayout;


    /**
     * Slots map as 0 the root LinearLayout, 1 message, 2 title, 3 positive button and 4 negative
     * button; the casts depend on this order.
     */
    private DialogGenericBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (TextView) bindings[1]
            );
        // Clears the tags that mapBindings read to find each view; setRootTag then records this
        // binding on the root view.
        this.titleView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId) {
        return false;
    }
}
