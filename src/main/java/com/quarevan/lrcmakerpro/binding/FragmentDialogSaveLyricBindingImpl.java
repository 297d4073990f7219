/*
 * Connects the save-lyric dialog's text fields, error text and three buttons to seven variables.
 * setVariable sends each variable id to its setter. The constructor's invalidateAll seeds bit 128,
 * so the first executeBindings writes every field and attaches all three button callbacks. Every
 * callback reaches onItemClick, and each of its branches forwards to the same clickListener, so
 * the View passed along is the only thing that tells the buttons apart.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Binding for the save-lyric dialog layout. Each setter stores its value, sets its own bit in
 * _dirtyFlags and requests a rebind. executeBindings then pushes only the values whose bits are
 * set.
 */
public class FragmentDialogSaveLyricBindingImpl extends FragmentDialogSaveLyricBinding implements IndexClickListener.OnIndexClickListener {

    private static final ViewDataBinding.IncludedLayouts _sIncludes
            = null;
    private static final SparseIntArray _sViewsWithIds;

    static {
        // Slots 10 to 21 are views reached only by id. Slot 0 and slots 1 to 9 are filled from the
        // views' binding tags by mapBindings.
        _sViewsWithIds = new SparseIntArray();
        _sViewsWithIds.put(R.id.title, 10);
        _sViewsWithIds.put(R.id.vertical_divider, 11);
        _sViewsWithIds.put(R.id.file_name_label, 12);
        _sViewsWithIds.put(R.id.file_name_separator, 13);
        _sViewsWithIds.put(R.id.song_label, 14);
        _sViewsWithIds.put(R.id.song_separator, 15);
        _sViewsWithIds.put(R.id.artist_separator, 16);
        _sViewsWithIds.put(R.id.album_separator, 17);
        _sViewsWithIds.put(R.id.author_separator, 18);
        _sViewsWithIds.put(R.id.name_selector, 19);
        _sViewsWithIds.put(R.id.track_artist_radio, 20);
        _sViewsWithIds.put(R.id.music_name_radio, 21);
    }

    /**
     * The root view from bindings slot 0. Only its binding tag is cleared.
     */
    private final ConstraintLayout _boundedView;
    /**
     * Like the other two callbacks, this is created once and attached only on a pass where bit 128
     * is set.
     */
    private final View.OnClickListener _copyListener;
    private final View.OnClickListener _locationListener;
    private final View.OnClickListener _saveListener;
    private long _dirtyFlags;

    public FragmentDialogSaveLyricBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        // 22 is the size of the bindings array, one slot for each view index from 0 to 21 used
        // below.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 22, _sIncludes, _sViewsWithIds));
    }

    private FragmentDialogSaveLyricBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Each index must match its slot number and the superclass parameter order. Swapping two
        // casts of the same type still compiles but binds the wrong view.
        super(_bindingComponent, _root, 0, (EditText)_bindings[4], (View)_bindings[17], (EditText)_bindings[3], (View)_bindings[16], (EditText)_bindings[5], (View)_bindings[18], (MaterialButton)_bindings[8], (TextView)_bindings[7], (EditText)_bindings[1], (TextView)_bindings[12], (View)_bindings[13], (Button)_bindings[6], (MaterialRadioButton)_bindings[21], (RadioGroup)_bindings[19], (MaterialButton)_bindings[9], (EditText)_bindings[2], (TextView)_bindings[14], (View)_bindings[15], (TextView)_bindings[10], (MaterialRadioButton)_bindings[20], (View)_bindings[11]);
        // Starts fully dirty. invalidateAll below narrows this to the single 128 bit, which every
        // mask in executeBindings includes.
        this._dirtyFlags = -1;
        // Binding tags are cleared once the views have been captured.
        this.albumInput.setTag(null);
        this.artistInput.setTag(null);
        this.authorInput.setTag(null);
        this.copyButton.setTag(null);
        this.errorText.setTag(null);
        this.fileNameInput.setTag(null);
        this.locationButton.setTag(null);
        this._boundedView = (ConstraintLayout)_bindings[0];
        this._boundedView.setTag(null);
        this.saveButton.setTag(null);
        this.songInput.setTag(null);
        setRootTag(_root);
        // The index given to each OnIndexClickListener is the value onItemClick switches on: 1 for
        // location, 2 for copy, 3 for save.
        this._saveListener = new IndexClickListener(this, 3);
        this._locationListener = new IndexClickListener(this, 1);
        this._copyListener = new IndexClickListener(this, 2);
        // Runs last, after every view and callback field is assigned, because the pass it requests
        // reads all of them.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int _variableId, Object value) {
        // An unknown id returns false so the caller can tell the variable is not part of this
        // layout. A value of the wrong type fails on the cast.
        if(3 == _variableId) {
            this.setNote((String)value);
            return true;
        }
        else if(2 == _variableId) {
            this.setTitle((String)value);
            return true;
        }
        else if(25 == _variableId) {
            this.setOnSaveClickListener((View.OnClickListener)value);
            return true;
        }
        else if(18 == _variableId) {
            this.setNegativeText((String)value);
            return true;
        }
        else if(4 == _variableId) {
            this.setFileName((String)value);
            return true;
        }
        else if(15 == _variableId) {
            this.setPositiveText((String)value);
            return true;
        }
        else if(40 != _variableId) {
            return false;
        }
        this.setLyricText((String)value);
        return true;
    }

    @Override
    public void setTitle(String text) {
        this.title = text;
        // executeBindings reads and clears _dirtyFlags under the same lock, so a bit set here
        // cannot be lost between the read and the clear.
        synchronized(this) {
            // Bit 2 is tested by mask 130 in executeBindings.
            this._dirtyFlags |= 2;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setNote(String text) {
        this.note = text;
        synchronized(this) {
            // Bit 1 pairs with mask 129.
            this._dirtyFlags |= 1;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPositiveText(String text) {
        this.positiveText = text;
        synchronized(this) {
            // Bit 32 pairs with mask 160.
            this._dirtyFlags |= 32;
        }
        this.notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setNegativeText(String text) {
        this.negativeText = text;
        synchronized(this) {
            // Bit 8 pairs with mask 136.
            this._dirtyFlags |= 8;
        }
        this.notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setOnSaveClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            // No mask tests bit 4, so this pass rewrites nothing. onItemClick reads clickListener
            // when a click happens.
            this._dirtyFlags |= 4;
        }
        this.notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setLyricText(String text) {
        this.lyricText = text;
        synchronized(this) {
            // Bit 64 pairs with mask 192.
            this._dirtyFlags |= 64;
        }
        this.notifyPropertyChanged(40);
        super.requestRebind();
    }

    public void setFileName(String text) {
        this.fileName = text;
        synchronized(this) {
            // Bit 16 pairs with mask 144.
            this._dirtyFlags |= 16;
        }
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int index, View view) {
        // While clickListener is null, a click is dropped without any callback.
        boolean flag;
        // All three cases behave the same, and an index other than 1, 2 or 3 does nothing.
        switch(index) {
            case 1: {
                flag = this.clickListener != null;
                if(flag) {
                    this.clickListener.onClick(view);
                }

                break;
            }
            case 2: {
                flag = this.clickListener != null;
                if(flag) {
                    this.clickListener.onClick(view);
                }

                break;
            }
            case 3: {
                flag = this.clickListener != null;
                if(flag) {
                    this.clickListener.onClick(view);
                }
            }
        }
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock. A setter called while binding runs
        // then marks a fresh pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this._dirtyFlags;
            this._dirtyFlags = 0;
        }
        // The fields are read once, after the flags are cleared. A value set after this read is
        // written by the pass its own bit requests.
        String note = this.note;
        String title = this.title;
        String negativeText = this.negativeText;
        String lyricText = this.lyricText;
        String fileName = this.fileName;
        String positiveText = this.positiveText;
        // bit 128 is only set by invalidateAll and is part of every mask below
        boolean noteDirty = (dirtyFlags & 129L) != 0;
        // Each mask pairs one setter bit with 128. For example, 136 = 128 + 8, where 8 is the bit
        // set by setNegativeText.
        boolean negativeTextDirty = (dirtyFlags & 136L) != 0;
        boolean fileNameDirty = (dirtyFlags & 144L) != 0;
        boolean positiveTextDirty = (dirtyFlags & 160L) != 0;
        // Example: setLyricText sets 64, and 64 & 192 = 64, so on that pass only lyricTextDirty is
        // true.
        boolean lyricTextDirty = (dirtyFlags & 192L) != 0;
        // 130 = 128 + 2, where 2 is the bit set by setTitle.
        if(!((dirtyFlags & 130L) == 0)) {
            TextViewBindingAdapter.setText(this.albumInput, title);
        }

        if(noteDirty) {
            TextViewBindingAdapter.setText(this.artistInput, note);
        }

        if(fileNameDirty) {
            TextViewBindingAdapter.setText(this.authorInput, fileName);
        }

        // The click listeners depend on the 128 bit alone. They are attached on invalidateAll and
        // not again on ordinary setter calls.
        if(!((dirtyFlags & 128) == 0)) {
            this.copyButton.setOnClickListener(this._copyListener);
            this.locationButton.setOnClickListener(this._locationListener);
            this.saveButton.setOnClickListener(this._saveListener);
        }

        if(negativeTextDirty) {
            TextViewBindingAdapter.setText(this.errorText, negativeText);
        }

        if(positiveTextDirty) {
            // The same value goes to both hint and text, so the field still shows it as a hint
            // once the text is erased.
            this.fileNameInput.setHint(positiveText);
            TextViewBindingAdapter.setText(this.fileNameInput, positiveText);
        }

        if(lyricTextDirty) {
            TextViewBindingAdapter.setText(this.songInput, lyricText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the 128 from invalidateAll, means executeBindings still
            // has work to do.
            return this._dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning instead of OR-ing is enough here, because 128 is in every mask and all
            // views refresh on the next pass.
            this._dirtyFlags = 128;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is tracked and there is never a
        // change to handle.
        return false;
    }
}
