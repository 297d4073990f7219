/*
 * Declares the data-binding class for the download detail screen. It exposes public fields for the
 * ad container, the copy, download and edit buttons, the scroll view, the status and message texts
 * and the progress bar. It also holds the view model and click listener variables that the layout
 * reads. inflate hands the fixed layout to ViewDataBinding.inflateInternal and casts the result.
 * The subclass FragmentDownloadDetailBindingImpl implements the two abstract setters and turns the
 * variables into view state.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsSearchViewModel;

public abstract class FragmentDownloadDetailBinding extends ViewDataBinding {
  // variables
  protected LyricsSearchViewModel mViewModel;
  protected View.OnClickListener mClickListener;

  // views
  @NonNull
  public final FrameLayout adContainer;
  @NonNull
  public final MaterialButton copyButton;
  @NonNull
  public final MaterialButton downloadButton;
  @NonNull
  public final MaterialButton editButton;
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final TextView statusText;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView messageText;

  protected FragmentDownloadDetailBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
          , FrameLayout adContainer, MaterialButton copyButton
          , MaterialButton downloadButton
          , MaterialButton editButton
          , ScrollView scrollView, TextView statusText
          , ProgressBar progressBar, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.copyButton = copyButton;
    this.downloadButton = downloadButton;
    this.editButton = editButton;
    this.scrollView = scrollView;
    this.statusText = statusText;
    this.progressBar = progressBar;
    this.messageText = messageText;
  }

  @NonNull
  public static FragmentDownloadDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDownloadDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // attachToRoot is passed through unchanged, so with true the inflated layout is added to root.
    return (FragmentDownloadDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_download_detail, root, attachToRoot, bindingComponent);
  }

  /**
   * Implementations store the listener, set its dirty bit and request a rebind rather than
   * touching views at once; the view model setter follows the same pattern.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setViewModel(@Nullable LyricsSearchViewModel viewModel);
}
