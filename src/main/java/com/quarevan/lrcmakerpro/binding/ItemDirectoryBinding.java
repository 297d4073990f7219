/*
 * Binds one directory row: the text shows the DirectoryItem's name, and tapping the row hands that
 * item to a ModelCallback. setItem and setCallback store their value, set a dirty bit under a
 * lock, announce the property id and request a rebind. executeBindings then clears the bits and
 * writes only the views they affect. The click listener is created once and attached on the full
 * rebind. onItemClick reads mCallback and mItem at tap time, so swapping either of them needs no
 * re-attach. No LiveData is observed, so onFieldChange never reports a change.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ModelCallback;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.model.DirectoryItem;

/**
 * Binding for item_directory: one directory row showing the item's name; a tap hands the item to
 * the callback. Dirty bits: 0x1 item, 0x2 callback, 0x4 full rebind.
 */
public class ItemDirectoryBinding extends ViewDataBinding implements IndexClickListener.OnIndexClickListener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final TextView mboundView1;

  @Nullable
  protected DirectoryItem mItem;

  @Nullable
  protected ModelCallback mCallback;

  private final View.OnClickListener mCallback1;
  private long mDirtyFlags = -1L;

  public ItemDirectoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a two-slot array: index 0 is the root LinearLayout and index 1 is the
    // TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ItemDirectoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, which matches onFieldChange always returning false.
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Created before invalidateAll, so the first full pass, bit 0x4, has a listener to attach.
    mCallback1 = new IndexClickListener(this, 1);
    invalidateAll();
  }

  public void setItem(@Nullable DirectoryItem item) {
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Ids 23 and 25 match those that setVariable routes to these setters.
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  public void setCallback(@Nullable ModelCallback callback) {
    this.mCallback = callback;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int sourceId, View view) {
    ModelCallback callback = this.mCallback;
    // With no callback set, the tap is dropped. A null item is still passed through to the
    // callback.
    if (callback != null) {
      callback.onItemClick(this.mItem);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (23 == variableId) {
      setItem((DirectoryItem) variable);
    } else if (25 == variableId) {
      setCallback((ModelCallback) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DirectoryItem item = mItem;
    // The listener is attached only on the full rebind, because mCallback1 never changes.
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView0.setOnClickListener(mCallback1);
    }
    // Mask 0x5 means the item changed or a full rebind. The callback bit 0x2 is in no mask,
    // because the callback is read only at tap time. A null item shows null text.
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getName() : null);
    }
  }

  @NonNull
  public static ItemDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_directory, root, attachToRoot, component);
  }
}
