/*
 * Typed binding for the fragment_text_filter_option layout: it exposes the option checkboxes, the
 * web dialog switch, the sample text and the OK and Cancel buttons, plus an enabled flag and a
 * TextWriterViewModel variable. The implementing class keeps the check states and sample text in
 * step with the view model and forwards checkbox and switch clicks to its toggle methods. The OK
 * and Cancel buttons are left for the caller to wire. Inflate through the static methods, then set
 * both variables.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.lyrics.TextWriterViewModel;

public abstract class TextFilterOptionBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final MaterialCheckBox singleSpacingCheck;

  @NonNull
  public final MaterialCheckBox stripLabelsCheck;

  @NonNull
  public final SwitchMaterial webDialogSwitch;

  @NonNull
  public final TextView sampleLabel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView sampleText;

  /**
   * Boxed and nullable; null is treated as false, which hides the web dialog switch.
   */
  @Bindable
  protected Boolean mEnabled;

  /**
   * Supplies the three option states and the live sample output. With null, clicks are ignored,
   * the checkboxes show unchecked and the switch shows checked.
   */
  @Bindable
  protected TextWriterViewModel mFilter;

  protected TextFilterOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton cancelButton, MaterialButton okButton, MaterialCheckBox singleSpacingCheck,
      MaterialCheckBox stripLabelsCheck, SwitchMaterial webDialogSwitch, TextView sampleLabel,
      TextView titleText, TextView sampleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.singleSpacingCheck = singleSpacingCheck;
    this.stripLabelsCheck = stripLabelsCheck;
    this.webDialogSwitch = webDialogSwitch;
    this.sampleLabel = sampleLabel;
    this.titleText = titleText;
    this.sampleText = sampleText;
  }

  public abstract void setEnabled(@Nullable Boolean enabled);

  public abstract void setFilter(@Nullable TextWriterViewModel filter);

  @NonNull
  public static TextFilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component overload used by the three-argument form.
   */
  @NonNull
  @Deprecated
  public static TextFilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_text_filter_option, root, attachToRoot, component);
  }
}
