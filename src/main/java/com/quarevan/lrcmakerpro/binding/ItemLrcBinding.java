/*
 * Provides the abstract data-binding type for the item_lrc layout. Its constructor stores the four
 * row views, and its static inflate methods create it from that layout. The lrcLine, item and
 * selected slots hold a LyricItem, a ListActionListener and a Boolean selection flag, and storing
 * them is left to a subclass through the abstract setters.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ListActionListener;
import com.quarevan.lrcmakerpro.model.LyricItem;

/**
 * Base binding for one item_lrc row, with edit, open and download buttons and its text view.
 */
public abstract class ItemLrcBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton editButton;
    @NonNull
    public final MaterialButton openButton;
    @NonNull
    public final TextView textView;
    @NonNull
    public final MaterialButton downloadButton;
/**
 * The listener slot is named item while the data slot is lrcLine, so setItem takes the
 * ListActionListener and not the LyricItem.
 */
protected LyricItem lrcLine;
protected ListActionListener item;
protected Boolean selected;
    protected ItemLrcBinding(Object bindingComponent, View root, int localFieldCount
        , MaterialButton editButton
        , MaterialButton openButton
        , TextView textView
        , MaterialButton downloadButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.editButton = editButton;
        this.openButton = openButton;
        this.textView = textView;
        this.downloadButton = downloadButton;
    }

    public abstract void setSelected(@Nullable Boolean Selected);

    public abstract void setLrcLine(@Nullable LyricItem LrcLine);

    public abstract void setItem(@Nullable ListActionListener Item);

    @NonNull
    public static ItemLrcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil.getDefaultComponent() and otherwise behaves like the four-argument
        // overload below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemLrcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Calls inflateInternal with R.layout.item_lrc, and a binding of another type for that
        // layout would fail this cast.
        return (ItemLrcBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_lrc, root, attachToRoot, bindingComponent);
    }
}
