/*
 * Typed handle for the lyric detail layout, exposing the song, artist, album, author, offset and
 * lyric text views, their labels, separators and dividers, the edit and open buttons and the root
 * ConstraintLayout as public final fields. A LyricsViewModel and one click listener are supplied
 * through abstract setters; LyricDetailBindingImpl keeps them in the protected fields and pushes
 * the view model's values to the text views. The static inflate methods build the layout and
 * return the binding attached to it.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public abstract class FragmentLyricDetailBinding extends ViewDataBinding {
  protected FragmentLyricDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView albumText, TextView albumLabel, View albumSeparator, TextView artistText,
      TextView artistLabel, View artistSeparator, TextView authorText, TextView authorLabel,
      View authorSeparator, MaterialButton editButton, View headerDivider,
      ConstraintLayout rootLayout, TextView lrcText, TextView offsetText, TextView offsetLabel,
      MaterialButton openButton, TextView songText, TextView songLabel, View songSeparator,
      View verticalDivider) {
    // The views arrive in a fixed parameter order that a subclass must match exactly: many share
    // the type TextView or View, so a swapped argument would still compile but bind the wrong
    // view.
    super(_bindingComponent, _root, _localFieldCount);
    this.albumText = albumText;
    this.albumLabel = albumLabel;
    this.albumSeparator = albumSeparator;
    this.artistText = artistText;
    this.artistLabel = artistLabel;
    this.artistSeparator = artistSeparator;
    this.authorText = authorText;
    this.authorLabel = authorLabel;
    this.authorSeparator = authorSeparator;
    this.editButton = editButton;
    this.headerDivider = headerDivider;
    this.rootLayout = rootLayout;
    this.lrcText = lrcText;
    this.offsetText = offsetText;
    this.offsetLabel = offsetLabel;
    this.openButton = openButton;
    this.songText = songText;
    this.songLabel = songLabel;
    this.songSeparator = songSeparator;
    this.verticalDivider = verticalDivider;
  }

  /**
   * One listener serves both editButton and openButton, so it has to tell them apart by the
   * clicked view.
   */
  public abstract void setClickListener(View.OnClickListener clickListener);

  public abstract void setViewModel(LyricsViewModel viewModel);

  /**
   * Hold whatever was last passed to the setters; LyricDetailBindingImpl reads viewModel during a
   * binding pass and clickListener on each click, so a null listener means button clicks do
   * nothing.
   */
  protected LyricsViewModel viewModel;

  protected View.OnClickListener clickListener;

  /**
   * Only the ...Text fields receive data in LyricDetailBindingImpl; the ...Label and ...Separator
   * views are never written by it.
   */
  public final TextView albumText;

  public final TextView albumLabel;

  public final View albumSeparator;

  public final TextView artistText;

  public final TextView artistLabel;

  public final View artistSeparator;

  public final TextView authorText;

  public final TextView authorLabel;

  public final View authorSeparator;

  public final MaterialButton editButton;

  public final View headerDivider;

  public final ConstraintLayout rootLayout;

  public final TextView lrcText;

  public final TextView offsetText;

  public final TextView offsetLabel;

  public final MaterialButton openButton;

  public final TextView songText;

  public final TextView songLabel;

  public final View songSeparator;

  public final View verticalDivider;

  public static FragmentLyricDetailBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.fragment_lyric_detail through ViewDataBinding.inflateInternal and returns
   * the result typed as this binding.
   */
  @Deprecated
  public static FragmentLyricDetailBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentLyricDetailBinding>inflateInternal(inflater, R.layout.fragment_lyric_detail, root, attachToRoot, component);
  }
}
