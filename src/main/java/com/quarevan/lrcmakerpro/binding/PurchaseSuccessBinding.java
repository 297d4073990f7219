/*
 * Inflates dialog_purchase_success and holds its FrameLayout root and the success_layout panel.
 * The constructor is private, so inflate is the only way to build it.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quarevan.lrcmakerpro.R;

/**
 * View holder for dialog_purchase_success: a FrameLayout root (the explosion overlay is added to
 * it) around the success_layout panel.
 */
public final class PurchaseSuccessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout successLayout;

  private PurchaseSuccessBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout successLayout) {
    this.rootView = rootView;
    this.successLayout = successLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and then added by hand if asked. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_purchase_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    LinearLayout successLayout = root.findViewById(R.id.success_layout);
    // A layout without success_layout fails here, with the resource name in the message, instead
    // of leaving a null field.
    if (successLayout == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(R.id.success_layout)));
    }
    // The cast requires the layout's root to be a FrameLayout. Any other root throws
    // ClassCastException.
    return new PurchaseSuccessBinding((FrameLayout) root, successLayout);
  }
}
