/*
 * Binding for the tag-editor dialog built from fragment_dialog_tag_editor. Four text inputs for
 * title, artist, album and author, plus a music selector button and a save button, are captured as
 * final fields. A click listener and a LyricsViewModel are injected through abstract setters.
 * TextFileEditorBinding binds the same LyricsViewModel class, so both screens work against one
 * model type.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public abstract class TagEditorDialogBinding extends ViewDataBinding {

    public final EditText albumInput;
    public final EditText artistInput;
    public final EditText authorInput;
    public final MaterialButton musicSelectorButton;
    /**
     * Holds the values passed to setClickListener and setViewModel, protected so the implementing
     * subclass can read them.
     */
    protected View.OnClickListener mClickListener;
    protected LyricsViewModel mViewModel;
    public final MaterialButton saveButton;
    public final EditText titleInput;

    /**
     * Callers must pass the views in this parameter order, which runs alphabetically from album to
     * title. The EditText and MaterialButton parameters share types, so swapping two of them still
     * compiles but stores the wrong view in a field.
     */
    protected TagEditorDialogBinding(Object _bindingComponent, View _root,
            int _localFieldCount, EditText albumInput, EditText artistInput, EditText authorInput,
            MaterialButton musicSelectorButton, MaterialButton saveButton, EditText titleInput) {
        super(_bindingComponent, _root, _localFieldCount );
        this.albumInput = albumInput;
        this.artistInput = artistInput;
        this.authorInput = authorInput;
        this.musicSelectorButton = musicSelectorButton;
        this.saveButton = saveButton;
        this.titleInput = titleInput;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    public abstract void setViewModel(LyricsViewModel viewModel);

    public static TagEditorDialogBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent , boolean attachToParent) {
        // Delegates with the default binding component, so the one-argument-shorter form is the
        // usual entry point.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TagEditorDialogBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent , boolean attachToParent, Object component) {
        // Inflates fragment_dialog_tag_editor with an explicit component. When attachToParent is
        // true, the root is added to parent.
        return ViewDataBinding.<TagEditorDialogBinding>inflateInternal( inflater, R.layout.fragment_dialog_tag_editor, parent, attachToParent, component);
    }

}
