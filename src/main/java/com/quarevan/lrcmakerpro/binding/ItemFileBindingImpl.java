/*
 * Binds a file row that shows a file name and a path, and reports taps with that path. The three
 * setters store fileName, fileItem and filePath in fields inherited from ItemFileBinding, OR a bit
 * into mDirtyFlags under a lock, announce the property id and request a rebind. executeBindings
 * takes and clears the bits and rewrites only the labels whose input changed. The root click
 * listener is made once and attached on the full rebind. onItemClick reads fileItem and filePath
 * at tap time, so changing either needs no re-attach.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.callbacks.StringCallback;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Row binding with no observed LiveData. Dirty bits: 0x1 is fileName, 0x2 fileItem, 0x4 filePath
 * and 0x8 a full rebind.
 */
public class ItemFileBindingImpl extends ItemFileBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mRoot;
    @NonNull
    private final View.OnClickListener mCallback;
    private long mDirtyFlags = -1L;

    public ItemFileBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has three slots: index 0 is the root LinearLayout, and indices 2 and 1 go to
        // the parent constructor, which fills the label fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemFileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );

        this.fileNameLabel.setTag(null);
        this.filePathLabel.setTag(null);
        
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        
        setRootTag(root);
        // Created before invalidateAll, so the first full pass can attach it to mRoot.
        this.mCallback = new IndexClickListener(this, 1);
        invalidateAll();
    }

    /**
     * This layout has no observed fields, so a field change can never request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 10, 25 and 29 must match the ids the setters pass to notifyPropertyChanged.
        if (10 == variableId) {
            setFileName((String) variable);
        }
        else if (25 == variableId) {
            setFileItem((StringCallback) variable);
        }
        else if (29 == variableId) {
            setFilePath((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFileName(@Nullable String FileName) {
        this.fileName = FileName;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * fileItem is read only when the row is clicked, so its bit 0x2 appears in no mask in
     * executeBindings.
     */
    @Override
    public void setFileItem(@Nullable StringCallback FileItem) {
        this.fileItem = FileItem;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setFilePath(@Nullable String FilePath) {
        this.filePath = FilePath;
        synchronized(this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    /**
     * Passes the current filePath, which may be null, to fileItem. With no fileItem set, the click
     * is dropped.
     */
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0){

        StringCallback callback = fileItem;
        String data = filePath;
            boolean callbackJavaLangObjectNull = false;

            callbackJavaLangObjectNull = (callback != null);

        if (callbackJavaLangObjectNull) {

            callback.onText(data);
        }

    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String fileNameValue = null;
        String filePathValue = null;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // get FileName
        fileNameValue = fileName;
        // get FilePath
        filePathValue = filePath;

        // Mask 0x9 means fileName changed or a full rebind. Example: setFilePath alone sets 0x4,
        // which misses this mask, so only filePathLabel is rewritten.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.fileNameLabel, fileNameValue);
        }
        // Mask 0xc means filePath changed or a full rebind. A null path sets null text.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.filePathLabel, filePathValue);
        }
        // The root click listener is attached only on a full rebind, since mCallback never
        // changes.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mRoot.setOnClickListener(mCallback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // The flags start at -1, so a fresh binding reports pending work until its first
                // pass clears them.
                if(this.mDirtyFlags != 0) {
                    return true;
                }
        }     
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment replaces any pending bits. 0x8 alone is enough because both
                // label masks and the listener mask include it.
                this.mDirtyFlags = 0x8L;
        }
        // Schedules the pass instead of running it immediately.
        requestRebind();
    }
}
