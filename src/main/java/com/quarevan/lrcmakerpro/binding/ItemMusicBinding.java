/*
 * Declares a music list row with a title text and two bindable values: a MusicItem and a
 * LongCallback held as the music click listener. The constructor stores the title view in a final
 * field, and concrete bindings implement both setters. The inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.item_music.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.LongCallback;
import com.quarevan.lrcmakerpro.model.MusicItem;

public abstract class ItemMusicBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @Bindable
  protected LongCallback mMusicClickListener;

  @Bindable
  protected MusicItem mMusicItem;

  protected ItemMusicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }

  public abstract void setMusicClickListener(@Nullable LongCallback musicClickListener);

  public abstract void setMusicItem(@Nullable MusicItem musicItem);

  @NonNull
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit binding component; the three-argument inflate
   * passes DataBindingUtil's default component here.
   */
  @NonNull
  @Deprecated
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_music, root, attachToRoot, component);
  }
}
