/*
 * Fills the time-editing dialog from string and boolean variables and routes the confirm button's
 * taps to a supplied click listener. Each setter stores its value, sets a dirty bit under the
 * object's lock and requests a rebind. executeBindings later takes and clears the bits and pushes
 * only the affected values into the inputs and the check box. The confirm button gets one
 * IndexClickListener with source id 1, which calls back into onItemClick. Because the constructor
 * ends with invalidateAll, the first pass is a full one.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Concrete binding for the time dialog. Dirty bits: 0x1 is hour, 0x2 minute, 0x4 second, 0x8 the
 * click listener, 0x10 checked and 0x20 a full rebind.
 */
public class DialogEditTimeBindingImpl extends DialogEditTimeBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mRoot;
    @NonNull
    private final View.OnClickListener mCallback;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with the single
     * full-rebind bit before any pass runs.
     */
    private long mDirtyFlags = -1L;

    public DialogEditTimeBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the six tagged views of the layout into an array by slot, with the
        // LinearLayout root in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DialogEditTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are positional: hundredthsInput is slot 3, minuteInput slot 1 and secondInput slot 2.
        // Reordering the views or these arguments would swap the fields.
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[5]
                , (EditText) bindings[3]
                , (EditText) bindings[1]
                , (MaterialCheckBox) bindings[4]
                , (EditText) bindings[2]
        );

        this.confirmButton.setTag(null);
        this.hundredthsInput.setTag(null);
        
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        
        this.minuteInput.setTag(null);
        this.checkBox.setTag(null);
        this.secondInput.setTag(null);
        
        // Links the root view back to this binding so the binding can later be found from the
        // view.
        setRootTag(root);
        
        // mCallback forwards confirm taps to whichever clickListener is current at the moment of
        // the tap.
        this.mCallback = new IndexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers zero observable fields, so no field change can ever trigger a
        // rebind here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // These ids must match the ids the setters pass to notifyPropertyChanged. Any other id
        // returns false.
        if (11 == variableId) {
            setHour((String) variable);
        }
        else if (28 == variableId) {
            setMinute((String) variable);
        }
        else if (37 == variableId) {
            setSecond((String) variable);
        }
        else if (25 == variableId) {
            setOnClick((View.OnClickListener) variable);
        }
        else if (19 == variableId) {
            setChecked((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHour(@Nullable String HourText) {
        // Same steps in every setter: store the value, set its bit under the lock so it cannot
        // slip between executeBindings reading and clearing the flags, then notify and request a
        // rebind. Several setter calls before the next pass only add up bits for that one pass.
        this.hourText = HourText;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setChecked(@Nullable Boolean IsChecked) {
        this.isChecked = IsChecked;
        synchronized(this) {
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * No mask reads bit 0x8, because the listener is looked up when the tap happens. Replacing it
     * therefore needs no rebind.
     */
    @Override
    public void setOnClick(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setMinute(@Nullable String MinuteText) {
        this.minuteText = MinuteText;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setSecond(@Nullable String SecondText) {
        this.secondText = SecondText;
        synchronized(this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * A null listener turns the confirm tap into a no-op.
     */
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0){

        // The listener is read once into a local, so a listener swapped during the call is never
        // half-used; sourceId is not consulted because only the confirm button uses this callback.
        View.OnClickListener listener = clickListener;

        if (listener != null) {
            listener.onClick(callbackArg_0);
        }

    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked block. A setter that runs during the pass
        // therefore sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        String hourTextValue = null;
        String minuteTextValue = null;
        String secondTextValue = null;
        Boolean isCheckedValue = null;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // get HourText
        hourTextValue = hourText;
        // get MinuteText
        minuteTextValue = minuteText;
        // get SecondText
        secondTextValue = secondText;
        // get isChecked
        isCheckedValue = isChecked;

        boolean isCheckedCheckBoxChecked = false;
        // A null isChecked unboxes to false, which leaves the box unchecked.
        if ((dirtyFlags & 0x30L) != 0) {

                // read ViewDataBinding.safeUnbox(isChecked)
                isCheckedCheckBoxChecked = ViewDataBinding.safeUnbox(isCheckedValue);
        }
        // Only the full-rebind bit attaches mCallback, so it is set after invalidateAll and later
        // setters leave it alone.
        if ((dirtyFlags & 0x20L) != 0) {
            this.confirmButton.setOnClickListener(mCallback);
        }
        // Each input gets the same value as its text and its hint. For example, setHour("02") sets
        // 0x1, and the next pass updates only hundredthsInput.
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.hundredthsInput, hourTextValue);
            this.hundredthsInput.setHint(hourTextValue);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            TextViewBindingAdapter.setText(this.minuteInput, minuteTextValue);
            this.minuteInput.setHint(minuteTextValue);
        }
        // The mask 0x30 is checked plus full rebind, so setChecked alone updates only the box and
        // leaves the three inputs as they are.
        if ((dirtyFlags & 0x30L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, isCheckedCheckBoxChecked);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            TextViewBindingAdapter.setText(this.secondInput, secondTextValue);
            this.secondInput.setHint(secondTextValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // Any set bit counts as pending, including 0x8 from setOnClick, even though that
                // bit changes no view.
                if(this.mDirtyFlags != 0) {
                    return true;
                }
        }     
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask, so one full pass fills all inputs and attaches the
                // confirm listener.
                this.mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
}
