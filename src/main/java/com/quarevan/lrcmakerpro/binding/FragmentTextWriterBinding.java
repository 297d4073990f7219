/*
 * Declares the data-binding class for the text writer screen. It exposes public fields for the ad
 * container, floating action button, hint text, text editor and nested scroll view, plus the click
 * listener and view model variables that the layout reads. inflate passes the fixed layout to
 * ViewDataBinding.inflateInternal, and the subclass FragmentTextWriterBindingImpl implements the
 * two setters.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.lyrics.TextWriterViewModel;

public abstract class FragmentTextWriterBinding extends ViewDataBinding {
  // variables
  protected View.OnClickListener mClickListener;
  /**
   * Protected so the subclass can read them during a rebind; they are written through the setters
   * below.
   */
  protected TextWriterViewModel mViewModel;

  // views
  @NonNull
  public final FrameLayout adContainer;
  @NonNull
  public final FloatingActionButton fab;
  @NonNull
  public final TextView hintText;
  @NonNull
  public final EditText textEditor;
  @NonNull
  public final NestedScrollView textScrollView;

  protected FragmentTextWriterBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
          , FrameLayout adContainer
          , FloatingActionButton fab
          , TextView hintText, EditText textEditor
          , NestedScrollView textScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.fab = fab;
    this.hintText = hintText;
    this.textEditor = textEditor;
    this.textScrollView = textScrollView;
  }

  @NonNull
  public static FragmentTextWriterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTextWriterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // attachToRoot is passed through, so with true the inflated layout is added to root.
    return (FragmentTextWriterBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_text_writer, root, attachToRoot, bindingComponent);
  }

  /**
   * Implementations record the value, set its dirty bit and schedule a rebind rather than updating
   * views at once.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setViewModel(@Nullable TextWriterViewModel viewModel);
}
