/*
 * Typed handle for the lyric search results layout: a FrameLayout container, an empty-state
 * TextView, a RecyclerView list and a ProgressBar, stored in public final fields at construction.
 * An ItemListAdapter and a LyricsSearchViewModel are supplied through abstract setters backed by
 * protected fields, and inflate builds R.layout.fragment_lyric_displayer and returns the binding.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.ItemListAdapter;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsSearchViewModel;

public abstract class FragmentLyricDisplayerBinding extends ViewDataBinding {
  protected FragmentLyricDisplayerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container, TextView emptyView, RecyclerView list,
      ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.emptyView = emptyView;
    this.list = list;
    this.progress = progress;
  }

  public abstract void setAdapter(ItemListAdapter adapter);

  public abstract void setViewModel(LyricsSearchViewModel viewModel);

  /**
   * Protected so a subclass's binding code can read the adapter and view model; both are null
   * until their setters run.
   */
  protected ItemListAdapter adapter;

  protected LyricsSearchViewModel viewModel;

  public final FrameLayout container;

  public final TextView emptyView;

  public final RecyclerView list;

  public final ProgressBar progress;

  /**
   * Shortcut that fills in DataBindingUtil's default component.
   */
  public static FragmentLyricDisplayerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLyricDisplayerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentLyricDisplayerBinding>inflateInternal(inflater, R.layout.fragment_lyric_displayer, root, attachToRoot, component);
  }
}
