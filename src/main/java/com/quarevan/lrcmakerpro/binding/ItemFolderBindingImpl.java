/*
 * Binds a MediaListItem folder into a list row. The folder's name goes through
 * ViewUtils.setFileNameText, a string formatted from R.string.folder_count fills the second text,
 * and a click on the row passes the folder to a SelectionCallback. mDirtyFlags records what
 * changed: bit 0x1 for the handler, 0x2 for the folder and 0x4 for a full rebind. Setters set a
 * bit and request a rebind, and executeBindings clears the flags under the object's lock and
 * updates the views those bits cover. The row's click listener is attached only on a full rebind.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.ViewUtils;
import com.quarevan.lrcmakerpro.callbacks.SelectionCallback;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

public class ItemFolderBindingImpl extends LyricFolderItemBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The image view is mapped by id into slot 3, and its tag is not cleared, unlike the two
        // texts and the root.
        sViewsWithIds.put(R.id.imageView, 3);
    }

    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * -1 keeps the binding pending until the constructor's invalidateAll sets the flags to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ItemFolderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemFolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (ImageView) bindings[3]
        );
        this.name.setTag(null);
        this.count.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new com.quarevan.lrcmakerpro.clicks.IndexClickListener(this, 1);
        invalidateAll();
    }



    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable ids 25 and 26 are the only ones taken; any other id returns false.
        if (25 == variableId) {
            setHandler((SelectionCallback) variable);
        } else if (26 == variableId) {
            setFolder((MediaListItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable SelectionCallback Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // executeBindings never tests bit 0x1, because onItemClick reads mHandler when the row
            // is clicked, so no view needs updating.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setFolder(@Nullable MediaListItem Folder) {
        this.mFolder = Folder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Both values are read at click time, so the handler gets whatever folder is bound then,
        // which may be null. Without a handler the click is ignored.
        SelectionCallback handler = this.mHandler;
        MediaListItem folder = this.mFolder;
        boolean handlerNotNull = handler != null;
        if (handlerNotNull) {
            handler.onSelected(folder);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaListItem folder = this.mFolder;

        java.lang.String folderName = null;
        java.lang.String folderCountString = null;
        java.lang.String folderCount = null;

        // The mask 0x6 covers a folder change (0x2) or a full rebind (0x4). For example, flags 0x2
        // update both texts but leave the row's click listener as it is, since 0x2 & 0x4 is zero.
        if ((dirtyFlags & 0x6L) != 0) {
            if (folder != null) {
                // read folder.name
                folderName = folder.getName();
                // read folder.count
                folderCount = folder.getUri();
            }


            // The string is formatted even when folder is null, in which case the format argument
            // is null.
            folderCountString = this.count.getResources().getString(R.string.folder_count, folderCount);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            ViewUtils.setFileNameText(this.name, folderName);
            TextViewBindingAdapter.setText(this.count, folderCountString);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
