/*
 * Declares the rating dialog's three buttons and two texts, plus one bindable click listener, and
 * inflates the matching layout into a binding object. A concrete binding passes the five views to
 * the constructor, which keeps them in final fields, and implements setClickListener. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with R.layout.fragment_dialog_rating. The
 * three-argument overload supplies DataBindingUtil's default component.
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
import com.quarevan.lrcmakerpro.R;

public abstract class FragmentDialogRatingBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton laterButton;

  @NonNull
  public final MaterialButton neverButton;

  @NonNull
  public final MaterialButton rateButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  /**
   * One listener serves the later, never and rate buttons alike, so whoever sets it must tell them
   * apart by the View passed to onClick.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected FragmentDialogRatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton laterButton, MaterialButton neverButton, MaterialButton rateButton,
      TextView titleText, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.laterButton = laterButton;
    this.neverButton = neverButton;
    this.rateButton = rateButton;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static FragmentDialogRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_rating, root, attachToRoot, component);
  }
}
