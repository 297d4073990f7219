/*
 * Declares the views and bindable state of the delete-lyric confirmation layout and leaves both
 * setters abstract for a subclass to implement. The static inflate methods load
 * R.layout.fragment_dialog_delete_lyric through ViewDataBinding.inflateInternal, which returns the
 * concrete binding created for that layout.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;

/**
 * Base binding for fragment_dialog_delete_lyric: the confirmation message and its confirm button.
 */
public abstract class FragmentDialogDeleteLyricBinding extends ViewDataBinding {
  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button confirmButton;

  @Bindable
  protected String message;

  @Bindable
  protected View.OnClickListener listener;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The shown subclass passes 0 because it
   * observes no fields.
   */
  protected FragmentDialogDeleteLyricBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView messageText, Button confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
    this.confirmButton = confirmButton;
  }

  public abstract void setMessage(@Nullable String message);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static FragmentDialogDeleteLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. Callers that have their own component call the
    // overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogDeleteLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_delete_lyric, root, attachToRoot, component);
  }
}
