/*
 * Declares a list row with one label text and two bindable values: a ListActionListener that loads
 * more items, and a loading flag. Concrete bindings store these through setLoadMoreHandler and
 * setLoading and decide how they reach the label. Inflation goes through
 * ViewDataBinding.inflateInternal with R.layout.item_more.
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
import com.quarevan.lrcmakerpro.callbacks.ListActionListener;

public abstract class ItemMoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelText;

  @Bindable
  protected ListActionListener mLoadMoreHandler;

  /**
   * A boxed Boolean, so it is null until setLoading runs; the concrete binding treats null as
   * false.
   */
  @Bindable
  protected Boolean mLoading;

  protected ItemMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelText = labelText;
  }

  public abstract void setLoadMoreHandler(@Nullable ListActionListener loadMoreHandler);

  public abstract void setLoading(@Nullable Boolean loading);

  @NonNull
  public static ItemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_more, root, attachToRoot, component);
  }
}
