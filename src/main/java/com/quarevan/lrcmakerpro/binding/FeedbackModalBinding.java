/*
 * Declares the binding type for the feedback modal layout. It holds six views (title, caption,
 * hint, helper text, message input and submit button), plus a text value and a click listener that
 * subclasses store through the two abstract setters. The inflate methods go through
 * ViewDataBinding.inflateInternal with R.layout.fragment_feedback_modal, and the shorter one
 * supplies DataBindingUtil's default component.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;

public abstract class FeedbackModalBinding extends ViewDataBinding {
    public final TextView caption;
    public final TextView helperText;
    public final TextView hint;
    public final EditText messageInput;
    public final MaterialButton submitButton;
    public final TextView title;
    protected View.OnClickListener clickListener;
    /**
     * This is the value the concrete binding shows in caption, and it is set only through setText.
     */
    protected String text;

    protected FeedbackModalBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   TextView caption, TextView helperText, TextView hint,
                                   EditText messageInput, MaterialButton submitButton,
                                   TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.caption = caption;
        this.helperText = helperText;
        this.hint = hint;
        this.messageInput = messageInput;
        this.submitButton = submitButton;
        this.title = title;
    }

    public static FeedbackModalBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FeedbackModalBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot,
                                               Object bindingComponent) {
        // The cast throws ClassCastException if the binding made for this layout is a different
        // type.
        return (FeedbackModalBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_feedback_modal,
                root, attachToRoot, bindingComponent);
    }

    public abstract void setText(String text);

    /**
     * Implementations keep this listener for submit button taps.
     */
    public abstract void setClickListener(View.OnClickListener clickListener);
}
