/*
 * Typed binding for the fragment_dialog_time_adjust layout: it exposes the time label and value
 * texts, the increase, decrease and confirm buttons, and three variables. The implementing class
 * shows text in the label and follows the liveText LiveData in the value text. It uses
 * clickListener both to handle confirm clicks and to decide whether the confirm button is shown.
 * The increase and decrease buttons have no binding expressions and are left for the caller to
 * wire.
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
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;

public abstract class TimeAdjustDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView timeLabelText;

  @NonNull
  public final MaterialButton increaseTimeButton;

  @NonNull
  public final MaterialButton decreaseTimeButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView timeValueText;

  /**
   * Null hides the confirm button; a non-null value makes it visible and receives its clicks.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Observed while set, so a new value updates timeValueText without calling a setter again.
   */
  @Bindable
  protected MutableLiveData<String> mLiveText;

  /**
   * Plain label text; it is not observed, so changes need another setText call.
   */
  @Bindable
  protected String mText;

  protected TimeAdjustDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView timeLabelText, TextView timeValueText, MaterialButton decreaseTimeButton,
      MaterialButton increaseTimeButton, MaterialButton confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeLabelText = timeLabelText;
    this.timeValueText = timeValueText;
    this.decreaseTimeButton = decreaseTimeButton;
    this.increaseTimeButton = increaseTimeButton;
    this.confirmButton = confirmButton;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setLiveText(@Nullable MutableLiveData<String> liveText);

  public abstract void setText(@Nullable String text);

  @NonNull
  public static TimeAdjustDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeAdjustDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_time_adjust, root, attachToRoot, component);
  }
}
