/*
 * Typed handle for one download row, whose only view is titleLabel. A LibraryItem and an
 * EntityCallback are set through abstract methods; ItemDownloadBindingImpl stores them, shows the
 * item's file name and status on the label, and passes the item to the callback when the label is
 * clicked.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.EntityCallback;
import com.quarevan.lrcmakerpro.database.file.LibraryItem;

public abstract class ItemDownloadBinding extends ViewDataBinding {
  protected ItemDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleLabel = titleLabel;
  }

  public abstract void setDownloadItem(LibraryItem downloadItem);

  public abstract void setDownloadItemListener(EntityCallback downloadItemListener);

  /**
   * Protected so ItemDownloadBindingImpl can read the current listener at click time and the item
   * at bind time.
   */
  protected EntityCallback downloadItemListener;

  protected LibraryItem downloadItem;

  public final TextView titleLabel;

  public static ItemDownloadBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDownloadBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ItemDownloadBinding>inflateInternal(inflater, R.layout.item_download, root, attachToRoot, component);
  }
}
