/*
 * Binds a linear dialog layout to a LocationViewModel. The message text follows the model's
 * message LiveData, and the write button is shown only when the model reports write mode. Setters
 * mark a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits and updates only the views they cover. Both buttons hold IndexClickListener callbacks that
 * come back to onItemClick, which hands every click to the listener current at that moment, so a
 * new listener never needs the buttons rewired.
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
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.LocationViewModel;

/**
 * Binding for fragment_dialog_android_r: the location message from the LocationViewModel, the
 * read-folder button (read_directory) and the write-folder button, which shows only in write mode.
 * Both buttons report to one click listener. Dirty bits: 0x1 message, 0x2 viewModel,
 * 0x4 clickListener, 0x8 full rebind.
 */
public class FragmentDialogAndroidRBinding extends ViewDataBinding implements IndexClickListener.OnIndexClickListener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final TextView messageText;

  @NonNull
  private final MaterialButton readButton;

  @NonNull
  private final MaterialButton writeButton;

  @Nullable
  protected LocationViewModel mViewModel;

  @Nullable
  protected View.OnClickListener mClickListener;

  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;
  /**
   * Starts with every bit set. The constructor's invalidateAll replaces it with 0x8 before any
   * pass runs.
   */
  private long mDirtyFlags = -1L;

  public FragmentDialogAndroidRBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentDialogAndroidRBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the count of observed fields. Slot 0 is the message LiveData, watched through
    // onFieldChange.
    super(bindingComponent, root, 1);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.messageText = (TextView) bindings[1];
    this.messageText.setTag(null);
    this.readButton = (MaterialButton) bindings[2];
    this.readButton.setTag(null);
    this.writeButton = (MaterialButton) bindings[3];
    this.writeButton.setTag(null);
    setRootTag(root);
    // Ids 1 and 2 tell the read and write buttons apart, but onItemClick ignores the id, so both
    // buttons reach the same listener.
    mCallback1 = new IndexClickListener(this, 1);
    mCallback2 = new IndexClickListener(this, 2);
    invalidateAll();
  }

  public void setViewModel(@Nullable LocationViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // 33 is the id that setVariable maps back to this setter, so the two numbers must stay equal.
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      // No mask in executeBindings tests 0x4. The new listener still takes effect because
      // onItemClick reads mClickListener on each click.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int sourceId, View view) {
    View.OnClickListener clickListener = this.mClickListener;
    if (clickListener != null) {
      clickListener.onClick(view);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (33 == variableId) {
      setViewModel((LocationViewModel) variable);
    } else if (25 == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only a whole-value change (fieldId 0) of slot 0, the message LiveData, marks the message
    // bit. Anything else returns false and starts no rebind.
    if (localFieldId == 0 && fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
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
    LocationViewModel viewModel = mViewModel;
    String message = null;
    // GONE is the default, so a missing view model, or a model not in write mode, hides the write
    // button.
    int writeVisibility = View.GONE;
    // 0xb combines message 0x1, viewModel 0x2 and full rebind 0x8. A click-listener change alone
    // (0x4) skips this block.
    if ((dirtyFlags & 0xbL) != 0) {
      MutableLiveData<String> viewModelMessage = viewModel != null ? viewModel.getMessage() : null;
      // Registers slot 0 with the current model's message LiveData, so after setViewModel the
      // observer follows the new model. With no model, the slot is given null.
      updateLiveDataRegistration(0, viewModelMessage);
      message = viewModelMessage != null ? viewModelMessage.getValue() : null;
      if (viewModel != null && viewModel.isWriteMode()) {
        writeVisibility = View.VISIBLE;
      }
    }
    if ((dirtyFlags & 0xbL) != 0) {
      TextViewBindingAdapter.setText(this.messageText, message);
      this.writeButton.setVisibility(writeVisibility);
    }
    // The callbacks are final and never replaced, so they are attached only on a full rebind.
    if ((dirtyFlags & 0x8L) != 0) {
      this.readButton.setOnClickListener(mCallback1);
      this.writeButton.setOnClickListener(mCallback2);
    }
  }

  @NonNull
  public static FragmentDialogAndroidRBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogAndroidRBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_android_r, root, attachToRoot, component);
  }
}
