/*
 * Subclasses the AppCompat EditText without adding behaviour. The three constructors forward to
 * the matching parent constructors, so the view can be built in code or inflated from layout XML,
 * with or without a default style attribute.
 */
package com.quarevan.lrcmakerpro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The plain-text editor's input field (fragment_text_file_editor). It is an ordinary EditText;
 * the bindings set its gravity and text size.
 */
public class SyntaxHighlighterEditText extends AppCompatEditText {

    public SyntaxHighlighterEditText(Context context) {
        super(context);
    }

    public SyntaxHighlighterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyntaxHighlighterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
