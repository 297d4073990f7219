/*
 * Wraps the item_sub_line_adjustable layout, whose root is itself the sub-line TextView, so
 * getRoot and subLineText return the same view. inflate inflates the layout detached, optionally
 * adds the view to parent and then calls bind.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarevan.lrcmakerpro.R;

public final class ItemSubLineAdjustableBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView subLineText;

  private ItemSubLineAdjustableBinding(@NonNull TextView rootView, @NonNull TextView subLineText) {
    this.rootView = rootView;
    this.subLineText = subLineText;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubLineAdjustableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sub_line_adjustable, parent, false);
    // attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubLineAdjustableBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly; a root that is not a TextView fails the cast below with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView subLineText = (TextView) rootView;

    return new ItemSubLineAdjustableBinding(subLineText, subLineText);
  }
}
