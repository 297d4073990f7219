/*
 * Holds the downloads screen's root frame and its RecyclerView, and moves an adapter from the
 * binding variables onto that list. setAdapter, or setVariable with id 1, records the adapter and
 * sets dirty bit 0x1. The next executeBindings then hands the adapter to the RecyclerView. Because
 * construction ends with invalidateAll, the first pass runs even if no adapter is ever set.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.RecordAdapter;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsLibraryViewModel;

/**
 * Binding for fragment_downloads: the list of download records, fed by the RecordAdapter variable.
 * Dirty bits: 0x1 adapter, 0x2 viewModel, 0x4 full rebind.
 */
public class DownloadsBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final FrameLayout mboundView0;

  @NonNull
  public final RecyclerView recyclerView;

  @Nullable
  protected RecordAdapter mAdapter;

  @Nullable
  protected LyricsLibraryViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public DownloadsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two tagged views are mapped: the FrameLayout root into slot 0 and the RecyclerView into slot
    // 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private DownloadsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.recyclerView = (RecyclerView) bindings[1];
    this.recyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void setAdapter(@Nullable RecordAdapter adapter) {
    this.mAdapter = adapter;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Id 1 must match the id setVariable checks for the adapter, and 33 likewise for the view
    // model.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Nullable
  public RecordAdapter getAdapter() {
    return mAdapter;
  }

  public void setViewModel(@Nullable LyricsLibraryViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (1 == variableId) {
      setAdapter((RecordAdapter) variable);
    } else if (33 == variableId) {
      setViewModel((LyricsLibraryViewModel) variable);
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
      // Assigns rather than ORs, so pending single-variable bits are folded into this full pass,
      // which re-reads every value anyway.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads the flags under the same lock the setters and executeBindings use, so the answer
      // reflects any bit already set.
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
    // 0x5 covers the adapter bit and the full-rebind bit. When no adapter has been set, the list
    // is given null on the first pass.
    if ((dirtyFlags & 0x5L) != 0) {
      this.recyclerView.setAdapter(mAdapter);
    }
  }

  @NonNull
  public static DownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_downloads and returns its binding, which must be of this
    // class; attachToRoot decides whether the new view is added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_downloads, root, attachToRoot, component);
  }
}
