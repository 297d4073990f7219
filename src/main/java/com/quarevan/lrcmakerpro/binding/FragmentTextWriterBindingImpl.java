/*
 * Shows the lyrics of a TextWriterViewModel in the text editor and forwards floating action button
 * clicks to a single listener. Setters only set bits in mDirtyFlags and request a rebind;
 * executeBindings takes and clears those bits under the lock and applies them. Nothing is
 * observed, so the lyrics are read once per pass. A later change inside the view model only
 * appears after setViewModel or invalidateAll.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.TextWriterViewModel;

public class FragmentTextWriterBindingImpl extends FragmentTextWriterBinding implements IndexClickListener.OnIndexClickListener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 3, 4 and 5 of the six mapped slots hold views that have IDs but no binding expressions.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ad_container, 3);
    sViewsWithIds.put(R.id.text_scrollView, 4);
    sViewsWithIds.put(R.id.hint_text, 5);
  }

  // dirty bits: 0x1 view model, 0x2 click listener, 0x4 all
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  // listeners
  private final View.OnClickListener mCallback1;

  public FragmentTextWriterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  @Override
  public void setViewModel(@Nullable TextWriterViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
        mDirtyFlags |= (0x1L);
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
        mDirtyFlags |= (0x2L);
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  /**
   * The index is ignored because the fab's is the only callback. The listener is read at click
   * time, so a null listener drops the click.
   */
  @Override
  public final void onItemClick(int id, View view) {
    // mClickListener
    View.OnClickListener mClickListener = this.mClickListener;
    // mClickListener != null
    boolean mClickListenerJavaLangObjectNull = false;

    mClickListenerJavaLangObjectNull = (mClickListener) != (null);
    if (mClickListenerJavaLangObjectNull) {
      mClickListener.onClick(view);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    TextWriterViewModel mViewModel = this.mViewModel;
    String mViewModelLyrics = null;
    // 0x5 covers view model and all; a click listener change alone (0x2) leaves the editor text
    // untouched.
    long viewModelDirty = dirtyFlags & 0x5L;

    // With a null view model, mViewModelLyrics stays null and the editor text is set to null,
    // clearing it.
    if (viewModelDirty != 0 && mViewModel != null) {
        mViewModelLyrics = mViewModel.getLyrics();
    }
    if ((dirtyFlags & 0x4L) != 0) {
        // The fab callback is installed only on the full pass that invalidateAll starts, and the
        // constructor runs that pass.
        this.fab.setOnClickListener(this.mCallback1);
    }
    if (viewModelDirty != 0) {
        TextViewBindingAdapter.setText(this.textEditor, mViewModelLyrics);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4;
    }
    requestRebind();
  }

  private FragmentTextWriterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // The 0 passed up means no local fields are observed, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
      , (FrameLayout) bindings[3]
      , (FloatingActionButton) bindings[2]
      , (TextView) bindings[5]
      , (EditText) bindings[1]
      , (NestedScrollView) bindings[4]
      );
    this.fab.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clearing tags on the fab, root and editor drops the layout's binding tags that mapBindings
    // matched on.
    this.textEditor.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new IndexClickListener(this, 1);
    // invalidate all
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Uses the same variable IDs the setters notify with; unknown IDs return false and leave
      // everything unchanged.
      if (33 == variableId) {
            setViewModel((TextWriterViewModel) variable);
        }
        else if (25 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

}
