/*
 * Binds one search result lyric line. The three setters store lyricFile, highlightedText and
 * lyric, set bits 0x1, 0x2 and 0x4 under the lock and request a rebind. executeBindings acts only
 * on 0x2 and the full-rebind bit 0x8: it writes the highlighted text into lyricText and, on a full
 * rebind, attaches the two click listeners. Clicks return through onItemClick with index 1 for the
 * text and 2 for the action button, and lyricFile and lyric are read at that moment.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Shows one lyric line with highlighted text. A tap on the text toggles the line, and the action
 * button opens the item menu, both through lyricFile.
 */
public class SearchLyricItemBindingImpl extends SearchLyricItemBinding implements IndexClickListener.OnIndexClickListener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewsWithIds = null;
    /**
     * Index 2; it is attached to actionButton and routes to onItemMenu.
     */
    private final View.OnClickListener clickCallback2;
    /**
     * Index 1; it is attached to lyricText and routes to onItemClick.
     */
    private final View.OnClickListener clickCallback1;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x8.
     */
    private long dirtyFlags = -1L;

    public SearchLyricItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 slots: container at 0, lyricText at 1 and actionButton at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Nothing here is observed, so field changes never schedule a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 25, 29 and 26 select lyricFile, highlightedText and lyric. Other ids return false,
        // and a value of the wrong type throws from the cast.
        if (25 == variableId) {
            setLyricFile((com.quarevan.lrcmakerpro.callbacks.ItemActionListener) variable);
        } else if (29 == variableId) {
            setHighlightedText((android.text.SpannableString) variable);
        } else if (26 == variableId) {
            setLyric((MediaListItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLyricFile(com.quarevan.lrcmakerpro.callbacks.ItemActionListener lyricFile) {
        // Bit 0x1 is never tested in executeBindings because clicks read lyricFile at tap time.
        this.mLyricFile = lyricFile;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setLyric(MediaListItem lyric) {
        // Bit 0x4 also triggers no rebind; lyric is read only when clicked and may be passed as
        // null.
        this.mLyric = lyric;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setHighlightedText(android.text.SpannableString highlightedText) {
        this.mHighlightedText = highlightedText;
        synchronized (this) {
            // Example: with only 0x2 pending, the pass matches the 0xa mask and rewrites the text,
            // while the 0x8 listener step is skipped.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int flag, android.view.View _internalCallbackViewView) {
        // flag is the index given to each IndexClickListener in the constructor. Any value other
        // than 1 or 2 is ignored.
        switch (flag) {
            case 2:
                if (this.mLyricFile != null) {
                    this.mLyricFile.onItemMenu(_internalCallbackViewView, this.mLyric);
                }
                break;
            case 1:
                if (this.mLyricFile != null) {
                    // Every text tap passes false as the second argument.
                    this.mLyricFile.onItemClick(this.mLyric, false);
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlag;
        synchronized (this) {
            // Copying and zeroing under the lock means a setter that runs during the pass sets
            // fresh bits for another pass.
            dirtyFlag = dirtyFlags;
            dirtyFlags = 0L;
        }
        android.text.SpannableString highlightedText = this.mHighlightedText;

        if ((dirtyFlag & 0x8L) != 0) {
            this.actionButton.setOnClickListener(clickCallback2);
            this.lyricText.setOnClickListener(clickCallback1);
        }
        // 0xa = highlightedText (0x2) | invalidateAll (0x8).
        if ((dirtyFlag & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lyricText, highlightedText);
        }
    }

    /* flag mapping
            flag 0 (0x1L): lyricFile
            flag 1 (0x2L): highlightedText
            flag 2 (0x4L): lyric
            flag 3 (0x8L): null
        flag mapping end*/

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This returns true even when only 0x1 or 0x4 is pending, although those bits change
            // no view.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 reinstalls the listeners and, through the 0xa mask, the text.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private SearchLyricItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, which matches an onFieldChange that always returns false.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageButton) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.container.setTag(null);
        this.actionButton.setTag(null);
        this.lyricText.setTag(null);
        setRootTag(root);
        clickCallback2 = new IndexClickListener(this, 2);
        clickCallback1 = new IndexClickListener(this, 1);
        invalidateAll();
    }
}
