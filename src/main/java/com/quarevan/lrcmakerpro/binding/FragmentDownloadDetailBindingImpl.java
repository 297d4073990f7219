/*
 * Turns the lyrics LiveData of a LyricsSearchViewModel into the visibility and text of the
 * download detail views, and routes the copy, download and edit clicks to a single listener.
 * Setters and LiveData changes only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the object's lock and updates only the views those bits
 * call for. The LiveData is observed as local field 0, so a new value reaches onFieldChange, sets
 * bit 0x1 and triggers another pass. The three button callbacks are IndexClickListener instances
 * whose indexes come back through onItemClick.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsSearchViewModel;

public class FragmentDownloadDetailBindingImpl extends FragmentDownloadDetailBinding implements IndexClickListener.OnIndexClickListener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the IDs of views that have an ID but no binding expression to their slot in the bindings
   * array; ad_container takes slot 8 of the 9 slots mapped in the constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ad_container, 8);
  }

  // dirty bits: 0x1 content, 0x2 view model, 0x4 click listener, 0x8 all
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  // listeners
  private final View.OnClickListener mCallback3;

  /**
   * Callbacks 1, 2 and 3 go to the copy, download and edit buttons. They are installed once, on
   * the 0x8 pass, and read mClickListener only at click time, so changing the listener needs no
   * reinstall.
   */
  private final View.OnClickListener mCallback1;

  private final View.OnClickListener mCallback2;

  public FragmentDownloadDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  @Override
  public void setViewModel(@Nullable LyricsSearchViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
        mDirtyFlags |= (0x2L);
    }
    // 33 and 25 are the same variable IDs that setVariable accepts; notifying lets callbacks
    // registered on this binding see the change before the rebind runs.
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
        mDirtyFlags |= (0x4L);
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int id, View view) {
    // 1 is copy, 2 is download and 3 is edit, all sent to one listener. A null listener drops the
    // click.
    switch (id) {
      case 1: {
        // mClickListener
        View.OnClickListener mClickListener = this.mClickListener;
        // mClickListener != null
        boolean mClickListenerJavaLangObjectNull = false;

        mClickListenerJavaLangObjectNull = (mClickListener) != (null);
        if (mClickListenerJavaLangObjectNull) {
          mClickListener.onClick(view);
        }
        break;
      }
      case 2: {
        // mClickListener
        View.OnClickListener mClickListener = this.mClickListener;
        // mClickListener != null
        boolean mClickListenerJavaLangObjectNull = false;

        mClickListenerJavaLangObjectNull = (mClickListener) != (null);
        if (mClickListenerJavaLangObjectNull) {
          mClickListener.onClick(view);
        }
        break;
      }
      case 3: {
        // mClickListener
        View.OnClickListener mClickListener = this.mClickListener;
        // mClickListener != null
        boolean mClickListenerJavaLangObjectNull = false;

        mClickListenerJavaLangObjectNull = (mClickListener) != (null);
        if (mClickListenerJavaLangObjectNull) {
          mClickListener.onClick(view);
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and zeroing the flags under the lock means a change arriving during this pass sets
    // fresh bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LyricsSearchViewModel viewModel = this.mViewModel;
    String viewModelContentValue = null;
    int progressBarVisibility = 0;
    boolean contentNotNull;
    boolean contentNull;
    String messageTextValue;
    int scrollViewVisibility;

    // 0xb covers content, view model and all; a click listener change alone (0x4) skips every
    // content-dependent update below.
    if ((dirtyFlags & 0xbL) != 0) {
        LiveData<String> viewModelContent;
        if (viewModel != null) {
            viewModelContent = viewModel.getLyricsText();
        } else {
            viewModelContent = null;
        }

        // Registers the current LiveData at local field 0, replacing any earlier registration, so
        // swapping view models moves the observation. A null view model or LiveData leaves the
        // value null.
        updateLiveDataRegistration(0, viewModelContent);

        if (viewModelContent != null) {
            viewModelContentValue = viewModelContent.getValue();
        }

        contentNotNull = viewModelContentValue != null;
        contentNull = viewModelContentValue == null;
        if((dirtyFlags & 0xbL) != 0) {
            if(contentNotNull) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
        }
        if((dirtyFlags & 0xbL) != 0) {
            if(contentNull) {
                    dirtyFlags |= 0x80L | 0x200L | 0x800L | 0x20000L;
            }
            else {
                    dirtyFlags |= 0x40L | 0x100L | 0x400L | 0x10000L;
            }
        }
        // Null content means the text is still being fetched: the progress bar shows, the scroll
        // view hides and the message reads fetching_file_text. Any non-null value, even "",
        // selects download_empty_error, which is only visible when the text is empty.
        progressBarVisibility = contentNull ? View.VISIBLE : View.GONE;
        messageTextValue = this.messageText.getResources().getString(contentNull ? R.string.fetching_file_text : R.string.download_empty_error);
        scrollViewVisibility = contentNull ? View.GONE : View.VISIBLE;
    } else {
        messageTextValue = null;
        contentNotNull = false;
        contentNull = false;
        scrollViewVisibility = 0;
    }
    boolean contentEmpty;
    boolean contentShown;
    if ((dirtyFlags & 0x1100L) != 0) {
        if (viewModelContentValue != null) {
            contentEmpty = viewModelContentValue.isEmpty();
        } else {
            contentEmpty = false;
        }
        // Bit 0x1000 is set above only for null content, and contentEmpty is false here in that
        // case, so contentShown starts true for null content and false otherwise.
        contentShown = (dirtyFlags & 0x1000L) != 0 ? !contentEmpty : false;
    } else {
        contentShown = false;
        contentEmpty = false;
    }
    int messageTextVisibility;
    int actionButtonVisibility;
    if ((dirtyFlags & 0xbL) != 0) {
        // Null content forces contentEmpty to true, and any non-null content sets contentShown to
        // true. Together with the step above, contentShown ends up true in every case on a content
        // pass.
        if (contentNull) {
            contentEmpty = true;
        }
        if (contentNotNull) {
            contentShown = true;
        }
        if((dirtyFlags & 0xbL) != 0) {
            if(contentEmpty) {
                    dirtyFlags |= 0x8000L | 0x80000L;
            }
            else {
                    dirtyFlags |= 0x4000L | 0x40000L;
            }
        }
        if((dirtyFlags & 0xbL) != 0) {
            if(contentShown) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
        // Content null or "" makes the message VISIBLE and hides copy and edit. "abc" hides the
        // message and shows both buttons.
        messageTextVisibility = contentEmpty ? View.VISIBLE : View.GONE;
        actionButtonVisibility = contentEmpty ? View.GONE : View.VISIBLE;
    } else {
        messageTextVisibility = 0;
        actionButtonVisibility = 0;
        contentShown = false;
    }
    boolean stopButtonEnabled;
    // Because 0x20 follows contentShown, on a content pass the download button is VISIBLE only
    // when the view model is non-null and isUltraUser() returns true; otherwise it is GONE.
    if ((dirtyFlags & 0x20L) != 0 && viewModel != null) {
        // read viewModel.isUltraUser()
        stopButtonEnabled = viewModel.isUltraUser();
    } else {
        stopButtonEnabled = false;
    }
    int stopButtonVisibility;
    if ((dirtyFlags & 0xbL) != 0) {
        if (!contentShown) {
            stopButtonEnabled = false;
        }
        if((dirtyFlags & 0xbL) != 0) {
              dirtyFlags |= (stopButtonEnabled) ? 0x200000L : 0x100000L;
        }
        stopButtonVisibility = stopButtonEnabled ? View.VISIBLE : View.GONE;
    } else {
        stopButtonVisibility = 0;
    }
    if ((dirtyFlags & 0x8L) != 0) {
        this.copyButton.setOnClickListener(this.mCallback1);
        this.downloadButton.setOnClickListener(this.mCallback2);
        this.editButton.setOnClickListener(this.mCallback3);
    }
    if ((dirtyFlags & 0xbL) != 0) {
        this.copyButton.setVisibility(actionButtonVisibility);

        this.downloadButton.setVisibility(stopButtonVisibility);

        this.editButton.setVisibility(actionButtonVisibility);

        this.scrollView.setVisibility(scrollViewVisibility);

        TextViewBindingAdapter.setText(this.statusText, viewModelContentValue);

        this.progressBar.setVisibility(progressBarVisibility);

        this.messageText.setVisibility(messageTextVisibility);

        TextViewBindingAdapter.setText(this.messageText, messageTextValue);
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
        // Setting only 0x8 makes the next pass rebind everything, including installing the click
        // callbacks. The constructor calls this method, so the first pass always does both.
        mDirtyFlags = 0x8;
    }
    requestRebind();
  }

  /**
   * bindings holds one view per slot filled by mapBindings: slot 0 is the root ConstraintLayout,
   * slots 1 to 7 are the bound views and slot 8 is ad_container. The 1 passed to super is the
   * count of observed local fields.
   */
  private FragmentDownloadDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    super(bindingComponent, root, 1
      , (FrameLayout) bindings[8]
      , (MaterialButton) bindings[3]
      , (MaterialButton) bindings[4]
      , (MaterialButton) bindings[5]
      , (ScrollView) bindings[1]
      , (TextView) bindings[2]
      , (ProgressBar) bindings[6]
      , (TextView) bindings[7]
      );
    this.copyButton.setTag(null);
    this.downloadButton.setTag(null);
    this.editButton.setTag(null);
    this.scrollView.setTag(null);
    this.statusText.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.progressBar.setTag(null);
    this.messageText.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new IndexClickListener(this, 3);
    mCallback1 = new IndexClickListener(this, 1);
    mCallback2 = new IndexClickListener(this, 2);
    // invalidate all
    invalidateAll();
  }

  /**
   * Only field ID 0 marks the content dirty and returns true, which asks the base class to rebind;
   * any other ID is ignored.
   */
  private boolean onChangeViewModelContent(androidx.lifecycle.MutableLiveData<String> ViewModelContent, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelContent((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Returns false for an unknown variable ID so the caller can tell it was not applied; a
      // value of the wrong type throws ClassCastException.
      if (33 == variableId) {
            setViewModel((LyricsSearchViewModel) variable);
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
