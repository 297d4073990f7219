/*
 * Binds one music row. setMusicItem and setMusicClickListener store their value, set a bit in
 * mDirtyFlags under the lock and request a rebind. executeBindings takes and clears the bits. It
 * writes the item's title into titleText when the item bit or the full-rebind bit is set, and it
 * attaches mCallback1 only on a full rebind. Taps reach onItemClick, which reads both fields at
 * that moment and hands the audio id to the LongCallback.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Binds one music item row. Tapping the text reports the item's audio id to musicClickListener.
 */
public class ItemMusicBindingImpl extends ItemMusicBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * This is the only click source, index 1, so onItemClick never checks sourceId.
     */
    private final View.OnClickListener mCallback1;

    public ItemMusicBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There is one bound view: the text itself, at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemMusicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0 , (android.widget.TextView) bindings[0]);
        this.titleText.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so the first pass can attach it.
        mCallback1 = new IndexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This returns true while any bit is pending, including 0x2, which updates no view.
            return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, dropping any pending bits. Because 0x4 is in both
            // masks, the text and the listener are both redone.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor was given 0 observed fields, so no field change ever schedules a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 23 sets musicItem. Any other id besides 25 returns false, and a value of the wrong
        // type throws from the cast.
        if (23 == variableId) {
            setMusicItem((com.quarevan.lrcmakerpro.model.MusicItem) variable);
        }
        else if (25 == variableId) {
            // Here variable id 25 sets musicClickListener, a LongCallback, not a View listener.
            setMusicClickListener((com.quarevan.lrcmakerpro.callbacks.LongCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setMusicItem(com.quarevan.lrcmakerpro.model.MusicItem Value) {
        this.mMusicItem = Value;
        synchronized(this) {
            // Example: with only 0x1 pending, executeBindings passes the 0x5 mask and rewrites the
            // text but skips the 0x4 listener step.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setMusicClickListener(com.quarevan.lrcmakerpro.callbacks.LongCallback Value) {
        this.mMusicClickListener = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // Both fields are read at click time. If either is null, the click does nothing.
        com.quarevan.lrcmakerpro.callbacks.LongCallback musicClickListener = this.mMusicClickListener;
        com.quarevan.lrcmakerpro.model.MusicItem musicItem = this.mMusicItem;
        boolean musicClickListenerJavaLangObjectNull = false;
        boolean musicItemJavaLangObjectNull = false;
        musicClickListenerJavaLangObjectNull = (musicClickListener) != (null);
        if (musicClickListenerJavaLangObjectNull) {
            musicItemJavaLangObjectNull = (musicItem) != (null);
            if (musicItemJavaLangObjectNull) {
                // Only the item's audio id is passed on, not the item itself.
                musicClickListener.onValue(musicItem.getAudioId());
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setter that runs during the pass sets fresh
        // bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quarevan.lrcmakerpro.model.MusicItem musicItem = this.mMusicItem;
        java.lang.String musicLabel = null;


        // 0x5 means the item flag or a full rebind. With no item the label stays null and the text
        // is cleared.
        if ((dirtyFlags & 0x5L) != 0) {

                if (musicItem != null) {
                    musicLabel = musicItem.getTitle();
                }
        }
        // Attached once, on a full rebind. The listener flag 0x2 updates no view, because the
        // callback reads the field when clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.titleText.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, musicLabel);
        }
    }
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): musicItem
        flag 1 (0x2L): musicClickListener
        flag 2 (0x4L): rebind everything
    flag mapping end*/
}
