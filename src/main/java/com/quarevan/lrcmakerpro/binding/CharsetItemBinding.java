/*
 * Binds the charset list item directly, with no abstract base. Six text views share one
 * IndexClickListener, so a tap on any of them reaches onItemClick, which passes the tapped view to
 * the current clickListener. The constructor chain maps seven slots, assigns the views, clears
 * their tags and calls invalidateAll, so the first executeBindings pass attaches the shared
 * callback to all six views. mDirtyFlags is read and written only inside synchronized(this).
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Binding for item_charset, with six text views and a click listener. Each text view hands its
 * clicks to the listener. Dirty bits: 0x1 click listener, 0x2 full rebind.
 */
public class CharsetItemBinding extends ViewDataBinding implements IndexClickListener.OnIndexClickListener {
    /**
     * Both tables are null, so mapBindings gets neither an include table nor an id table for this
     * layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final TextView usAsciiText;
    public final TextView iso88591Text;
    public final TextView utf16BeText;
    public final TextView utf16LeText;
    public final TextView utf16Text;
    public final TextView utf8Text;
    protected View.OnClickListener clickListener;

    protected CharsetItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 TextView usAsciiText, TextView iso88591Text, TextView utf16BeText,
                                 TextView utf16LeText, TextView utf16Text, TextView utf8Text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.usAsciiText = usAsciiText;
        this.iso88591Text = iso88591Text;
        this.utf16BeText = utf16BeText;
        this.utf16LeText = utf16LeText;
        this.utf16Text = utf16Text;
        this.utf8Text = utf8Text;
    }

    /**
     * Field initializers run inside the protected constructor right after super(), so mCallback
     * already exists when the private constructor's body reaches invalidateAll.
     */
    private final View.OnClickListener mCallback = new IndexClickListener(this, 1);
    /**
     * Starts with every bit set; invalidateAll in the constructor then replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public CharsetItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private CharsetItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order decides the fields: 1 usAsciiText, 2 iso88591Text, 3 utf16BeText, 4
        // utf16LeText, 5 utf16Text, 6 utf8Text; slot 0 is the root view.
        this(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2],
                (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5],
                (TextView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        this.usAsciiText.setTag(null);
        this.iso88591Text.setTag(null);
        this.utf16BeText.setTag(null);
        this.utf16LeText.setTag(null);
        this.utf16Text.setTag(null);
        this.utf8Text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            // Bit 0x1 is never tested in executeBindings, so this only schedules a pass; the new
            // listener takes effect on the next tap because onItemClick reads the field then.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        View.OnClickListener clickListener = this.clickListener;
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 25 is accepted; other ids return false.
        if (25 == variableId) {
            setClickListener((View.OnClickListener) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped; 0x2 already covers everything
            // executeBindings does.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the 0x1 that executeBindings ignores.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and the clear happen together under the lock, so bits set by a setter
            // during this pass wait for the next one.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.usAsciiText.setOnClickListener(mCallback);
            this.iso88591Text.setOnClickListener(mCallback);
            this.utf16BeText.setOnClickListener(mCallback);
            this.utf16LeText.setOnClickListener(mCallback);
            this.utf16Text.setOnClickListener(mCallback);
            this.utf8Text.setOnClickListener(mCallback);
        }
    }

    public static CharsetItemBinding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CharsetItemBinding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot,
                                             Object bindingComponent) {
        return (CharsetItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_charset, root,
                attachToRoot, bindingComponent);
    }
}
