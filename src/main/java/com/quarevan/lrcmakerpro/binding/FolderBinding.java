/*
 * Wraps the folder screen: a CoordinatorLayout root, the RecyclerView of folders, two
 * MaterialButtons and a FloatingActionButton. Only the list is driven by binding. setAdapter
 * stores a PlaylistAdapter and sets bit 0x1, and the next executeBindings puts that adapter on the
 * RecyclerView. The buttons are only exposed as fields, so the screen attaches its own behaviour
 * to them. The constructor ends with invalidateAll, so the adapter is applied on the first pass
 * even if it is still null.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.PlaylistAdapter;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

/**
 * Binding for fragment_folder1: two shortcut buttons, the folder list fed by the PlaylistAdapter
 * variable, and the write button. Dirty bits: 0x1 adapter, 0x2 viewModel, 0x4 full rebind.
 */
public class FolderBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views found by id rather than by binding tag, each mapped to the slot the constructor casts:
   * favorites 2, recent 3, write 4. Changing a slot here without changing the matching cast puts
   * the wrong view in a field or throws ClassCastException.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.favorites_btn, 2);
    sViewsWithIds.put(R.id.recent_btn, 3);
    sViewsWithIds.put(R.id.write_btn, 4);
  }

  @NonNull
  private final CoordinatorLayout mboundView0;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton favoritesButton;

  @NonNull
  public final MaterialButton recentButton;

  @NonNull
  public final FloatingActionButton writeButton;

  @Nullable
  protected PlaylistAdapter mAdapter;

  @Nullable
  protected LyricsViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public FolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root 0, list 1 and the three id-mapped buttons 2 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.recyclerView = (RecyclerView) bindings[1];
    this.recyclerView.setTag(null);
    // The id-mapped buttons are only cast into fields; unlike the root and the list, no tag is
    // cleared on them.
    this.favoritesButton = (MaterialButton) bindings[2];
    this.recentButton = (MaterialButton) bindings[3];
    this.writeButton = (FloatingActionButton) bindings[4];
    setRootTag(root);
    invalidateAll();
  }

  public void setAdapter(@Nullable PlaylistAdapter adapter) {
    this.mAdapter = adapter;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // 1 and 33 are the same ids setVariable accepts for the adapter and the view model; changing
    // one side alone breaks setVariable.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  public void setViewModel(@Nullable LyricsViewModel viewModel) {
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
      setAdapter((PlaylistAdapter) variable);
    } else if (33 == variableId) {
      setViewModel((LyricsViewModel) variable);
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
      // Assigns rather than ORs, replacing any pending bits with the full-rebind bit, which the
      // adapter mask also covers.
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
    // Either the adapter bit 0x1 or the full-rebind bit 0x4 reapplies the adapter; the view-model
    // bit 0x2 alone changes no view.
    if ((dirtyFlags & 0x5L) != 0) {
      this.recyclerView.setAdapter(mAdapter);
    }
  }

  @NonNull
  public static FolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_folder1 and returns its binding. The cast to this class only holds if that
    // layout is the one this binding maps.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_folder1, root, attachToRoot, component);
  }
}
