/*
 * Defines the abstract binding for the save-lyric dialog: final references to its inputs,
 * separators, labels, buttons and format radio group, plus nullable variable fields for the texts
 * and a click listener. A subclass passes the views it found through the protected constructor and
 * implements the setters that push variable values into those views. Callers get an instance
 * through the static inflate methods, which inflate R.layout.fragment_dialog_save_lyric and cast
 * the resulting binding to this type.
 */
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
 * Views are public final fields fixed at construction, so callers read them directly after
 * inflate; the variable fields are protected and change only through the subclass setters.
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
    public final EditText albumInput;
    @NonNull
    public final View albumSeparator;
    @NonNull
    public final EditText artistInput;
    @NonNull
    public final View artistSeparator;
    @NonNull
    public final EditText authorInput;
    @NonNull
    public final View authorSeparator;
    @NonNull
    public final MaterialButton copyButton;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final EditText fileNameInput;
    @NonNull
    public final TextView fileNameLabel;
    @NonNull
    public final View fileNameSeparator;
    @NonNull
    public final Button locationButton;
    @NonNull
    public final MaterialRadioButton musicNameRadio;
    @NonNull
    public final RadioGroup formatGroup;
    @NonNull
    public final MaterialButton saveButton;
    @NonNull
    public final EditText songInput;
    @NonNull
    public final TextView songLabel;
    @NonNull
    public final View songSeparator;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final MaterialRadioButton trackArtistRadio;
    @NonNull
    public final View verticalDivider;
    // variables
    public abstract void setPositiveText(@Nullable java.lang.String positiveText);
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setNegativeText(@Nullable java.lang.String negativeText);
    public abstract void setNote(@Nullable java.lang.String note);
    public abstract void setOnSaveClickListener(@Nullable android.view.View.OnClickListener clickListener);
    public abstract void setLyricText(@Nullable java.lang.String lyricText);

    /**
     * Parameter order is the contract with the subclass: each view argument is assigned to the
     * field of the same name, so swapping two arguments of the same type still compiles but wires
     * the wrong view. localFieldCount is handed to ViewDataBinding to size its observed-field
     * slots.
     */
    protected FragmentDialogSaveLyricBinding(Object bindingComponent,
        View root, int localFieldCount
        , EditText albumInput, View albumSeparator
        , EditText artistInput, View artistSeparator, EditText authorInput
        , View authorSeparator, MaterialButton copyButton
        , TextView errorText, EditText fileNameInput
        , TextView fileNameLabel, View fileNameSeparator, Button locationButton
        , MaterialRadioButton musicNameRadio
        , RadioGroup formatGroup
        , MaterialButton saveButton, EditText songInput
        , TextView songLabel, View songSeparator
        , TextView titleText
        , MaterialRadioButton trackArtistRadio, View verticalDivider
        ) {
        super(bindingComponent, root, localFieldCount);
        this.albumInput = albumInput;
        this.albumSeparator = albumSeparator;
        this.artistInput = artistInput;
        this.artistSeparator = artistSeparator;
        this.authorInput = authorInput;
        this.authorSeparator = authorSeparator;
        this.copyButton = copyButton;
        this.errorText = errorText;
        this.fileNameInput = fileNameInput;
        this.fileNameLabel = fileNameLabel;
        this.fileNameSeparator = fileNameSeparator;
        this.locationButton = locationButton;
        this.musicNameRadio = musicNameRadio;
        this.formatGroup = formatGroup;
        this.saveButton = saveButton;
        this.songInput = songInput;
        this.songLabel = songLabel;
        this.songSeparator = songSeparator;
        this.titleText = titleText;
        this.trackArtistRadio = trackArtistRadio;
        this.verticalDivider = verticalDivider;
    }
    /**
     * For callers that supply their own binding component; the three-argument overload below
     * passes the default component instead.
     */
    @Deprecated
    public static @NonNull FragmentDialogSaveLyricBinding inflate(LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal returns the binding created for the layout; the cast succeeds only if
        // that binding extends this class, otherwise it throws ClassCastException.
        return ((FragmentDialogSaveLyricBinding)inflateInternal(inflater, R.layout.fragment_dialog_save_lyric,
                            root, attachToRoot, bindingComponent));
    }
    /**
     * With attachToRoot false, root only supplies layout parameters and the caller adds the
     * returned root view itself.
     */
    public static @NonNull FragmentDialogSaveLyricBinding inflate(LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
