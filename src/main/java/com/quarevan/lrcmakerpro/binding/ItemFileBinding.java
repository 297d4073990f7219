/*
 * Typed handle for one file row with a name label and a path label. A file name, a file path and a
 * StringCallback are supplied through abstract setters backed by protected fields that a
 * subclass's binding code reads; the inflate methods build R.layout.item_file and return the
 * binding.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.StringCallback;

public abstract class ItemFileBinding extends ViewDataBinding {
  protected ItemFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fileNameLabel, TextView filePathLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fileNameLabel = fileNameLabel;
    this.filePathLabel = filePathLabel;
  }

  public abstract void setFileName(String fileName);

  public abstract void setFileItem(StringCallback fileItem);

  public abstract void setFilePath(String filePath);

  /**
   * All three start null, so binding code that reads them before the setters run sees null.
   */
  protected StringCallback fileItem;

  protected String fileName;

  protected String filePath;

  public final TextView fileNameLabel;

  public final TextView filePathLabel;

  /**
   * Fills in DataBindingUtil's default component.
   */
  public static ItemFileBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFileBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<ItemFileBinding>inflateInternal(inflater, R.layout.item_file, root, attachToRoot, component);
  }
}
