/*
 * Declares the lyric tools panel binding: three variables (an IntCallback view model and two
 * booleans for hiding the options and showing the preview) plus fields for the panel's views.
 * These include a ViewStubProxy for a color section that is inflated later. The constructor only
 * stores the views its subclass extracts from the inflated layout, and create inflates
 * fragment_lyrics_tools and casts the result to this type.
 */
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

public abstract class LyricsToolsBinding extends ViewDataBinding {

    /**
     * Primitive booleans start as false, so before any setter runs the options count as shown and
     * the preview as off.
     */
    protected boolean mOptionsHidden;
    protected boolean mShowPreview;
    protected IntCallback mViewModel;

    public final ImageButton boldButton;
    public final Button closeButton;
    public final TextView lyricColorLabel;
    public final View colorDivider;
    /**
     * Held as a proxy rather than a view because the stub replaces itself when inflated; the proxy
     * exposes whether that has happened and the binding created for it.
     */
    public final ViewStubProxy colorStub;
    public final ImageButton currentColorButton;
    public final TextView currentColorLabel;
    public final TextView exampleText;
    public final TextView headerText;
    public final View headerDivider;
    public final TextView fontName;
    public final ImageButton italicButton;
    public final ImageButton lyricColorButton;
    public final ImageView fontReset;
    public final TextView sampleLabel;
    public final View sampleSeperator;
    public final Button saveButton;
    public final SeekBar seekbar;
    public final View seekDivider;
    public final TextView speedLabel;
    public final TextView speedValue;
    public final TextView title;
    public final View titleSeperator;

    /**
     * LyricsToolsBindingImpl implements these: each records which variable changed and requests a
     * rebind.
     */
    public abstract void setViewModel(IntCallback ViewModel);
    public abstract void setOptionsHidden(boolean OptionsHidden);
    public abstract void setShowPreview(boolean ShowPreview);

    /**
     * The subclass passes its cast views in this exact order; swapping two parameters of the same
     * type would still compile but bind the wrong views.
     */
    protected LyricsToolsBinding(Object bindingComponent, View root, int localFieldCount
        , ImageButton boldButton, Button closeButton, TextView lyricColorLabel, View colorDivider, ViewStubProxy colorStub
        , ImageButton currentColorButton, TextView currentColorLabel, TextView exampleText, TextView headerText, View headerDivider
        , TextView fontName, ImageButton italicButton, ImageButton lyricColorButton, ImageView fontReset, TextView sampleLabel
        , View sampleSeperator, Button saveButton, SeekBar seekbar, View seekDivider, TextView speedLabel
        , TextView speedValue, TextView title, View titleSeperator
    ) {
        super(bindingComponent, root, localFieldCount);

        this.boldButton = boldButton;
        this.closeButton = closeButton;
        this.lyricColorLabel = lyricColorLabel;
        this.colorDivider = colorDivider;
        this.colorStub = colorStub;
        this.currentColorButton = currentColorButton;
        this.currentColorLabel = currentColorLabel;
        this.exampleText = exampleText;
        this.headerText = headerText;
        this.headerDivider = headerDivider;
        this.fontName = fontName;
        this.italicButton = italicButton;
        this.lyricColorButton = lyricColorButton;
        this.fontReset = fontReset;
        this.sampleLabel = sampleLabel;
        this.sampleSeperator = sampleSeperator;
        this.saveButton = saveButton;
        this.seekbar = seekbar;
        this.seekDivider = seekDivider;
        this.speedLabel = speedLabel;
        this.speedValue = speedValue;
        this.title = title;
        this.titleSeperator = titleSeperator;
    }


    /**
     * Convenience form of createWithComponent that passes the library's default binding component.
     */
    public static LyricsToolsBinding create(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return createWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LyricsToolsBinding createWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (LyricsToolsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_lyrics_tools, root, attachToRoot, bindingComponent);
    }

}
