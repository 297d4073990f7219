/*
 * Wires the colour picker's 21 buttons to one integer callback. Each tap reaches onItemClick with
 * the button's callback index, which is passed on as the choice, except that the cancel button's
 * index 20 becomes -1. The constructor maps 22 views, clears their tags, builds one
 * IndexClickListener per button and ends with invalidateAll. setClickListener stores the callback
 * and sets bit 0x1. Only a pass that sees that bit with a non-null callback attaches the
 * listeners. Once attached they stay in place, and each tap reads whatever callback is current at
 * that moment.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.IntCallback;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Binding for fragment_color_picker: the current-colour button (choice 0), the 19 palette buttons
 * (choices 1 to 19) and a cancel button (choice -1). The buttons report their choice to the
 * IntCallback variable; without one they keep whatever listeners the screen sets on them.
 * Dirty bits: 0x1 clickListener, 0x2 full rebind.
 */
public class FragmentColorPickerBinding extends ViewDataBinding implements IndexClickListener.OnIndexClickListener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final android.util.SparseIntArray sViewsWithIds = null;

  @NonNull
  public final ImageButton currentColorButton;

  @NonNull
  public final ImageButton colorButton1;

  @NonNull
  public final ImageButton colorButton2;

  @NonNull
  public final ImageButton colorButton3;

  @NonNull
  public final ImageButton colorButton4;

  @NonNull
  public final ImageButton colorButton5;

  @NonNull
  public final ImageButton colorButton6;

  @NonNull
  public final ImageButton colorButton7;

  @NonNull
  public final ImageButton colorButton8;

  @NonNull
  public final ImageButton colorButton9;

  @NonNull
  public final ImageButton colorButton10;

  @NonNull
  public final ImageButton colorButton11;

  @NonNull
  public final ImageButton colorButton12;

  @NonNull
  public final ImageButton colorButton13;

  @NonNull
  public final ImageButton colorButton14;

  @NonNull
  public final ImageButton colorButton15;

  @NonNull
  public final ImageButton colorButton16;

  @NonNull
  public final ImageButton colorButton17;

  @NonNull
  public final ImageButton colorButton18;

  @NonNull
  public final ImageButton colorButton19;

  /**
   * The cancel button sits in binding slot 21 but uses callback index 20; every button's slot is
   * one more than its callback index.
   */
  @NonNull
  private final ImageButton mboundView21;

  @Nullable
  protected IntCallback mClickListener;

  /**
   * One listener per button, indexed by callback index 0 to 20. They are built once in the
   * constructor and reused by every pass.
   */
  private final View.OnClickListener[] mCallbacks = new View.OnClickListener[21];
  private long mDirtyFlags = -1L;

  public FragmentColorPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 22 slots: the root at 0 and the 21 buttons at 1 to 21.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }

  private FragmentColorPickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    // Slot n holds the button whose callback index is n - 1. For example, slot 20 is
    // colorButton19, which reports choice 19.
    this.currentColorButton = (ImageButton) bindings[1];
    this.currentColorButton.setTag(null);
    this.colorButton1 = (ImageButton) bindings[2];
    this.colorButton1.setTag(null);
    this.colorButton2 = (ImageButton) bindings[3];
    this.colorButton2.setTag(null);
    this.colorButton3 = (ImageButton) bindings[4];
    this.colorButton3.setTag(null);
    this.colorButton4 = (ImageButton) bindings[5];
    this.colorButton4.setTag(null);
    this.colorButton5 = (ImageButton) bindings[6];
    this.colorButton5.setTag(null);
    this.colorButton6 = (ImageButton) bindings[7];
    this.colorButton6.setTag(null);
    this.colorButton7 = (ImageButton) bindings[8];
    this.colorButton7.setTag(null);
    this.colorButton8 = (ImageButton) bindings[9];
    this.colorButton8.setTag(null);
    this.colorButton9 = (ImageButton) bindings[10];
    this.colorButton9.setTag(null);
    this.colorButton10 = (ImageButton) bindings[11];
    this.colorButton10.setTag(null);
    this.colorButton11 = (ImageButton) bindings[12];
    this.colorButton11.setTag(null);
    this.colorButton12 = (ImageButton) bindings[13];
    this.colorButton12.setTag(null);
    this.colorButton13 = (ImageButton) bindings[14];
    this.colorButton13.setTag(null);
    this.colorButton14 = (ImageButton) bindings[15];
    this.colorButton14.setTag(null);
    this.colorButton15 = (ImageButton) bindings[16];
    this.colorButton15.setTag(null);
    this.colorButton16 = (ImageButton) bindings[17];
    this.colorButton16.setTag(null);
    this.colorButton17 = (ImageButton) bindings[18];
    this.colorButton17.setTag(null);
    this.colorButton18 = (ImageButton) bindings[19];
    this.colorButton18.setTag(null);
    this.colorButton19 = (ImageButton) bindings[20];
    this.colorButton19.setTag(null);
    this.mboundView21 = (ImageButton) bindings[21];
    this.mboundView21.setTag(null);
    // Links the root view back to this binding so the binding can later be found from the view.
    setRootTag(root);
    // index 0 is the current colour, 1..19 the palette, 20 the cancel button (choice -1)
    mCallbacks[0] = new IndexClickListener(this, 0);
    mCallbacks[1] = new IndexClickListener(this, 1);
    mCallbacks[2] = new IndexClickListener(this, 2);
    mCallbacks[3] = new IndexClickListener(this, 3);
    mCallbacks[4] = new IndexClickListener(this, 4);
    mCallbacks[5] = new IndexClickListener(this, 5);
    mCallbacks[6] = new IndexClickListener(this, 6);
    mCallbacks[7] = new IndexClickListener(this, 7);
    mCallbacks[8] = new IndexClickListener(this, 8);
    mCallbacks[9] = new IndexClickListener(this, 9);
    mCallbacks[10] = new IndexClickListener(this, 10);
    mCallbacks[11] = new IndexClickListener(this, 11);
    mCallbacks[12] = new IndexClickListener(this, 12);
    mCallbacks[13] = new IndexClickListener(this, 13);
    mCallbacks[14] = new IndexClickListener(this, 14);
    mCallbacks[15] = new IndexClickListener(this, 15);
    mCallbacks[16] = new IndexClickListener(this, 16);
    mCallbacks[17] = new IndexClickListener(this, 17);
    mCallbacks[18] = new IndexClickListener(this, 18);
    mCallbacks[19] = new IndexClickListener(this, 19);
    mCallbacks[20] = new IndexClickListener(this, 20);
    // invalidateAll sets only bit 0x2, which executeBindings does not test, so construction alone
    // attaches no listeners.
    invalidateAll();
  }

  public void setClickListener(@Nullable IntCallback clickListener) {
    // Storing null leaves any listeners already attached on the buttons. Taps then still reach
    // onItemClick and are dropped there.
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // 25 is the id setVariable accepts for this listener; both places must agree.
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int index, View view) {
    // Read once into a local, so a setClickListener call cannot turn it null between the check and
    // the call.
    IntCallback clickListener = this.mClickListener;
    if (clickListener != null) {
      // A tap on colorButton7 arrives with index 7 and reports 7. The current-colour button
      // reports 0, and the cancel button arrives with 20 and reports -1.
      clickListener.onValue(index == 20 ? -1 : index);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any id other than 25 returns false, telling the caller the variable does not belong to this
    // layout.
    if (25 == variableId) {
      setClickListener((IntCallback) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites pending bits, including 0x1. A setClickListener made just before this call
      // therefore loses its bit, and the listeners wait for the next setClickListener.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True while any bit is set, even 0x2 alone, which a pass clears without touching a view.
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // The flags are taken and cleared in one locked step, so a setter running during the pass
      // leaves its bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The callbacks go on once a listener is given, so a screen that sets its own click
    // listeners on the buttons keeps them.
    if ((dirtyFlags & 0x1L) != 0 && mClickListener != null) {
      // A later setClickListener repeats these calls with the same objects, so each button still
      // ends with exactly one listener from mCallbacks.
      this.currentColorButton.setOnClickListener(mCallbacks[0]);
      this.colorButton1.setOnClickListener(mCallbacks[1]);
      this.colorButton2.setOnClickListener(mCallbacks[2]);
      this.colorButton3.setOnClickListener(mCallbacks[3]);
      this.colorButton4.setOnClickListener(mCallbacks[4]);
      this.colorButton5.setOnClickListener(mCallbacks[5]);
      this.colorButton6.setOnClickListener(mCallbacks[6]);
      this.colorButton7.setOnClickListener(mCallbacks[7]);
      this.colorButton8.setOnClickListener(mCallbacks[8]);
      this.colorButton9.setOnClickListener(mCallbacks[9]);
      this.colorButton10.setOnClickListener(mCallbacks[10]);
      this.colorButton11.setOnClickListener(mCallbacks[11]);
      this.colorButton12.setOnClickListener(mCallbacks[12]);
      this.colorButton13.setOnClickListener(mCallbacks[13]);
      this.colorButton14.setOnClickListener(mCallbacks[14]);
      this.colorButton15.setOnClickListener(mCallbacks[15]);
      this.colorButton16.setOnClickListener(mCallbacks[16]);
      this.colorButton17.setOnClickListener(mCallbacks[17]);
      this.colorButton18.setOnClickListener(mCallbacks[18]);
      this.colorButton19.setOnClickListener(mCallbacks[19]);
      // The cancel button takes callback index 20, which onItemClick turns into -1.
      this.mboundView21.setOnClickListener(mCallbacks[20]);
    }
  }

  @NonNull
  public static FragmentColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_color_picker and returns its binding. The 22-slot mapping above must match
    // that layout's tagged views.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_color_picker, root, attachToRoot, component);
  }
}
