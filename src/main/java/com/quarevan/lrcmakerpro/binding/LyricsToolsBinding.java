package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.IntCallback;

/**
 * Base binding for fragment_lyrics_tools. colorStub is a ViewStubProxy, so its view and binding
 * exist only after the stub inflates.
 */
public abstract class LyricsToolsBinding extends ViewDataBinding {

    /**
     * Both booleans start false, so options are shown and the preview is off until a setter runs.
     */
    protected boolean mOptionsHidden;
    protected boolean mShowPreview;
    protected IntCallback mViewModel;

    public final ImageButton backButton;
    public final Button confirmButton;
    public final TextView label;
    public final View labelDivider;
    public final ViewStubProxy colorStub;
    public final ImageButton colorButton;
    public final TextView colorLabel;
    public final TextView exampleText;
    public final TextView headerText;
    public final View headerDivider;
    public final TextView labelTitle;
    public final ImageButton upButton;
    public final ImageButton downButton;
    public final ImageView exampleColor;
    public final TextView sampleLabel;
    public final View sampleSeperator;
    public final Button buttonResetAll;
    public final SeekBar seekbar;
    public final View seekDivider;
    public final TextView minView;
    public final TextView maxView;
    public final TextView title;
    public final View titleSeperator;

    public abstract void setViewModel(IntCallback ViewModel);
    public abstract void setOptionsHidden(boolean OptionsHidden);
    public abstract void setShowPreview(boolean ShowPreview);

    /**
     * Several parameters share a type, such as TextView and View. Passing them in the wrong order
     * still compiles but binds the wrong views.
     */
    protected LyricsToolsBinding(Object bindingComponent, View root, int localFieldCount
        , ImageButton backButton, Button confirmButton, TextView label, View labelDivider, ViewStubProxy colorStub
        , ImageButton colorButton, TextView colorLabel, TextView exampleText, TextView headerText, View headerDivider
        , TextView labelTitle, ImageButton upButton, ImageButton downButton, ImageView exampleColor, TextView sampleLabel
        , View sampleSeperator, Button buttonResetAll, SeekBar seekbar, View seekDivider, TextView minView
        , TextView maxView, TextView title, View titleSeperator
    ) {
        super(bindingComponent, root, localFieldCount);

        this.backButton = backButton;
        this.confirmButton = confirmButton;
        this.label = label;
        this.labelDivider = labelDivider;
        this.colorStub = colorStub;
        this.colorButton = colorButton;
        this.colorLabel = colorLabel;
        this.exampleText = exampleText;
        this.headerText = headerText;
        this.headerDivider = headerDivider;
        this.labelTitle = labelTitle;
        this.upButton = upButton;
        this.downButton = downButton;
        this.exampleColor = exampleColor;
        this.sampleLabel = sampleLabel;
        this.sampleSeperator = sampleSeperator;
        this.buttonResetAll = buttonResetAll;
        this.seekbar = seekbar;
        this.seekDivider = seekDivider;
        this.minView = minView;
        this.maxView = maxView;
        this.title = title;
        this.titleSeperator = titleSeperator;
    }


    /**
     * Inflates with the default component and casts the result to this type.
     */
    public static LyricsToolsBinding create(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return createWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LyricsToolsBinding createWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (LyricsToolsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_lyrics_tools, root, attachToRoot, bindingComponent);
    }

}
