/*
 * Declares the rename dialog's title text, name input and save button, plus three bindable values:
 * the dialog title, the current name and a click listener. A concrete binding stores the views
 * through the constructor and implements the three setters. Inflation goes through
 * ViewDataBinding.inflateInternal with R.layout.fragment_dialog_rename, and the three-argument
 * overload supplies DataBindingUtil's default component.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.quarevan.lrcmakerpro.R;

public abstract class FragmentDialogRenameBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final MaterialButton saveButton;

  @Bindable
  protected String mDialogTitle;

  @Bindable
  protected String mCurrentName;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * The views are assigned once here; the NonNull annotations on the fields expect a concrete
   * binding to pass all three.
   */
  protected FragmentDialogRenameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextInputEditText nameInput, MaterialButton saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.nameInput = nameInput;
    this.saveButton = saveButton;
  }

  public abstract void setDialogTitle(@Nullable String dialogTitle);

  public abstract void setCurrentName(@Nullable String currentName);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static FragmentDialogRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit binding component; the three-argument inflate
   * delegates here.
   */
  @NonNull
  @Deprecated
  public static FragmentDialogRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_rename, root, attachToRoot, component);
  }
}
