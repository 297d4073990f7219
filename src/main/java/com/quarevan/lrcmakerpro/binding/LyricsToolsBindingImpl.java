/*
 * Drives the lyric tools panel from three variables. Setters store a value, set a dirty bit under
 * the object lock and request a rebind. executeBindings snapshots and clears the bits, derives two
 * visibilities and applies only those whose inputs changed. optionsHidden shows or hides the
 * editing controls as a group, and the font reset button depends on both optionsHidden and
 * showPreview. The view model is forwarded into the color stub's own binding once the stub is
 * inflated, and that child binding is executed at the end of each pass in which it exists.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.IntCallback;

/**
 * Binds the lyric tools panel. optionsHidden hides the control views, and the font reset button is
 * shown only when the preview is on and the options are visible. Dirty bits: 0x1 viewModel, 0x2
 * optionsHidden, 0x4 showPreview, 0x8 full rebind.
 */
public class LyricsToolsBindingImpl extends LyricsToolsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These six views are found by resource id instead of binding tags and fill slots 18 to 23;
     * they carry no expressions, so the constructor never clears their tags and executeBindings
     * never changes them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.color_stub, 18);
        sViewsWithIds.put(R.id.title, 19);
        sViewsWithIds.put(R.id.title_seperator, 20);
        sViewsWithIds.put(R.id.sample_label, 21);
        sViewsWithIds.put(R.id.example_text, 22);
        sViewsWithIds.put(R.id.sample_seperator, 23);
    }

    public LyricsToolsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 24 slots cover the root at 0, the tagged views at 1 to 17 and the id-mapped views at 18
        // to 23.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Unknown ids return false. The two booleans arrive boxed, so a null Boolean throws
        // NullPointerException on unboxing, and a wrong type throws ClassCastException.
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((IntCallback) variable);
        }
        else if (7 == variableId) {
            setOptionsHidden((Boolean) variable);
        }
        else if (16 == variableId) {
            setShowPreview((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(IntCallback ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only this bit is set, so the next pass skips every visibility branch and only
            // forwards the model to the stub, through the 0x9 test.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setOptionsHidden(boolean OptionsHidden) {
        this.mOptionsHidden = OptionsHidden;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setShowPreview(boolean ShowPreview) {
        this.mShowPreview = ShowPreview;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock; a setter racing with this pass leaves its bit for the
        // next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        IntCallback viewModel = mViewModel;
        boolean optionsHidden = mOptionsHidden;
        boolean showPreview = mShowPreview;
        int fontResetVisibility = 0;
        int optionsVisibility;
        boolean optionsShown;

        // 0xe is optionsHidden (0x2), showPreview (0x4) and full rebind (0x8); both derived
        // visibilities depend only on these.
        if ((dirtyFlags & 0xeL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                if(optionsHidden) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // read optionsHidden ? GONE : VISIBLE
            if ((dirtyFlags & 0xaL) != 0 && optionsHidden) {
                optionsVisibility = View.GONE;
            }
            else {
                optionsVisibility = View.VISIBLE;
            }
            optionsShown = !optionsHidden;
            if ((dirtyFlags & 0xeL) != 0) {
                if(optionsShown) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        else {
            // When neither boolean is dirty, these values are not read by any later branch.
            optionsShown = false;
            optionsVisibility = View.VISIBLE;
        }
        // Example: optionsHidden=true with showPreview=true gives optionsShown=false, the local
        // showPreview is forced to false, and fontReset becomes GONE. With optionsHidden=false the
        // same preview setting leaves it VISIBLE. Only the local copy changes, so mShowPreview
        // keeps the caller's value.
        if ((dirtyFlags & 0xeL) != 0) {
            // the font reset button is only shown with the preview while the options are visible
            if (!optionsShown) {
                showPreview = false;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if(showPreview) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            fontResetVisibility = showPreview ? View.VISIBLE : View.GONE;
        }
        // Every editing control gets the same visibility, so hiding the options collapses them
        // together; the title, sample text, separators and color stub keep their own visibility.
        if ((dirtyFlags & 0xaL) != 0) {
            this.boldButton.setVisibility(optionsVisibility);
            this.closeButton.setVisibility(optionsVisibility);
            this.lyricColorLabel.setVisibility(optionsVisibility);
            this.colorDivider.setVisibility(optionsVisibility);
            this.currentColorButton.setVisibility(optionsVisibility);
            this.currentColorLabel.setVisibility(optionsVisibility);
            this.headerText.setVisibility(optionsVisibility);
            this.headerDivider.setVisibility(optionsVisibility);
            this.fontName.setVisibility(optionsVisibility);
            this.italicButton.setVisibility(optionsVisibility);
            this.lyricColorButton.setVisibility(optionsVisibility);
            this.saveButton.setVisibility(optionsVisibility);
            this.seekbar.setVisibility(optionsVisibility);
            this.seekDivider.setVisibility(optionsVisibility);
            this.speedLabel.setVisibility(optionsVisibility);
            this.speedValue.setVisibility(optionsVisibility);
        }
        // The model goes to variable 25 of the stub's binding only once the stub is inflated;
        // before that, this pass forwards nothing.
        if ((dirtyFlags & 0x9L) != 0 && this.colorStub.isInflated()) {
            this.colorStub.getBinding().setVariable(25, viewModel);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.fontReset.setVisibility(fontResetVisibility);
        }
        // Runs after the checks above whenever the stub has a binding, so the child is bound in
        // the same pass as this layout.
        if (this.colorStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.colorStub.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the 0x8 set by invalidateAll in the constructor, counts
            // as pending until executeBindings clears it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is part of 0xe, 0xa and 0x9, so a full rebind reapplies every visibility and
            // forwards the view model again if the stub is inflated.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private final ConstraintLayout rootLayout;

    /**
     * The slot order decides which cast view reaches which super parameter; slot 18 holds the
     * ViewStub, so it is wrapped in a ViewStubProxy.
     */
    private LyricsToolsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[9]
            , (Button) bindings[17]
            , (TextView) bindings[5]
            , (View) bindings[6]
            , new ViewStubProxy((ViewStub) bindings[18])
            , (ImageButton) bindings[11]
            , (TextView) bindings[8]
            , (TextView) bindings[22]
            , (TextView) bindings[1]
            , (View) bindings[4]
            , (TextView) bindings[2]
            , (ImageButton) bindings[10]
            , (ImageButton) bindings[7]
            , (ImageView) bindings[3]
            , (TextView) bindings[21]
            , (View) bindings[23]
            , (Button) bindings[16]
            , (SeekBar) bindings[14]
            , (View) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[15]
            , (TextView) bindings[19]
            , (View) bindings[20]
            );
        this.boldButton.setTag(null);
        this.closeButton.setTag(null);
        this.lyricColorLabel.setTag(null);
        this.colorDivider.setTag(null);
        // The stub has no binding tag to clear; instead its proxy is told which binding contains
        // it.
        this.colorStub.setContainingBinding(this);
        this.currentColorButton.setTag(null);
        this.currentColorLabel.setTag(null);
        this.headerText.setTag(null);
        this.headerDivider.setTag(null);
        this.fontName.setTag(null);
        this.italicButton.setTag(null);
        this.lyricColorButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.fontReset.setTag(null);
        this.saveButton.setTag(null);
        this.seekbar.setTag(null);
        this.seekDivider.setTag(null);
        this.speedLabel.setTag(null);
        this.speedValue.setTag(null);
        setRootTag(root);
        // Construction ends with the full-rebind bit set, so the first pass applies every
        // visibility.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId) {
        return false;
    }
}
