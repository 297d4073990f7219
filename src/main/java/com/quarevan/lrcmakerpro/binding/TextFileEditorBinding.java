/*
 * Binding for the text-file editor screen, inflated from fragment_text_file_editor. It exposes the
 * syntax-highlighting editor, title and status labels, a toggle group of start, center and end
 * gravity buttons, and font-size buttons inside a format container. State arrives through two
 * abstract setters, one for a LyricsViewModel and one for DisplaySettings, and the concrete
 * subclass maps them onto the views. Create it with inflate, then call setViewModel and setState.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.ui.lyrics.DisplaySettings;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;
import com.quarevan.lrcmakerpro.view.SyntaxHighlighterEditText;

public abstract class TextFileEditorBinding extends ViewDataBinding {

    public final LinearLayout formatContainer;
    public final FrameLayout container;
    public final SyntaxHighlighterEditText editor;
    public final MaterialButton gravityCenterButton;
    public final MaterialButton fontIncreaseButton;
    public final MaterialButton fontDecreaseButton;
    public final MaterialButton gravityStartButton;
    /**
     * These hold the latest values from setState and setViewModel, protected so the implementing
     * subclass can read them.
     */
    protected DisplaySettings mState;
    protected LyricsViewModel mViewModel;
    public final TextView statusLabel;
    public final MaterialButton gravityEndButton;
    public final TextView titleLabel;
    public final MaterialButtonToggleGroup toggleGroup;

    /**
     * The parameter order differs from the field declaration order, so go by this list when
     * constructing. There are five MaterialButton and two TextView parameters, so swapping two
     * arguments of the same type still compiles but wires the wrong view into a field.
     */
    protected TextFileEditorBinding(Object _bindingComponent, View _root,
            int _localFieldCount, FrameLayout container, MaterialButton gravityCenterButton,
            MaterialButton gravityStartButton, MaterialButton gravityEndButton, TextView titleLabel,
            LinearLayout formatContainer, MaterialButton fontDecreaseButton,
            MaterialButton fontIncreaseButton,
            MaterialButtonToggleGroup toggleGroup, SyntaxHighlighterEditText editor,
            TextView statusLabel) {
        super(_bindingComponent, _root, _localFieldCount );
        // Each assignment is by name, so the order of these lines has no effect. Only the argument
        // order above matters.
        this.container = container;
        this.gravityCenterButton = gravityCenterButton;
        this.gravityStartButton = gravityStartButton;
        this.gravityEndButton = gravityEndButton;
        this.titleLabel = titleLabel;
        this.formatContainer = formatContainer;
        this.fontDecreaseButton = fontDecreaseButton;
        this.fontIncreaseButton = fontIncreaseButton;
        this.toggleGroup = toggleGroup;
        this.editor = editor;
        this.statusLabel = statusLabel;
    }

    public abstract void setViewModel(LyricsViewModel viewModel);

    public abstract void setState(DisplaySettings state);

    public static TextFileEditorBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent , boolean attachToParent) {
        // Passes the library's default binding component to the deprecated overload, which
        // performs the actual inflation.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TextFileEditorBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent , boolean attachToParent, Object component) {
        // Inflates the layout with an explicit component instead of the default. When
        // attachToParent is true, the root is added to parent.
        return ViewDataBinding.<TextFileEditorBinding>inflateInternal( inflater, R.layout.fragment_text_file_editor, parent, attachToParent, component);
    }

}
