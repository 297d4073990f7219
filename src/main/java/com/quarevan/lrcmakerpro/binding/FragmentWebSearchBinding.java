/*
 * Declares the view fields and the view-model slot for the web search layout, and leaves the
 * binding logic to a subclass that implements setViewModel. The static inflate methods inflate
 * fragment_web_search1 through ViewDataBinding.inflateInternal, which returns the binding object
 * for that layout. The three-argument form only supplies DataBindingUtil's default component.
 * Every view field is final and set once in the constructor, so a binding instance always refers
 * to the same views.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.lyrics.WebSearchViewModel;

/**
 * Base binding for fragment_web_search1: the search bar, its buttons, the progress bar and the web
 * view, bound to a WebSearchViewModel.
 */
public abstract class FragmentWebSearchBinding extends ViewDataBinding {
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ImageView navButton;

  @NonNull
  public final ImageButton extractButton;

  @NonNull
  public final ImageButton reloadButton;

  @NonNull
  public final WebView webView;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The subclass setter stores the view model here and then announces the change by its property
   * id.
   */
  @Bindable
  protected WebSearchViewModel viewModel;

  /**
   * The subclass passes the views it found in the inflated layout in exactly this parameter order.
   * _localFieldCount is the number of observed fields that the subclass tracks by slot number.
   */
  protected FragmentWebSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchView searchView, ImageView navButton, ImageButton extractButton,
      ImageButton reloadButton, WebView webView, LinearLayout toolbar, ProgressBar progressBar,
      LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchView = searchView;
    this.navButton = navButton;
    this.extractButton = extractButton;
    this.reloadButton = reloadButton;
    this.webView = webView;
    this.toolbar = toolbar;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
  }

  /**
   * The implementing class stores the model, marks every dependent view stale and schedules a
   * rebind. A null model is accepted, and the views then fall back to their default values.
   */
  public abstract void setViewModel(@Nullable WebSearchViewModel viewModel);

  @NonNull
  public static FragmentWebSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A custom component passed here supplies binding adapters in place of the default one. The
    // returned binding is tied to fragment_web_search1.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_web_search1, root, attachToRoot, component);
  }
}
