/*
 * Holds typed references to the counter text and the two time buttons of the dialog_offset layout,
 * whose root is a LinearLayout. Callers either inflate the layout through inflate, which ends in
 * bind, or pass an existing root to bind directly. bind looks up each child by ID and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarevan.lrcmakerpro.R;

public final class DialogOffsetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final ImageButton decreaseButton;

  @NonNull
  public final ImageButton increaseButton;

  private DialogOffsetBinding(@NonNull LinearLayout rootView, @NonNull TextView counterText,
      @NonNull ImageButton decreaseButton, @NonNull ImageButton increaseButton) {
    this.rootView = rootView;
    this.counterText = counterText;
    this.decreaseButton = decreaseButton;
    this.increaseButton = increaseButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOffsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added afterwards, so the view handed to
    // bind is the inflated root and not the parent. attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_offset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOffsetBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its lookup, so a break leaves id holding the missing view's
    // ID for the message built after the block.
    missingId: {
      id = R.id.counter;
      TextView counterText = (TextView) rootView.findViewById(id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.decrease_time_btn;
      ImageButton decreaseButton = (ImageButton) rootView.findViewById(id);
      if (decreaseButton == null) {
        break missingId;
      }

      id = R.id.increase_time_btn;
      ImageButton increaseButton = (ImageButton) rootView.findViewById(id);
      if (increaseButton == null) {
        break missingId;
      }

      return new DialogOffsetBinding((LinearLayout) rootView, counterText, decreaseButton,
          increaseButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
