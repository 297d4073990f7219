/*
 * Implements ActivityLyricListBinding for the activity layout by locating its views, watching
 * three LiveData values of the view model, and writing the song title and the mini player
 * visibility. Setters and LiveData changes only set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits and redoes only the work whose masks they
 * touch. Each observed LiveData has a slot number, and onFieldChange maps a change in that slot
 * back to its bit. Clicks pass through IndexClickListener with an id into onItemClick, which
 * forwards them to the current listener.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.model.SongInfo;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

/**
 * Binds the main activity layout to a LyricsViewModel and one click listener. The music title
 * and the pause button both report to that single listener.
 */
public class ActivityLyricListBindingImpl extends ActivityLyricListBinding implements IndexClickListener.OnIndexClickListener {
  /**
   * Null because this layout has no included layouts for mapBindings to resolve.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * These views are found by ID rather than by binding tag. Each value is the view's slot in the
   * bindings array handed to the private constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.app_bar, 4);
    sViewsWithIds.put(R.id.toolbar, 5);
  }

  // dirty bits: 0x1 song info, 0x2 playing, 0x4 editor state, 0x8 view model, 0x10 click listener,
  // 0x20 all
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final CoordinatorLayout mboundView0;

  // listeners
  private final View.OnClickListener mCallback1;

  /**
   * mCallback1 and mCallback2 are created once in the constructor as IndexClickListener ids 1 and
   * 2, and are attached to the views on the pass that has the 0x20 bit set.
   */
  private final View.OnClickListener mCallback2;

  /**
   * Public entry point. mapBindings collects the views into the array that the private constructor
   * unpacks.
   */
  public ActivityLyricListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the size of the bindings array. Slots 0-3 come from tagged views, and slots 4 and 5
    // come from sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  @Override
  public void setViewModel(@Nullable LyricsViewModel viewModel) {
    // Bit 0x8 is in both the title mask 0x29 and the mini player mask 0x2e, so the next pass
    // re-reads every LiveData from the new model. 33 must match the id handled in setVariable.
    this.mViewModel = viewModel;
    synchronized(this) {
        mDirtyFlags |= (0x8L);
    }
    // Reports property 33 to anything observing this binding, not only the views.
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    // Bit 0x10 appears in no mask of executeBindings. The callbacks read this.clickListener at
    // click time, so swapping the listener needs no view update.
    this.mClickListener = clickListener;
    synchronized(this) {
        mDirtyFlags |= (0x10L);
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int id, View view) {
    // id 1 comes from the title text and id 2 from the pause button. Both go to the same listener,
    // which can tell them apart only by the view. With no listener set, the click is dropped.
    switch (id) {
      case 1: {
        // clickListener
        View.OnClickListener clickListener = this.mClickListener;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;

        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {
          clickListener.onClick(view);
        }
        break;
      }
      case 2: {
        // clickListener
        View.OnClickListener clickListener = this.mClickListener;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;

        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {
          clickListener.onClick(view);
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy and clear under the lock. A change flagged while the views are being updated then
      // sets fresh bits and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LyricsViewModel viewModel = this.mViewModel;
    // Starts true and is cleared by any failing condition below, so the mini player shows only
    // when playing is true and the editor state equals 1.
    boolean miniPlayerShown = true;
    String viewModelSongInfoTitle;
    boolean viewModelPlayingBoolean;

    // 0x2f covers song info, playing, editor state, view model and the all bit. A change to the
    // click listener alone (0x10) skips this block.
    if ((dirtyFlags & 0x2fL) != 0) {
        // 0x29 is song info, view model and all. An editor state change alone (0x4) enters the
        // outer block but skips this one, so the title is left as it is.
        if ((dirtyFlags & 0x29L) != 0) {
            LiveData<SongInfo> viewModelSongInfo;
            if (viewModel != null) {
                // read viewModel.getTrackInfo()
                viewModelSongInfo = viewModel.getTrackInfo();
            } else {
                // With no view model, slot 0 is unregistered and the title becomes null, which
                // shows as empty text.
                viewModelSongInfo = null;
            }

            // Slot 0 must match case 0 of onFieldChange. Registering the current LiveData, or
            // null, follows a view-model swap.
            updateLiveDataRegistration(0, viewModelSongInfo);

            SongInfo viewModelSongInfoValue;
            if (viewModelSongInfo != null) {
                // read viewModel.getTrackInfo().getValue()
                viewModelSongInfoValue = viewModelSongInfo.getValue();
            } else {
                viewModelSongInfoValue = null;
            }

            if (viewModelSongInfoValue != null) {
                // read viewModel.getTrackInfo().getValue().getTitle()
                viewModelSongInfoTitle = viewModelSongInfoValue.getTitle();
            } else {
                viewModelSongInfoTitle = null;
            }
        } else {
            // This null is never applied, since setText below runs only under the same 0x29 mask.
            viewModelSongInfoTitle = null;
        }
        if ((dirtyFlags & 0x2eL) != 0) {
            LiveData<Boolean> viewModelPlaying;
            if (viewModel != null) {
                viewModelPlaying = viewModel.getPlaying();
            } else {
                viewModelPlaying = null;
            }

            // Slot 1 matches case 1 of onFieldChange.
            updateLiveDataRegistration(1, viewModelPlaying);

            // A null or unset playing value unboxes to false.
            viewModelPlayingBoolean = ViewDataBinding.safeUnbox(viewModelPlaying != null ? viewModelPlaying.getValue() : null);
            if(viewModelPlayingBoolean) {
                    // 0x80 and 0x40 are local bits recording the playing value. 0x80 gates the
                    // editor state read below, so the editor state is read and registered only
                    // while playing is true.
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        } else {
            viewModelPlayingBoolean = false;
        }
    } else {
        viewModelSongInfoTitle = null;
        viewModelPlayingBoolean = false;
    }
    // 0x80 is never stored in mDirtyFlags, so this block runs only when this pass has just found
    // playing true.
    if ((dirtyFlags & 0x80L) != 0) {
        // Example: playing true with editor state 1 keeps miniPlayerShown true and gives VISIBLE.
        // Editor state 2, or a null or unset value that unboxes to 0, makes it false and gives
        // GONE.
        LiveData<Integer> viewModelEditorState;
        if (viewModel != null) {
            // read viewModel.editorState
            viewModelEditorState = viewModel.getEditorState();
        } else {
            viewModelEditorState = null;
        }

        // This call is skipped while playing is false, so slot 2 keeps whatever LiveData it last
        // registered.
        updateLiveDataRegistration(2, viewModelEditorState);

        // read safeUnbox(viewModel.editorState.getValue()) == 1
        if (ViewDataBinding.safeUnbox(viewModelEditorState != null ? viewModelEditorState.getValue() : null) != 1) {
            miniPlayerShown = false;
        }
    } else {
        miniPlayerShown = false;
    }
    int miniPlayerVisibility;
    // playing false also reaches here. Since 0x80 was not set, miniPlayerShown is already false
    // and the view becomes GONE.
    if ((dirtyFlags & 0x2eL) != 0) {
        if (!viewModelPlayingBoolean) {
            miniPlayerShown = false;
        }
        if(miniPlayerShown) {
                dirtyFlags |= 0x200L;
        }
        else {
                dirtyFlags |= 0x100L;
        }
        miniPlayerVisibility = miniPlayerShown ? View.VISIBLE : View.GONE;
    } else {
        // Placeholder only. The visibility is applied under the same 0x2e mask, so this value is
        // never written to the view.
        miniPlayerVisibility = 0;
    }
    // 0x20 is set only by invalidateAll, so the listeners are attached once after construction.
    if ((dirtyFlags & 0x20L) != 0) {
        this.titleText.setOnClickListener(this.mCallback1);
        this.pauseButton.setOnClickListener(this.mCallback2);
    }
    if ((dirtyFlags & 0x29L) != 0) {
        // The binding adapter leaves the view alone when the text has not changed, and a null
        // title shows as empty text.
        TextViewBindingAdapter.setText(this.titleText, viewModelSongInfoTitle);
    }
    if ((dirtyFlags & 0x2eL) != 0) {
        // GONE removes the mini player from layout, so the rest of the screen takes its space.
        this.miniPlayer.setVisibility(miniPlayerVisibility);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any flagged change has not yet been applied.
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs. 0x20 is in every mask, so this bit alone forces a full
        // pass.
        mDirtyFlags = 0x20;
    }
    requestRebind();
  }

  /**
   * The bindings array holds the root at 0, miniPlayer at 1, titleText at 2, pauseButton at 3,
   * appBar at 4 and toolbar at 5. The constructor ends with invalidateAll, so the first pass
   * applies the listeners, title and visibility together.
   */
  private ActivityLyricListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // 3 is the number of observed slots: 0 is song info, 1 playing, 2 the editor state.
    super(bindingComponent, root, 3
      , (AppBarLayout) bindings[4]
      , (TextView) bindings[2]
      , (ImageButton) bindings[3]
      , (LinearLayout) bindings[1]
      , (Toolbar) bindings[5]
      );
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    // Clearing the tags removes the markers mapBindings used to locate the views.
    this.mboundView0.setTag(null);
    this.titleText.setTag(null);
    this.pauseButton.setTag(null);
    this.miniPlayer.setTag(null);
    // Tags the root with this binding so the binding can be found again from the view.
    setRootTag(root);
    // listeners
    mCallback1 = new IndexClickListener(this, 1);
    mCallback2 = new IndexClickListener(this, 2);
    // invalidate all
    invalidateAll();
  }

  private boolean onChangeViewModelSongInfo(androidx.lifecycle.MutableLiveData<SongInfo> ViewModelSongInfo, int fieldId) {
    switch (fieldId) {
      // fieldId 0 means the whole value changed. Returning true makes the binding schedule a
      // rebind.
      case 0: {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
    }
    // Any other fieldId is ignored and no rebind is scheduled.
    return false;
  }
  private boolean onChangeViewModelPlaying(androidx.lifecycle.MutableLiveData<Boolean> ViewModelPlaying, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                // 0x2 is in the 0x2e mask only, so a playing change recomputes the visibility but
                // not the title.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
    }
    return false;
  }
  private boolean onChangeViewModelEditorState(androidx.lifecycle.MutableLiveData<Integer> ViewModelEditorState, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                // 0x4 is also only in 0x2e. The editor state is re-read only if playing is true in
                // that pass.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration. The bit each case sets must
    // fall in the mask that reads that slot: 0x1 in 0x29, 0x2 and 0x4 in 0x2e.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelSongInfo((androidx.lifecycle.MutableLiveData<SongInfo>) object, fieldId);
      case 1 :
        return onChangeViewModelPlaying((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      case 2 :
        return onChangeViewModelEditorState((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
    }
    // Unknown slots return false and leave the flags unchanged.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for any id other than 33 (view model) or 25 (click listener), so a caller can
    // tell the variable is not part of this layout.
    boolean variableSet = true;
      if (33 == variableId) {
            setViewModel((LyricsViewModel) variable);
        }
        else if (25 == variableId) {
            // The cast throws if the value is not a View.OnClickListener, while null passes
            // through and clears the listener.
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

}
