/*
 * Binds the directory chooser dialog. The path title follows the view model's currentPath, the
 * RecyclerView gets the DirectoryListAdapter, and the storage button's label and visibility follow
 * fileMode and selectionMode. Setters and LiveData callbacks OR bits into mDirtyFlags and request
 * a rebind. executeBindings then reads and clears those bits, registers the three LiveData slots
 * again from the current model, and writes only the views whose masks match. A tap on the path
 * title returns through an IndexClickListener to onItemClick, which toggles selection mode on the
 * model; the resulting change comes back through slot 2 and onFieldChange to update the storage
 * button.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.DirectoryListAdapter;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.FileBrowserViewModel;

/**
 * Binds the file browser fragment to a FileBrowserViewModel and a DirectoryListAdapter. Dirty bits:
 * 0x1 is the currentPath value, 0x2 the fileMode value, 0x4 the selectionMode value, 0x8
 * viewModel, 0x10 directoryItem and 0x20 a full rebind.
 */
public class FragmentDialogDirectoryChooserBindingImpl extends FragmentDialogDirectoryChooserBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // These views are found by id rather than by binding tag. Each number is the view's slot
        // in the bindings array, so mapBindings needs a size of at least 11 to hold slot 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.head, 4);
        sViewsWithIds.put(R.id.up_btn, 5);
        sViewsWithIds.put(R.id.header_separator, 6);
        sViewsWithIds.put(R.id.footer_separator, 7);
        sViewsWithIds.put(R.id.open_ui, 8);
        sViewsWithIds.put(R.id.cancel, 9);
        sViewsWithIds.put(R.id.confirm, 10);
    }
    /**
     * The root view from bindings slot 0. Only its binding tag is touched.
     */
    private final ConstraintLayout mRoot;
    @NonNull
    private final View.OnClickListener mCallback;
    /**
     * invalidateAll in the constructor replaces this with 0x20 before the first pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentDialogDirectoryChooserBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots 0 to 3 come from binding tags (root, path text, storage button, file list), and
        // slots 4 to 10 come from the ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentDialogDirectoryChooserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional, so each bindings slot must line up with the matching parameter
        // of the parent constructor. The 3 is the number of observed LiveData fields, slots 0 to
        // 2.
        super(bindingComponent, root, 3
                , (MaterialButton) bindings[9]
                , (MaterialButton) bindings[10]
                , (TextView) bindings[1]
                , (RecyclerView) bindings[3]
                , (View) bindings[7]
                , (TextView) bindings[4]
                , (View) bindings[6]
                , (MaterialButton) bindings[8]
                , (MaterialButton) bindings[2]
                , (ImageButton) bindings[5]
        );

        // Only the four tag-mapped views have their tags cleared here. The id-mapped views in
        // slots 4 to 10 are left alone.
        this.currentPathText.setTag(null);
        this.fileList.setTag(null);
        
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        
        this.storageButton.setTag(null);
        
        setRootTag(root);
        // Source id 1 comes back to onItemClick, which ignores it because this is the only
        // callback.
        this.mCallback = new IndexClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Only a whole-value change (index 0) marks the path bit. Returning true asks for a rebind.
     */
    private boolean onChangeViewModelCurrentPath(androidx.lifecycle.MutableLiveData<String> viewModelCurrentPath, int index) {
        if (index == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Follows the same rule as the path callback, but marks bit 0x2 for fileMode, which drives the
     * storage label.
     */
    private boolean onChangeViewModelFileMode(androidx.lifecycle.MutableLiveData<Boolean> viewModelFileMode, int index) {
        if (index == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Marks bit 0x4 so that the next pass recomputes the storage button's visibility.
     */
    private boolean onChangeViewModelSelectionMode(androidx.lifecycle.MutableLiveData<Boolean> viewModelSelectionMode, int index) {
        if (index == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each local field id is the slot given to updateLiveDataRegistration: 0 is currentPath, 1 is
     * fileMode and 2 is selectionMode.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot alone picks the handler, and each handler then checks fieldId itself.
        switch (localFieldId) {
        case 0:
            return onChangeViewModelCurrentPath((androidx.lifecycle.MutableLiveData) object, fieldId);
        case 1:
            return onChangeViewModelFileMode((androidx.lifecycle.MutableLiveData) object, fieldId);
        case 2:
            return onChangeViewModelSelectionMode((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        // A slot outside 0 to 2 is never registered by executeBindings, so it reports no change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // These ids must match the ones the setters pass to notifyPropertyChanged. An unknown id
        // returns false, so the caller can tell the variable is not on this layout.
        if (33 == variableId) {
            setViewModel((FileBrowserViewModel) variable);
        }
        else if (1 == variableId) {
            setDirectoryItem((DirectoryListAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDirectoryItem(@Nullable DirectoryListAdapter DirectoryItem) {
        // 0x10 on its own reaches only the setAdapter step, whose mask 0x30 includes it.
        this.directoryItem = DirectoryItem;
        synchronized(this) {
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable FileBrowserViewModel ViewModel) {
        // 0x8 is part of all three LiveData masks, so a new model causes every slot to be
        // registered again against that model's LiveData.
        this.viewModel = ViewModel;
        synchronized(this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    /**
     * Tapping the title toggles selection mode. With no view model set, the tap does nothing.
     */
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0){
        // viewModel

        FileBrowserViewModel vm = viewModel;

        if (vm != null) {
            // Nothing in the view is changed here. The storage button updates only when a later
            // pass reads selectionMode again.
            vm.toggleSelectionMode();
        }

    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String viewModelCurrentPathValue = null;
        String storageLabelAndroidStringSdCardLabelStorageLabelAndroidStringInternalStorageLabel = null;
        boolean viewModelFileModeValue = false;
        DirectoryListAdapter DirectoryItem = null;
        FileBrowserViewModel ViewModel = null;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // then marks bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // get ViewModel
        ViewModel = viewModel;
        // get DirectoryItem
        DirectoryItem = directoryItem;

        // 0 is View.VISIBLE, but the view is written only under mask 0x2c, the same mask that
        // assigns this variable, so the default never reaches the button.
        int viewModelSelectionModeVisibility = 0;
        // 0x2f covers every LiveData bit plus viewModel and a full rebind. A change to
        // directoryItem alone (0x10) skips all three reads.
        if ((dirtyFlags & 0x2fL) != 0) {

            // 0x29 combines currentPath 0x1, viewModel 0x8 and full rebind 0x20.
            if ((dirtyFlags & 0x29L) != 0) {
                // read viewModel != null ? viewModel.currentPath : null
                LiveData viewModelCurrentPathLive = ((ViewModel) != null) ? (ViewModel).getCurrentPath() : null;
                // Registering again on each viewModel change moves the observer to the new model's
                // LiveData. Slot 0 must stay in step with case 0 of onFieldChange.
                updateLiveDataRegistration(0, viewModelCurrentPathLive);
                if (viewModelCurrentPathLive != null) {
                    // With no model or no value, the path stays null and the title text is set to
                    // null.
                    viewModelCurrentPathValue = (String) viewModelCurrentPathLive.getValue();
                }
            }

            // 0x2a combines fileMode 0x2, viewModel 0x8 and full rebind 0x20.
            long fileModeDirtyFlags = dirtyFlags & 0x2aL;
            if (fileModeDirtyFlags != 0) {
                // read viewModel != null ? viewModel.fileMode : null
                LiveData viewModelFileModeLive = ((ViewModel) != null) ? (ViewModel).getFileModeLive() : null;
                // Slot 1 pairs with case 1 of onFieldChange. Registering again on a model change
                // moves the observer to the new LiveData.
                updateLiveDataRegistration(1, viewModelFileModeLive);
                // A missing model or a null value unboxes to false, so the label falls back to the
                // internal storage text.
                viewModelFileModeValue = ViewDataBinding.safeUnbox(viewModelFileModeLive != null ? (Boolean) viewModelFileModeLive.getValue() : null);
                if(fileModeDirtyFlags != 0) {
                    if(viewModelFileModeValue) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read (fileMode) ? (storageLabel.getResources().getString(R.string.sd_card_label)) : (storageLabel.getResources().getString(R.string.internal_storage_label))
                storageLabelAndroidStringSdCardLabelStorageLabelAndroidStringInternalStorageLabel = ((viewModelFileModeValue) ? 
                (this.storageButton.getResources().getString(R.string.sd_card_label)) : (this.storageButton.getResources().getString(R.string.internal_storage_label)));
            }

            // 0x2c combines selectionMode 0x4, viewModel 0x8 and full rebind 0x20.
            long selectionModeDirtyFlags = dirtyFlags & 0x2cL;
            if (selectionModeDirtyFlags != 0) {
                // read viewModel != null ? viewModel.selectionMode : null
                LiveData viewModelSelectionModeLive = ((ViewModel) != null) ? (ViewModel).getSelectionMode() : null;
                updateLiveDataRegistration(2, viewModelSelectionModeLive);
                // A null value or a missing model unboxes to false, which hides the storage
                // button.
                boolean viewModelSelectionModeValue = ViewDataBinding.safeUnbox(viewModelSelectionModeLive != null ? (Boolean) viewModelSelectionModeLive.getValue() : null);
                if(selectionModeDirtyFlags != 0) {
                    if(viewModelSelectionModeValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // read (selectionMode) ? (View.VISIBLE) : (View.GONE)
                viewModelSelectionModeVisibility = ((viewModelSelectionModeValue) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // The listener is set only on a full rebind, since mCallback is final and never changes.
        if ((dirtyFlags & 0x20L) != 0) {
            this.currentPathText.setOnClickListener(mCallback);
        }
        // Uses the same mask as the path read, so the text is written only after that read has
        // run.
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.currentPathText, viewModelCurrentPathValue);
        }
        // 0x30 means directoryItem 0x10 or a full rebind, so a viewModel change alone leaves the
        // current adapter in place.
        if ((dirtyFlags & 0x30L) != 0) {
            this.fileList.setAdapter(DirectoryItem);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // Written under the fileMode read's mask, so the label is never taken from the null it
            // starts with.
            TextViewBindingAdapter.setText(this.storageButton, storageLabelAndroidStringSdCardLabelStorageLabelAndroidStringInternalStorageLabel);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            // Example: selectionMode becomes true, onFieldChange sets 0x4, 0x4 & 0x2c is nonzero,
            // this pass reads true and the button becomes visible.
            this.storageButton.setVisibility(viewModelSelectionModeVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including bits a setter marked during the last pass.
        synchronized(this) {
                if(this.mDirtyFlags != 0) {
                    return true;
                }
        }     
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x20 is enough, because every mask tested in executeBindings
                // includes it.
                this.mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
}
