/*
 * Typed binding for the item_single_line_lyric layout: it exposes the row container, lyric text
 * and action button, and holds the listener and MediaListItem variables. The implementing class
 * turns these variables into view updates and click dispatch. Callers inflate it through the
 * static methods and then set both variables.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

public abstract class SingleLineLyricBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView lyricText;

  /**
   * Receives row clicks from the implementing class; when it is null, clicks do nothing.
   */
  @Bindable
  protected ItemActionListener mListener;

  /**
   * Supplies the displayed name; when it is null, the text is cleared.
   */
  @Bindable
  protected MediaListItem mLyricItem;

  protected SingleLineLyricBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageButton actionButton, TextView lyricText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.actionButton = actionButton;
    this.lyricText = lyricText;
  }

  public abstract void setListener(@Nullable ItemActionListener listener);

  public abstract void setLyricItem(@Nullable MediaListItem lyricItem);

  @NonNull
  public static SingleLineLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with an explicit binding component; the three-argument overload passes the default
   * one.
   */
  @NonNull
  @Deprecated
  public static SingleLineLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_single_line_lyric, root, attachToRoot, component);
  }
}
