/*
 * Declares the binding for one lyric folder list item: a MediaListItem and a SelectionCallback as
 * variables, plus the name, count and icon views. create inflates the item_lyric_folder layout
 * through the data binding library and casts the result to this type, and a subclass implements
 * the variable setters.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.SelectionCallback;
import com.quarevan.lrcmakerpro.model.MediaListItem;

public abstract class LyricFolderItemBinding extends ViewDataBinding {

    /**
     * Read by the implementing subclass while binding; each is null until setFolder or setHandler
     * runs.
     */
    protected MediaListItem mFolder;
    protected SelectionCallback mHandler;

    public final TextView name;
    public final TextView count;
    public final ImageView icon;

    public abstract void setHandler(SelectionCallback Handler);
    public abstract void setFolder(MediaListItem Folder);

    protected LyricFolderItemBinding(Object bindingComponent, View root, int localFieldCount
        , TextView name, TextView count, ImageView icon
    ) {
        super(bindingComponent, root, localFieldCount);

        this.name = name;
        this.count = count;
        this.icon = icon;
    }


    public static LyricFolderItemBinding create(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return createWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LyricFolderItemBinding createWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // With attachToRoot false the view is inflated against root's layout params but not added
        // to it.
        return (LyricFolderItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_lyric_folder, root, attachToRoot, bindingComponent);
    }

}
