/*
 * Declares the data-binding base for the edit-time dialog layout. It keeps final references to the
 * confirm button, the check box and the minute, second and hundredths inputs, plus protected slots
 * for the bound variables. A concrete subclass supplies the abstract setters. Callers get an
 * instance through the static inflate methods, which inflate fragment_dialog_edit_time and cast
 * the result to this type.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.quarevan.lrcmakerpro.R;

public abstract class DialogEditTimeBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton confirmButton;
    @NonNull
    public final EditText hundredthsInput;
    @NonNull
    public final EditText minuteInput;
    @NonNull
    public final MaterialCheckBox checkBox;
    @NonNull
    public final EditText secondInput;
/**
 * These slots are protected so the implementing subclass can store the bound variable values here,
 * and each starts as null.
 */
protected String minuteText;
protected String secondText;
protected String hourText;
protected Boolean isChecked;
protected View.OnClickListener clickListener;
    /**
     * bindingComponent, root and localFieldCount go unchanged to ViewDataBinding, and then each
     * view argument is stored in its same-named final field.
     */
    protected DialogEditTimeBinding(Object bindingComponent, View root, int localFieldCount
        , MaterialButton confirmButton
        , EditText hundredthsInput
        , EditText minuteInput
        , MaterialCheckBox checkBox
        , EditText secondInput
    ) {
        super(bindingComponent, root, localFieldCount);
        this.confirmButton = confirmButton;
        this.hundredthsInput = hundredthsInput;
        this.minuteInput = minuteInput;
        this.checkBox = checkBox;
        this.secondInput = secondInput;
    }

    public abstract void setHour(@Nullable String HourText);

    public abstract void setChecked(@Nullable Boolean IsChecked);

    public abstract void setOnClick(@Nullable View.OnClickListener ClickListener);

    public abstract void setMinute(@Nullable String MinuteText);

    public abstract void setSecond(@Nullable String SecondText);

    @NonNull
    public static DialogEditTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default binding component, so callers need no component
        // of their own.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogEditTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the inflated view is added to root, and the cast throws
        // ClassCastException if the layout's binding is not a DialogEditTimeBinding.
        return (DialogEditTimeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_edit_time, root, attachToRoot, bindingComponent);
    }
}
