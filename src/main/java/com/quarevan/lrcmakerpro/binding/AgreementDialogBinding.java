/*
 * Declares the binding type for the agreement dialog layout. It holds the agree button and check
 * box views, plus a protected click listener slot that concrete subclasses fill through
 * setClickListener. Both inflate methods end in ViewDataBinding.inflateInternal with
 * R.layout.fragment_dialog_agreement; the three-argument form supplies DataBindingUtil's default
 * component.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.quarevan.lrcmakerpro.R;

public abstract class AgreementDialogBinding extends ViewDataBinding {
    public final MaterialButton agreeButton;
    public final MaterialCheckBox agreeCheckBox;
    protected View.OnClickListener clickListener;

    protected AgreementDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     MaterialButton agreeButton, MaterialCheckBox agreeCheckBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreeButton = agreeButton;
        this.agreeCheckBox = agreeCheckBox;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    public static AgreementDialogBinding inflate(LayoutInflater inflater,
                                                 ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AgreementDialogBinding inflate(LayoutInflater inflater,
                                                 ViewGroup root, boolean attachToRoot,
                                                 Object bindingComponent) {
        // The cast throws ClassCastException if the binding produced for this layout is not an
        // AgreementDialogBinding.
        return (AgreementDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_agreement,
                root, attachToRoot, bindingComponent);
    }
}
