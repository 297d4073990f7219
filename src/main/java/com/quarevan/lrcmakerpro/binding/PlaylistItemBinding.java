/*
 * Typed view holder for one playlist row, built from the item_playlist layout. The icon and action
 * image views are exposed as final fields. The listener and media item are pushed in through
 * abstract setters that a concrete subclass must implement. Callers inflate first, then call
 * setItem and setListener.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ViewHolderListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

public abstract class PlaylistItemBinding extends ViewDataBinding {

    /**
     * These hold the last listener and item passed to the setters, and are protected so the
     * implementing subclass can read them.
     */
    protected ViewHolderListener mListener;
    protected MediaListItem mItem;
    public final ImageView iconView;
    public final ImageView actionView;

    protected PlaylistItemBinding(Object _bindingComponent, View _root,
            int _localFieldCount , ImageView iconView, ImageView actionView) {
        super(_bindingComponent, _root, _localFieldCount );
        this.iconView = iconView;
        this.actionView = actionView;
    }

    public abstract void setListener(ViewHolderListener listener);

    public abstract void setItem(MediaListItem item);

    public static PlaylistItemBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent , boolean attachToParent) {
        // Delegates to the four-argument overload with the library's default binding component, so
        // both entry points inflate the same layout the same way.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PlaylistItemBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent , boolean attachToParent, Object component) {
        return ViewDataBinding.<PlaylistItemBinding>inflateInternal( inflater, R.layout.item_playlist, parent, attachToParent, component);
    }

}
