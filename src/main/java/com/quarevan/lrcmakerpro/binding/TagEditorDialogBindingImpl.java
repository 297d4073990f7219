/*
 * Keeps four tag inputs in step with the title, artist, creator and album LiveData of a
 * LyricsViewModel. A new view model, or a change in one LiveData, sets dirty bits. executeBindings
 * takes the bits and re-reads, re-registers and writes only the fields whose masks match.
 * updateLiveDataRegistration ties slots 0 to 3 to the four LiveData, so later value changes come
 * back through onFieldChange, which maps each slot to its bit. Data flows only into the inputs;
 * nothing here writes typed text back to the view model. Both buttons share one click path into
 * the single clickListener.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

/**
 * Binds the title, artist, author and album inputs to LyricsViewModel LiveData and routes the save
 * and music selector buttons through IndexClickListener. Each bit of dirtyFlags marks one input
 * as stale, as listed in the flag mapping below.
 */
public class TagEditorDialogBindingImpl extends TagEditorDialogBinding implements IndexClickListener.OnIndexClickListener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewsWithIds = null;
    /**
     * The root LinearLayout from slot 0. It is kept, but no variable is bound to it.
     */
    private final LinearLayout rootLayout;
    /**
     * Index 2; it is attached to musicSelectorButton.
     */
    private final View.OnClickListener clickCallback2;
    /**
     * Index 1; it is attached to saveButton.
     */
    private final View.OnClickListener clickCallback1;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x40 before
     * any binding pass runs.
     */
    private long dirtyFlags = -1L;

    public TagEditorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the size of the view array, indices 0 to 6, as read by the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }

    /**
     * Slot 1 maps to bit 0x2. Only fieldId 0 marks the title stale; returning true lets the caller
     * schedule a rebind, while any other id returns false and nothing is scheduled.
     */
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 maps to bit 0x1 in the same way.
     */
    private boolean onChangeViewModelArtist(androidx.lifecycle.MutableLiveData<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 maps to bit 0x8.
     */
    private boolean onChangeViewModelAlbum(androidx.lifecycle.MutableLiveData<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 maps to bit 0x4.
     */
    private boolean onChangeViewModelAuthor(androidx.lifecycle.MutableLiveData<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings. Slot n
        // sets bit 1 << n, so slot 2 (author) sets 0x4. Unknown slots return false.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelArtist((androidx.lifecycle.MutableLiveData<String>) observable, fieldId);
            }
            case 1: {
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<String>) observable, fieldId);
            }
            case 2: {
                return onChangeViewModelAuthor((androidx.lifecycle.MutableLiveData<String>) observable, fieldId);
            }
            case 3: {
                return onChangeViewModelAlbum((androidx.lifecycle.MutableLiveData<String>) observable, fieldId);
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, telling the caller this layout has no such variable.
        boolean variableSet = true;
        if (33 == variableId) {
            setViewModel((com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel) variable);
        } else if (25 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        // The click callbacks read this field at tap time, so bit 0x20 is never tested in
        // executeBindings. A new listener takes effect without rebinding any text.
        this.mClickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setViewModel(com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel viewModel) {
        // Bit 0x10 is in every LiveData mask, so a new view model makes all four fields re-read
        // and re-register.
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int flag, android.view.View _internalCallbackViewView) {
        // Both indices call the same listener with the tapped view, so the listener must tell the
        // save and music selector buttons apart by that view. A null listener makes the tap do
        // nothing.
        switch (flag) {
            case 1:
                if (this.mClickListener != null) {
                    this.mClickListener.onClick(_internalCallbackViewView);
                }
                break;
            case 2:
                if (this.mClickListener != null) {
                    this.mClickListener.onClick(_internalCallbackViewView);
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlag;
        // The flags are taken and cleared under the lock. A change arriving during this pass then
        // sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlag = dirtyFlags;
            dirtyFlags = 0L;
        }
        // Read once for the whole pass. A null view model leaves all four values null and
        // unregisters every slot.
        LyricsViewModel viewModel = this.mViewModel;
        java.lang.String viewModelArtistFieldGet = null;
        java.lang.String viewModelTitleFieldGet = null;
        java.lang.String viewModelAlbumFieldGet = null;
        java.lang.String viewModelAuthorFieldGet = null;

        // 0x5f covers bits 0 to 4 plus 0x40: any field change, a new view model, or invalidateAll.
        if ((dirtyFlag & 0x5fL) != 0) {

            // 0x51 = artist (0x1) | viewModel (0x10) | invalidateAll (0x40). The title, author and
            // album masks follow the same pattern with their own bit.
            if ((dirtyFlag & 0x51L) != 0) {
                LiveData<String> viewModelArtist = null;
                if (viewModel != null) {
                    // read viewModel.artist
                    viewModelArtist = viewModel.getArtist();
                }
                // Registers even when null, so the observer on a previous view model's LiveData is
                // dropped and the text is set to null.
                updateLiveDataRegistration(0, viewModelArtist);
                if (viewModelArtist != null) {
                    viewModelArtistFieldGet = viewModelArtist.getValue();
                }
            }
            if ((dirtyFlag & 0x52L) != 0) {
                LiveData<String> viewModelTitle = null;
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                updateLiveDataRegistration(1, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleFieldGet = viewModelTitle.getValue();
                }
            }
            if ((dirtyFlag & 0x54L) != 0) {
                LiveData<String> viewModelAuthor = null;
                if (viewModel != null) {
                    // read viewModel.author
                    viewModelAuthor = viewModel.getCreator();
                }
                updateLiveDataRegistration(2, viewModelAuthor);
                if (viewModelAuthor != null) {
                    viewModelAuthorFieldGet = viewModelAuthor.getValue();
                }
            }
            if ((dirtyFlag & 0x58L) != 0) {
                LiveData<String> viewModelAlbum = null;
                if (viewModel != null) {
                    // read viewModel.album
                    viewModelAlbum = viewModel.getAlbum();
                }
                updateLiveDataRegistration(3, viewModelAlbum);
                if (viewModelAlbum != null) {
                    viewModelAlbumFieldGet = viewModelAlbum.getValue();
                }
            }
        }
        // The text writes reuse the read masks, so an input is written only when its value was
        // re-read above. Example: a title change alone sets 0x2, which passes 0x5f and 0x52, so
        // only titleInput is re-read and written.
        if ((dirtyFlag & 0x52L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleInput, viewModelTitleFieldGet);
        }
        if ((dirtyFlag & 0x51L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistInput, viewModelArtistFieldGet);
        }
        if ((dirtyFlag & 0x58L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.albumInput, viewModelAlbumFieldGet);
        }
        // The button listeners are installed only on a full invalidate.
        if ((dirtyFlag & 0x40L) != 0) {
            this.saveButton.setOnClickListener(clickCallback1);
            this.musicSelectorButton.setOnClickListener(clickCallback2);
        }
        if ((dirtyFlag & 0x54L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.authorInput, viewModelAuthorFieldGet);
        }
    }

    /* flag mapping
            flag 0 (0x1L): viewModel.artist
            flag 1 (0x2L): viewModel.title
            flag 2 (0x4L): viewModel.author
            flag 3 (0x8L): viewModel.album
            flag 4 (0x10L): viewModel
            flag 5 (0x20L): clickListener
            flag 6 (0x40L): null
        flag mapping end*/

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This returns true even when only 0x20 is pending, although that bit changes no view.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Because 0x40 is in every mask, this alone rebinds
            // everything.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    private TagEditorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots that onFieldChange handles.
        super(bindingComponent, root, 4
                , (android.widget.EditText) bindings[3]
                , (android.widget.EditText) bindings[2]
                , (android.widget.EditText) bindings[4]
                , (com.google.android.material.button.MaterialButton) bindings[5]
                , (com.google.android.material.button.MaterialButton) bindings[6]
                , (android.widget.EditText) bindings[1]
        );

        // Clears the tags the layout carried so that mapBindings could locate these views.
        this.titleInput.setTag(null);
        this.artistInput.setTag(null);
        this.albumInput.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.saveButton.setTag(null);
        this.musicSelectorButton.setTag(null);
        this.authorInput.setTag(null);
        setRootTag(root);
        // These indices must match the cases in onItemClick: 1 is save and 2 is the music
        // selector.
        clickCallback2 = new IndexClickListener(this, 2);
        clickCallback1 = new IndexClickListener(this, 1);
        // Must run after the callbacks are created, since the first pass installs them on the
        // buttons.
        invalidateAll();
    }
}
