/*
 * Binding for one search-result row built from the item_search_lyric layout. The row's container,
 * action button and lyric text view are fixed at construction. Three abstract setters supply the
 * highlighted text, the media item and an action listener. A holder inflates it through either
 * inflate overload, then calls the setters, and the concrete subclass decides how those values
 * reach the views.
 */
package com.quarevan.lrcmakerpro.binding;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

public abstract class SearchLyricItemBinding extends ViewDataBinding {

    public final LinearLayout container;
    public final ImageButton actionButton;
    public final TextView lyricText;
    /**
     * These hold the values from the three setters. A SpannableString, unlike a plain String,
     * keeps any styling spans attached to the highlighted text.
     */
    protected SpannableString mHighlightedText;
    protected MediaListItem mLyric;
    protected ItemActionListener mLyricFile;

    protected SearchLyricItemBinding(Object _bindingComponent, View _root, int _localFieldCount ,
            LinearLayout container, ImageButton actionButton, TextView lyricText) {
        super(_bindingComponent, _root, _localFieldCount );
        this.container = container;
        this.actionButton = actionButton;
        this.lyricText = lyricText;
    }

    public abstract void setHighlightedText(SpannableString highlightedText);

    public abstract void setLyric(MediaListItem lyric);

    /**
     * Takes an ItemActionListener, which is held in mLyricFile.
     */
    public abstract void setLyricFile(ItemActionListener lyricFile);

    public static SearchLyricItemBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent , boolean attachToParent) {
        // Uses DataBindingUtil's default component, so callers that have no custom component need
        // only this three-argument form.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SearchLyricItemBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent , boolean attachToParent, Object component) {
        return ViewDataBinding.<SearchLyricItemBinding>inflateInternal( inflater, R.layout.item_search_lyric, parent, attachToParent, component);
    }

}
