/*
 * Declares the binding type for the two-line lyric list item. It holds title, artist text, a
 * clickable container and an action button, plus a handler and a MediaListItem that subclasses
 * store through the abstract setters. Inflation goes through ViewDataBinding.inflateInternal with
 * R.layout.item_two_line_lyric, and the shorter inflate supplies DataBindingUtil's default
 * component.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

public abstract class TwoLineLyricBinding extends ViewDataBinding {
    public final TextView lyricArtist;
    public final LinearLayout container;
    public final ImageButton actionButton;
    public final TextView title;
    /**
     * Receives container taps and action button taps from the concrete binding, each with the
     * current lyricLine.
     */
    protected ItemActionListener handler;
    /**
     * This is the item passed to the handler on each tap; this class never writes it into title or
     * lyricArtist.
     */
    protected MediaListItem lyricLine;

    protected TwoLineLyricBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  TextView lyricArtist, LinearLayout container, ImageButton actionButton,
                                  TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lyricArtist = lyricArtist;
        this.container = container;
        this.actionButton = actionButton;
        this.title = title;
    }

    public abstract void setHandler(ItemActionListener handler);

    public abstract void setLyricLine(MediaListItem lyricLine);

    public static TwoLineLyricBinding inflate(LayoutInflater inflater,
                                              ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TwoLineLyricBinding inflate(LayoutInflater inflater,
                                              ViewGroup root, boolean attachToRoot,
                                              Object bindingComponent) {
        // The cast throws ClassCastException if the binding made for this layout is a different
        // type.
        return (TwoLineLyricBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_two_line_lyric, root,
                attachToRoot, bindingComponent);
    }
}
