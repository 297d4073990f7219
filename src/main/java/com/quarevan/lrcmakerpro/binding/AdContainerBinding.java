/*
 * Wraps the inflated item_ad_container layout so callers get typed access to the FrameLayout that
 * will hold an ad; inflate builds the view, adds it to the parent when asked, and returns a
 * binding whose root and container are that one view.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quarevan.lrcmakerpro.R;

/**
 * View holder for item_ad_container: the layout's root is the FrameLayout that holds the ad, so
 * rootView and container are the same object.
 */
public final class AdContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private AdContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets the parent supply layout parameters
    // while inflate still returns the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.item_ad_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout's root element to be a FrameLayout; any other root throws
    // ClassCastException here.
    FrameLayout container = (FrameLayout) root;
    return new AdContainerBinding(container, container);
  }
}
