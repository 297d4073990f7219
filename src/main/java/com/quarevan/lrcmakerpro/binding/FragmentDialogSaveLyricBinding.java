package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.quarevan.lrcmakerpro.R;

/**
 * Holds the save-lyric dialog's views and the values bound into them. A subclass supplies the
 * setters and the binding logic.
 */
public abstract class FragmentDialogSaveLyricBinding extends ViewDataBinding {
    // variables
    @Nullable
    protected java.lang.String title;
    @Nullable
    protected java.lang.String note;
    @Nullable
    protected java.lang.String lyricText;
    @Nullable
    protected java.lang.String fileName;
    @Nullable
    protected java.lang.String positiveText;
    @Nullable
    protected java.lang.String negativeText;
    @Nullable
    protected android.view.View.OnClickListener clickListener;
    // views
    @NonNull
    public final EditText dialogTitle;
    @NonNull
    public final View dialogTitleClear;
    @NonNull
    public final EditText editLyric;
    @NonNull
    public final View clearLyric;
    @NonNull
    public final EditText dialogFileName;
    @NonNull
    public final View clear;
    @NonNull
    public final MaterialButton webSearchButton;
    @NonNull
    public final TextView dialogTitleLabel;
    @NonNull
    public final EditText fileNameInput;
    @NonNull
    public final TextView noteLabel;
    @NonNull
    public final View formatDivider;
    @NonNull
    public final Button noButton;
    @NonNull
    public final MaterialRadioButton altLrcRadio;
    @NonNull
    public final RadioGroup formatGroup;
    @NonNull
    public final MaterialButton saveButton;
    @NonNull
    public final EditText searchEditText;
    @NonNull
    public final TextView searchLabel;
    @NonNull
    public final View searchDivider;
    @NonNull
    public final TextView saveError;
    @NonNull
    public final MaterialRadioButton lrcRadio;
    @NonNull
    public final View actionDivider;
    // variables
    public abstract void setPositiveText(@Nullable java.lang.String positiveText);
    /**
     * Every setter accepts null, as the annotations declare.
     */
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setNegativeText(@Nullable java.lang.String negativeText);
    public abstract void setNote(@Nullable java.lang.String note);
    public abstract void setOnSaveClickListener(@Nullable android.view.View.OnClickListener clickListener);
    public abstract void setLyricText(@Nullable java.lang.String lyricText);

    /**
     * Every view arrives already found, so these fields stay fixed for the life of the binding.
     * localFieldCount is the number of observable fields the subclass watches.
     */
    protected FragmentDialogSaveLyricBinding(Object bindingComponent,
        View root, int localFieldCount
        , EditText dialogTitle, View dialogTitleClear
        , EditText editLyric, View clearLyric, EditText dialogFileName
        , View clear, MaterialButton webSearchButton
        , TextView dialogTitleLabel, EditText fileNameInput
        , TextView noteLabel, View formatDivider, Button noButton
        , MaterialRadioButton altLrcRadio
        , RadioGroup formatGroup
        , MaterialButton saveButton, EditText searchEditText
        , TextView searchLabel, View searchDivider
        , TextView saveError
        , MaterialRadioButton lrcRadio, View actionDivider
        ) {
        super(bindingComponent, root, localFieldCount);
        this.dialogTitle = dialogTitle;
        this.dialogTitleClear = dialogTitleClear;
        this.editLyric = editLyric;
        this.clearLyric = clearLyric;
        this.dialogFileName = dialogFileName;
        this.clear = clear;
        this.webSearchButton = webSearchButton;
        this.dialogTitleLabel = dialogTitleLabel;
        this.fileNameInput = fileNameInput;
        this.noteLabel = noteLabel;
        this.formatDivider = formatDivider;
        this.noButton = noButton;
        this.altLrcRadio = altLrcRadio;
        this.formatGroup = formatGroup;
        this.saveButton = saveButton;
        this.searchEditText = searchEditText;
        this.searchLabel = searchLabel;
        this.searchDivider = searchDivider;
        this.saveError = saveError;
        this.lrcRadio = lrcRadio;
        this.actionDivider = actionDivider;
    }
    /**
     * Takes an explicit binding component. The overload below uses the default one.
     */
    @Deprecated
    public static @NonNull FragmentDialogSaveLyricBinding inflate(LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on fragment_dialog_save_lyric producing a binding of this type.
        return ((FragmentDialogSaveLyricBinding)inflateInternal(inflater, R.layout.fragment_dialog_save_lyric,
                            root, attachToRoot, bindingComponent));
    }
    /**
     * Passes DataBindingUtil's default component to the overload above.
     */
    public static @NonNull FragmentDialogSaveLyricBinding inflate(LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
