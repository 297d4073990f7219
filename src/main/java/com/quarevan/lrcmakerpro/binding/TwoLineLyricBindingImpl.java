/*
 * Backs the two-line lyric binding. The constructor maps five slots and creates two
 * IndexClickListeners that report back to onItemClick with source ids 1 and 2, and the first
 * executeBindings pass attaches them to the container and the action button. Each tap then reads
 * handler and lyricLine as they stand at that moment, so setting either only schedules a rebind.
 * mDirtyFlags is read and written under the instance lock.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Bit 0x1 is handler, 0x2 is lyricLine, and 0x4 is the full pass requested by invalidateAll(). Only 0x4 writes
 * to views, because clicks read handler and lyricLine when they happen.
 */
public class TwoLineLyricBindingImpl extends TwoLineLyricBinding implements IndexClickListener.OnIndexClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Title and artist text are found by id and land in slots 3 and 4.
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.lyric_artist, 4);
    }

    private final LinearLayout rootLayout;
    private final View.OnClickListener containerClickListener;
    private final View.OnClickListener buttonClickListener;
    // dirty flags, -1 marks everything as pending
    private long mDirtyFlags = -1L;

    public TwoLineLyricBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TwoLineLyricBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 becomes lyricArtist, 1 container, 2 actionButton and 3 title; slot 0 is the root
        // LinearLayout.
        super(bindingComponent, root, 0,
                (TextView) bindings[4],
                (LinearLayout) bindings[1],
                (ImageButton) bindings[2],
                (TextView) bindings[3]);
        this.container.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // Source id 1 is a container tap and source id 2 is an action button tap. Both must exist
        // before invalidateAll(), because the 0x4 pass attaches them.
        containerClickListener = new IndexClickListener(this, 1);
        buttonClickListener = new IndexClickListener(this, 2);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 25 sets the handler and 26 the lyric line; other ids return false.
        if (25 == variableId) {
            setHandler((ItemActionListener) variable);
        }
        else if (26 == variableId) {
            setLyricLine((MediaListItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(ItemActionListener Handler) {
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setLyricLine(MediaListItem LyricLine) {
        this.lyricLine = LyricLine;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // Any source id other than 1 or 2 falls through the switch and is ignored.
        switch(sourceId) {
            // On a container tap, the handler gets the current lyricLine with true as the second
            // argument. Only the handler is null-checked, so a null lyricLine is passed on.
            case 1: {
                ItemActionListener handler = this.handler;
                MediaListItem lyricLine = this.lyricLine;
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onItemClick(lyricLine, true);
                }
                break;
            }
            // On an action button tap, onItemMenu gets the tapped view and the current lyricLine;
            // a null handler drops the tap.
            case 2: {
                ItemActionListener handler = this.handler;
                MediaListItem lyricLine = this.lyricLine;
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onItemMenu(callbackArg_0, lyricLine);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full pass attaches listeners. Example: setLyricLine leaves flags at 0x2, which
        // fails this test, so no view is touched and the next tap simply sees the new item.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(containerClickListener);
            this.actionButton.setOnClickListener(buttonClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True while any bit is set, so a pending handler or lyricLine change counts even
                // though it writes no view.
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x4 over any pending 0x1 or 0x2 bits; those bits never cause view writes, so
            // nothing is lost.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
