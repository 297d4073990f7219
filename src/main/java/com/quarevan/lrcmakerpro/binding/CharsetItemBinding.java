package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;

/**
 * Base binding for item_charset, with six text views and a click listener. The listener is stored
 * through the abstract setter.
 */
public abstract class CharsetItemBinding extends ViewDataBinding {
    public final TextView name;
    public final TextView encoding;
    public final TextView preview;
    public final TextView description;
    public final TextView label;
    public final TextView sample;
    protected View.OnClickListener clickListener;

    protected CharsetItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 TextView name, TextView encoding, TextView preview,
                                 TextView description, TextView label, TextView sample) {
        super(_bindingComponent, _root, _localFieldCount);
        this.name = name;
        this.encoding = encoding;
        this.preview = preview;
        this.description = description;
        this.label = label;
        this.sample = sample;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    public static CharsetItemBinding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.f.g());
    }

    @Deprecated
    public static CharsetItemBinding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot,
                                             Object bindingComponent) {
        // The cast assumes item_charset produces a binding of this type. Otherwise it throws
        // ClassCastException.
        return (CharsetItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_charset, root,
                attachToRoot, bindingComponent);
    }
}
