/*
 * Declares the generic dialog binding's public surface: four string variables, the title, message
 * and two button views, and factory methods that inflate the fragment_dialog_generic1 layout. A
 * subclass implements the setters, and the constructor only stores the views it is handed.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;

public abstract class FragmentDialogGenericBinding extends ViewDataBinding {

    /**
     * Protected so the implementing subclass can read them while binding; each is null until its
     * setter runs.
     */
    protected String mTitle;
    protected String mPositiveText;
    protected String mNegativeText;
    protected String mMessage;

    public final Button negativeButton;
    public final Button positiveButton;
    public final TextView titleView;
    public final TextView messageView;

    public abstract void setTitle(String Title);
    public abstract void setPositiveText(String PositiveText);
    public abstract void setNegativeText(String NegativeText);
    public abstract void setMessage(String Message);

    protected FragmentDialogGenericBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleView, Button positiveButton, Button negativeButton, TextView messageView
    ) {
        super(bindingComponent, root, localFieldCount);

        this.titleView = titleView;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.messageView = messageView;
    }


    /**
     * Convenience form of createWithComponent that passes the library's default binding component.
     */
    public static FragmentDialogGenericBinding create(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return createWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentDialogGenericBinding createWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The binding the data binding library returns for this layout is cast to this type;
        // attachToRoot follows LayoutInflater, adding the inflated view to root only when true.
        return (FragmentDialogGenericBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_generic1, root, attachToRoot, bindingComponent);
    }

}
