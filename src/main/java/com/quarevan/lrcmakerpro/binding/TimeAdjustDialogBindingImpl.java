/*
 * Concrete binding for the time adjust dialog. It puts text into the label, observes liveText and
 * copies each value into the value text. It shows the confirm button only when a click listener is
 * set, routing its clicks through IndexClickListener id 1 to that listener. Setters and the
 * LiveData observer mark bits in dirtyFlags and request a rebind, and executeBindings clears them
 * and updates only the views each bit affects.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

public class TimeAdjustDialogBindingImpl extends TimeAdjustDialogBinding implements IndexClickListener.OnIndexClickListener {
private static final ViewDataBinding.IncludedLayouts NO_INCLUDES = null;
/**
 * The increase and decrease buttons have no binding expressions and map to slots 4 and 5.
 */
private static final SparseIntArray SPARSE_VIEW_IDS = new SparseIntArray();
static {
  SPARSE_VIEW_IDS.put(R.id.increase_time_btn, 4);
  SPARSE_VIEW_IDS.put(R.id.decrease_time_btn, 5);
}
private final LinearLayout rootLayout;
/**
 * Bits: 0x1 liveText or its value, 0x2 clickListener, 0x4 text, 0x8 full invalidation. The bits
 * 0x10 and 0x20 are set only on the local copy during binding.
 */
private long dirtyFlags = -1L;
public TimeAdjustDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
  this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, NO_INCLUDES, SPARSE_VIEW_IDS));
}
private TimeAdjustDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
  // Parameter order is label, value, decrease, increase, confirm, so slots 1, 2, 5, 4 and 3 are
  // cast in that order. The 1 reserves observed-field slot 0 for liveText.
  super(bindingComponent, root, 1
      , (TextView) bindings[1]
      , (TextView) bindings[2]
      , (MaterialButton) bindings[5]
      , (MaterialButton) bindings[4]
      , (MaterialButton) bindings[3]
      );
  this.timeLabelText.setTag(null);
  this.timeValueText.setTag(null);
  this.rootLayout = (LinearLayout) bindings[0];
  this.rootLayout.setTag(null);
  this.confirmButton.setTag(null);
  setRootTag(root);
  // listeners
  this.confirmClickListener = new IndexClickListener(this, 1);
  invalidateAll();
}

@Override
public void invalidateAll() {
  synchronized(this) {
      dirtyFlags = 0x8L;
  }
  requestRebind();
}

@Override
public boolean hasPendingBindings() {
  synchronized(this) {
      if (dirtyFlags != 0) {
          return true;
      }
  }
  return false;
}

@Override
public boolean setVariable(int variableId, Object variable)  {
  boolean variableSet = true;
    if (36 == variableId) {
        setClickListener((View.OnClickListener) variable);
    }
    else if (5 == variableId) {
        setText((String) variable);
    }
    else if (9 == variableId) {
        setLiveText((MutableLiveData<String>) variable);
    }
    else {
        variableSet = false;
    }
    return variableSet;
}

@Override
public void setText(String Text) {
  this.mText = Text;
  synchronized(this) {
    dirtyFlags |= 0x4L;
  }
  notifyPropertyChanged(5);
  super.requestRebind();
}

@Override
public void setLiveText(MutableLiveData<String> LiveText) {
  // Registers slot 0 before storing the field, so the new LiveData is observed from now on and the
  // previous one is released. Passing null stops observing.
  updateLiveDataRegistration(0, LiveText);
  this.mLiveText = LiveText;
  synchronized(this) {
    dirtyFlags |= 0x1L;
  }
  notifyPropertyChanged(9);
  super.requestRebind();
}

@Override
public void setClickListener(View.OnClickListener ClickListener) {
  this.mClickListener = ClickListener;
  synchronized(this) {
    dirtyFlags |= 0x2L;
  }
  notifyPropertyChanged(36);
  super.requestRebind();
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
  switch (localFieldId) {
    case 0 :
        return onTextLiveDataChanged((MutableLiveData<String>) object, fieldId);
  }
  return false;
}
/**
 * A value change on the observed LiveData sets 0x1. Returning true lets the framework schedule a
 * rebind, which refreshes only timeValueText (mask 0x9).
 */
private boolean onTextLiveDataChanged(MutableLiveData<String> LiveText, int fieldId) {
  switch (fieldId) {
    case 0: {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
  }
  return false;
}

/**
 * Only one view routes clicks here, so position is not checked. A null listener makes confirm
 * clicks no-ops, and the button is hidden in that case anyway.
 */
@Override
public final void onItemClick(int position, View view) {
  // localize variables for thread safety
  // clickListener
  View.OnClickListener clickListener = mClickListener;
  // clickListener != null
  boolean clickListenerJavaLangObjectNull = false;

  clickListenerJavaLangObjectNull = (clickListener) != (null);
  if (clickListenerJavaLangObjectNull) {

    clickListener.onClick(view);
  }
}

@Override
protected void executeBindings() {
  // Copies and clears the flags under the lock, so updates during binding trigger another pass
  // instead of being lost.
  long dirtyFlags = 0;
  synchronized(this) {
    dirtyFlags = this.dirtyFlags;
    this.dirtyFlags = 0;
  }
  // localize variables for thread safety
  // clickListener
  View.OnClickListener clickListener = mClickListener;
  // text
  String text = mText;
  // liveText
  LiveData<String> liveText = mLiveText;
  // (clickListener == null) ? View.GONE : View.VISIBLE
  int clickListenerViewGONEViewVISIBLE = 0;
  // clickListener == null
  boolean clickListenerJavaLangObjectNull = false;
  // liveText.getValue()
  String liveTextGetValue = null;


  // For example, setClickListener(null) sets 0x2, which passes mask 0xa, so the confirm button
  // becomes GONE; any non-null listener makes it VISIBLE.
  if ((dirtyFlags & 0xaL) != 0) {

    clickListenerJavaLangObjectNull = (clickListener) == (null);
    if (((dirtyFlags & 0xaL) != 0)) {
      if (clickListenerJavaLangObjectNull) {
        dirtyFlags |= 0x20L;
      }
      else {
        dirtyFlags |= 0x10L;
      }
    }
        clickListenerViewGONEViewVISIBLE = ((clickListenerJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
  }
  // The value is read on a liveText swap, a value change or a full rebind; a null liveText leaves
  // the value text null.
  if ((dirtyFlags & 0x9L) != 0) {

        if (liveText != null) {
          // read liveText.getValue()
          liveTextGetValue = liveText.getValue();
        }
  }
  // The label updates only on setText or a full rebind.
  if ((dirtyFlags & 0xcL) != 0) {
        TextViewBindingAdapter.setText(this.timeLabelText, text);
  }
  if ((dirtyFlags & 0x9L) != 0) {
        TextViewBindingAdapter.setText(this.timeValueText, liveTextGetValue);
  }
  if ((dirtyFlags & 0x8L) != 0) {

    // The confirm handler is a fixed object, so it is attached once on full rebind and looks up
    // the current listener at click time.
    this.confirmButton.setOnClickListener(confirmClickListener);
  }
  if ((dirtyFlags & 0xaL) != 0) {

    this.confirmButton.setVisibility(clickListenerViewGONEViewVISIBLE);
  }
}
// Listener Stub Implementations
private final View.OnClickListener confirmClickListener;
}
