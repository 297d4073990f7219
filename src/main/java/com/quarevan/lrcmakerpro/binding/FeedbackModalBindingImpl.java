/*
 * Backs the feedback modal binding. The constructor maps seven slots and creates one
 * IndexClickListener, and invalidateAll schedules a first pass that writes text into caption and
 * attaches the callback to submitButton. Later setText calls cause caption rewrites, while
 * setClickListener only swaps the listener that onItemClick forwards submit taps to. The setters
 * and executeBindings share mDirtyFlags under the instance lock.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Bit 0x1 is text, 0x2 is the click listener, and 0x4 is the full pass from invalidateAll(). Only text changes
 * and the full pass touch views. The listener is read at click time.
 */
public class FeedbackModalBindingImpl extends FeedbackModalBinding implements IndexClickListener.OnIndexClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These four are found by id and land in slots 3 to 6; slot 5, R.id.msgContainer, is the
        // one cast to EditText for messageInput.
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.hint, 4);
        sViewsWithIds.put(R.id.msgContainer, 5);
        sViewsWithIds.put(R.id.helperText, 6);
    }

    private final LinearLayout rootLayout;
    private final View.OnClickListener mCallback;
    // dirty flags, -1 marks everything as pending
    private long mDirtyFlags = -1L;

    public FeedbackModalBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FeedbackModalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order maps slots to fields: 1 caption, 6 helperText, 4 hint, 5 messageInput, 2
        // submitButton, 3 title; slot 0 is the root.
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (TextView) bindings[6],
                (TextView) bindings[4],
                (EditText) bindings[5],
                (MaterialButton) bindings[2],
                (TextView) bindings[3]);
        this.caption.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.submitButton.setTag(null);
        setRootTag(root);
        // Must exist before invalidateAll(), because the 0x4 pass attaches it to submitButton.
        mCallback = new IndexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 8 is the text and id 25 the click listener; anything else returns false.
        if (8 == variableId) {
            setText((String) variable);
        }
        else if (25 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setText(String Text) {
        this.text = Text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        boolean clickListenerJavaLangObjectNull = false;
        View.OnClickListener clickListener = this.clickListener;

        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {
            clickListener.onClick(callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String text = this.text;
        // Mask 0x5 joins the text bit 0x1 and the full-pass bit 0x4. Example: flags 0x1 rewrite
        // caption only, 0x2 alone touches nothing, and 0x4 or 0x7 rewrite caption and attach the
        // listener.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caption, text);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.submitButton.setOnClickListener(mCallback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits rather than adding to them; 0x4 covers both view writes, so no
            // update is lost.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
