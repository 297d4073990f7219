/*
 * Keeps a lyrics editor screen in step with two objects: a DisplaySettings whose font size,
 * gravity and status LiveData drive the editor and status label, and a LyricsViewModel whose file
 * name LiveData drives the title label. Each source owns a bit in dirtyFlags. The setters and the
 * LiveData change callbacks set bits and request a rebind. executeBindings then takes the bits,
 * re-reads only the values whose mask matches, moves the LiveData observers in slots 0 to 3, and
 * writes the values to the views. Button taps reach onItemClick, which only calls DisplaySettings;
 * any change that reaches the observed LiveData returns as a dirty bit.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.DisplaySettings;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

/**
 * Binds the editor's text size and gravity and the status label to DisplaySettings LiveData, and
 * the title label to the view model's file name. The five buttons change gravity or font size
 * through IndexClickListener.
 */
public class TextFileEditorBindingImpl extends TextFileEditorBinding implements IndexClickListener.OnIndexClickListener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps the three container views without binding expressions to array slots 9 to 11, so
     * mapBindings also returns them.
     */
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();

    static {
        viewsWithIds.put(com.quarevan.lrcmakerpro.R.id.ad_container, 9);
        viewsWithIds.put(com.quarevan.lrcmakerpro.R.id.format_container, 10);
        viewsWithIds.put(com.quarevan.lrcmakerpro.R.id.layout_gravity_container, 11);
    }

    /**
     * Taken from array slot 0; used only to clear its tag in the constructor.
     */
    private final ConstraintLayout rootLayout;
    /**
     * One IndexClickListener per button; the number each is built with is the flag onItemClick
     * receives, so clickCallback2 sits on the center button and arrives as flag 2.
     */
    private final View.OnClickListener clickCallback3;
    private final View.OnClickListener clickCallback1;
    private final View.OnClickListener clickCallback4;
    private final View.OnClickListener clickCallback2;
    private final View.OnClickListener clickCallback5;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x40 before
     * the first pass. Every read and write is under synchronized(this), so a bit set by a setter
     * or change callback is not lost against the take-and-clear in executeBindings.
     */
    private long dirtyFlags = -1L;

    public TextFileEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 is the array size: slots 0 to 8 for tagged views plus 9 to 11 from viewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewsWithIds));
    }

    /**
     * Only fieldId 0 sets bit 0x2, which only the 0x62 mask contains, so a file name change
     * refreshes the title and nothing else; any other fieldId returns false and marks nothing.
     */
    private boolean onChangeViewModelFileName(androidx.lifecycle.MutableLiveData<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 is picked up only by the 0x58 mask, so only the status label is re-read and
     * rewritten.
     */
    private boolean onChangeStateStatus(androidx.lifecycle.MutableLiveData<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1 is picked up only by the 0x51 mask, so only the text size is re-read and reapplied.
     */
    private boolean onChangeStateSize(androidx.lifecycle.MutableLiveData<Float> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 is picked up only by the 0x54 mask, so only the editor gravity is re-read and
     * reapplied.
     */
    private boolean onChangeStateGravity(androidx.lifecycle.MutableLiveData<java.lang.Integer> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0 size, 1
     * file name, 2 gravity, 3 status. True means a dirty bit was set; an unknown slot returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeStateSize((androidx.lifecycle.MutableLiveData<Float>) observable, fieldId);
            }
            case 1: {
                return onChangeViewModelFileName((androidx.lifecycle.MutableLiveData<String>) observable, fieldId);
            }
            case 2: {
                return onChangeStateGravity((androidx.lifecycle.MutableLiveData<Integer>) observable, fieldId);
            }
            case 3: {
                return onChangeStateStatus((androidx.lifecycle.MutableLiveData<String>) observable, fieldId);
            }
        }
        return false;
    }

    /**
     * 33 goes to setState and 31 to setViewModel, the same ids those setters pass to
     * notifyPropertyChanged. Any other id returns false and changes nothing; a value of the wrong
     * type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (33 == variableId) {
            setState((com.quarevan.lrcmakerpro.ui.lyrics.DisplaySettings) variable);
        } else if (31 == variableId) {
            setViewModel((com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel viewModel) {
        // Bit 0x20 only affects the 0x62 mask, so a new view model rebinds just the title label.
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setState(com.quarevan.lrcmakerpro.ui.lyrics.DisplaySettings state) {
        // Bit 0x10 is in the 0x51, 0x54 and 0x58 masks, so a new state re-reads size, gravity and
        // status.
        this.mState = state;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    /**
     * Maps the button flag to a DisplaySettings call: start (1) passes 2 to setGravity, center (2)
     * passes 3, end (3) passes 1, decrease (4) adjusts font size by -1 and increase (5) by +1.
     * With no state set, every tap does nothing. No view is touched here.
     */
    @Override
    public final void onItemClick(int flag, android.view.View _internalCallbackViewView) {
        switch (flag) {
            case 2:
                if (this.mState != null) {
                    this.mState.setGravity(3);
                }
                break;
            case 3:
                if (this.mState != null) {
                    this.mState.setGravity(1);
                }
                break;
            case 1:
                if (this.mState != null) {
                    this.mState.setGravity(2);
                }
                break;
            case 4:
                if (this.mState != null) {
                    this.mState.adjustFontSize(-1.0f);
                }
                break;
            case 5:
                if (this.mState != null) {
                    this.mState.adjustFontSize(1.0f);
                }
                break;
        }
    }

    /**
     * Example: when only the gravity LiveData fires, dirtyFlag is 0x4. 0x5d matches, and inside it
     * only 0x54 does, so gravity is re-read, slot 2 re-registered and setEditorGravity called,
     * while size, status and title are left alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlag;
        synchronized (this) {
            // Taken and cleared under the lock so that changes made during this pass trigger
            // another pass.
            dirtyFlag = dirtyFlags;
            dirtyFlags = 0L;
        }
        DisplaySettings state = this.mState;
        LyricsViewModel viewModel = this.mViewModel;
        // These defaults reach the views when state or one of its LiveData is null: gravity 0,
        // size 0f and null texts.
        int stateGravityFieldGet = 0;
        java.lang.String viewModelFileNameFieldGet = null;
        java.lang.String stateStatusFieldGet = null;
        float stateSizeFieldGet = 0f;

        // 0x5d = 0x1 | 0x4 | 0x8 | 0x10 | 0x40: every state-related bit plus invalidateAll. The
        // view model's bits 0x2 and 0x20 are handled separately below.
        if ((dirtyFlag & 0x5dL) != 0) {

            if ((dirtyFlag & 0x51L) != 0) {
                LiveData<Float> stateSize = null;
                if (state != null) {
                    // read state.size
                    stateSize = state.getFontSize();
                }
                // Moves slot 0's observer onto this LiveData, so after setState a change to the
                // old state's size no longer marks this binding; with null, nothing is observed in
                // that slot.
                updateLiveDataRegistration(0, stateSize);
                // safeUnbox turns a missing LiveData or a null value into 0f, so setEditorTextSize
                // receives 0f, not null.
                stateSizeFieldGet = ViewDataBinding.safeUnbox(stateSize != null ? stateSize.getValue() : null);
            }
            if ((dirtyFlag & 0x54L) != 0) {
                LiveData<Integer> stateGravity = null;
                if (state != null) {
                    // read state.gravity
                    stateGravity = state.getGravity();
                }
                // Slot 2 matches case 2 in onFieldChange, which sets bit 0x4.
                updateLiveDataRegistration(2, stateGravity);
                // A null gravity value likewise becomes 0 before it reaches setEditorGravity.
                stateGravityFieldGet = ViewDataBinding.safeUnbox(stateGravity != null ? stateGravity.getValue() : null);
            }
            if ((dirtyFlag & 0x58L) != 0) {
                LiveData<String> stateStatus = null;
                if (state != null) {
                    // read state.status
                    stateStatus = state.getOffset();
                }
                // Slot 3 matches case 3 in onFieldChange, which sets bit 0x8.
                updateLiveDataRegistration(3, stateStatus);
                // Without a status LiveData the text stays null, and the label is later set with
                // null.
                if (stateStatus != null) {
                    stateStatusFieldGet = stateStatus.getValue();
                }
            }
        }
        // 0x62 = file name (0x2) | viewModel (0x20) | invalidateAll (0x40).
        if ((dirtyFlag & 0x62L) != 0) {
            LiveData<String> viewModelFileName = null;
            // A null view model leaves the text null, so the title is set with null.
            if (viewModel != null) {
                // read viewModel.fileName
                viewModelFileName = viewModel.getFileName();
            }

            // Registers even when null so that a previous view model's file name is no longer
            // observed.
            updateLiveDataRegistration(1, viewModelFileName);

            if (viewModelFileName != null) {
                viewModelFileNameFieldGet = viewModelFileName.getValue();
            }
        }
        // The listeners are installed only on a full invalidate, since the callbacks read state at
        // tap time.
        if ((dirtyFlag & 0x40L) != 0) {
            this.gravityCenterButton.setOnClickListener(clickCallback2);
            this.gravityStartButton.setOnClickListener(clickCallback1);
            this.gravityEndButton.setOnClickListener(clickCallback3);
            this.fontDecreaseButton.setOnClickListener(clickCallback4);
            this.fontIncreaseButton.setOnClickListener(clickCallback5);
        }
        if ((dirtyFlag & 0x62L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, viewModelFileNameFieldGet);
        }
        // Each view is written under the same mask that chose its read above, so no view receives
        // a default value that was not just computed for it.
        if ((dirtyFlag & 0x54L) != 0) {
            com.quarevan.lrcmakerpro.adapter.ViewUtils.setEditorGravity(this.editor, stateGravityFieldGet);
        }
        if ((dirtyFlag & 0x51L) != 0) {
            com.quarevan.lrcmakerpro.adapter.ViewUtils.setEditorTextSize(this.editor, stateSizeFieldGet);
        }
        if ((dirtyFlag & 0x58L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusLabel, stateStatusFieldGet);
        }
    }

    /* flag mapping
            flag 0 (0x1L): state.size
            flag 1 (0x2L): viewModel.fileName
            flag 2 (0x4L): state.gravity
            flag 3 (0x8L): state.status
            flag 4 (0x10L): state
            flag 5 (0x20L): viewModel
            flag 6 (0x40L): null
        flag mapping end*/

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the 0x40 left by invalidateAll, counts as pending.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with 0x40, which every mask contains, so every binding runs again.
        synchronized (this) {
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Takes views from the array built by mapBindings: root at 0, the two TextViews at 1 and 2,
     * the editor at 3, the five buttons at 4 to 8 and the id-mapped containers at 9 to 11.
     */
    private TextFileEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots that onFieldChange handles.
        super(bindingComponent, root, 4
                , (android.widget.FrameLayout) bindings[9]
                , (com.google.android.material.button.MaterialButton) bindings[5]
                , (com.google.android.material.button.MaterialButton) bindings[4]
                , (com.google.android.material.button.MaterialButton) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[10]
                , (com.google.android.material.button.MaterialButton) bindings[7]
                , (com.google.android.material.button.MaterialButton) bindings[8]
                , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[11]
                , (com.quarevan.lrcmakerpro.view.SyntaxHighlighterEditText) bindings[3]
                , (android.widget.TextView) bindings[2]
        );

        // mapBindings found these views by their tags; once they are held in fields the tags are
        // cleared.
        this.gravityCenterButton.setTag(null);
        this.gravityStartButton.setTag(null);
        this.gravityEndButton.setTag(null);
        this.titleLabel.setTag(null);
        this.fontDecreaseButton.setTag(null);
        this.fontIncreaseButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.editor.setTag(null);
        this.statusLabel.setTag(null);
        // Links the root view to this binding.
        setRootTag(root);
        clickCallback3 = new IndexClickListener(this, 3);
        clickCallback1 = new IndexClickListener(this, 1);
        clickCallback4 = new IndexClickListener(this, 4);
        clickCallback2 = new IndexClickListener(this, 2);
        clickCallback5 = new IndexClickListener(this, 5);
        // Runs after the callbacks exist, because the first pass installs them on the buttons.
        invalidateAll();
    }
}
