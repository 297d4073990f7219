/*
 * Declares the player screen's twenty-two views and five bindable values: track title,
 * LyricsViewModel, position, playing state and a click listener. The constructor stores each view
 * in a final field, and concrete bindings implement the five setters that change those values.
 * getPlaying is the only getter here and returns mPlaying as last stored. The two inflate
 * overloads end in ViewDataBinding.inflateInternal with R.layout.fragment_player, and the
 * three-argument one uses DataBindingUtil's default component.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public abstract class FragmentPlayerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  /**
   * This is a MaterialCheckBox and not an ImageButton, so it keeps its own checked state.
   */
  @NonNull
  public final MaterialCheckBox favoriteCheck;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final ImageButton musicSelectorButton;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final RecyclerView lyricsList;

  @NonNull
  public final RecyclerView queueList;

  @NonNull
  public final ConstraintLayout controlsLayout;

  @NonNull
  public final ImageButton repeatButton;

  @NonNull
  public final ImageButton rewindButton;

  @NonNull
  public final TextView elapsedText;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageButton showToolsButton;

  @NonNull
  public final ImageButton switchViewButton;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout hiddenPanel;

  @NonNull
  public final LinearLayout bottomSheetView;

  @NonNull
  public final ImageView statusIcon;

  @Bindable
  protected String mTrackTitle;

  @Bindable
  protected LyricsViewModel mVm;

  /**
   * This is a boxed Integer, so it stays null until setPosition is called; unboxing it without a
   * check throws.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * Also boxed, and null until setPlaying runs.
   */
  @Bindable
  protected Boolean mPlaying;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Twenty-two views in a fixed order. Most are ImageButtons, so swapped arguments still compile but
   * wire the wrong button.
   */
  protected FragmentPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, MaterialCheckBox favoriteCheck, TextView titleText,
      ImageButton nextButton, ImageButton fullscreenButton, ImageButton moreButton,
      ImageButton musicSelectorButton, ImageButton pauseButton, ImageButton playButton,
      RecyclerView lyricsList, RecyclerView queueList, ConstraintLayout controlsLayout,
      ImageButton repeatButton, ImageButton rewindButton, TextView elapsedText, SeekBar seekBar,
      ImageButton showToolsButton, ImageButton switchViewButton, TextView durationText,
      LinearLayout hiddenPanel, LinearLayout bottomSheetView, ImageView statusIcon) {
    // The int passed to super is the number of observable local fields that the concrete binding
    // watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.favoriteCheck = favoriteCheck;
    this.titleText = titleText;
    this.nextButton = nextButton;
    this.fullscreenButton = fullscreenButton;
    this.moreButton = moreButton;
    this.musicSelectorButton = musicSelectorButton;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.lyricsList = lyricsList;
    this.queueList = queueList;
    this.controlsLayout = controlsLayout;
    this.repeatButton = repeatButton;
    this.rewindButton = rewindButton;
    this.elapsedText = elapsedText;
    this.seekBar = seekBar;
    this.showToolsButton = showToolsButton;
    this.switchViewButton = switchViewButton;
    this.durationText = durationText;
    this.hiddenPanel = hiddenPanel;
    this.bottomSheetView = bottomSheetView;
    this.statusIcon = statusIcon;
  }

  public abstract void setTrackTitle(@Nullable String trackTitle);

  public abstract void setVm(@Nullable LyricsViewModel vm);

  public abstract void setPosition(@Nullable Integer position);

  public abstract void setPlaying(@Nullable Boolean playing);

  /**
   * Returns null before any setPlaying call, so callers that unbox the result need a null check.
   */
  @Nullable
  public Boolean getPlaying() {
    return mPlaying;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  /**
   * attachToRoot follows LayoutInflater: when it is true and root is non-null, the inflated view
   * is added to root.
   */
  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit binding component; the overload above delegates
   * here.
   */
  @NonNull
  @Deprecated
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_player, root, attachToRoot, component);
  }
}
