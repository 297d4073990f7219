/*
 * Declares the lyric-list activity binding. Its view references are fixed at construction, and its
 * two bindable variables have abstract setters that ActivityLyricListBindingImpl implements to
 * flag and schedule a rebind.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public abstract class ActivityLyricListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final LinearLayout miniPlayer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written by setClickListener. The Impl reads it each time the title or pause button is clicked.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Written by setViewModel. The Impl reads its LiveData values during executeBindings.
   */
  @Bindable
  protected LyricsViewModel mViewModel;

  /**
   * _localFieldCount is how many observable slots the base class tracks, and the Impl passes 3.
   */
  protected ActivityLyricListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextView titleText, ImageButton pauseButton, LinearLayout miniPlayer,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.titleText = titleText;
    this.pauseButton = pauseButton;
    this.miniPlayer = miniPlayer;
    this.toolbar = toolbar;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setViewModel(@Nullable LyricsViewModel viewModel);
}
