/*
 * Tracks pending work in mDirtyFlags: bit 0x1 marks the search LiveData as replaced or changed,
 * 0x2 a new click listener and 0x4 a full rebind. Each setter or field change sets a bit and asks
 * for a rebind. executeBindings clears the bits under the object's lock and updates only the views
 * those bits cover. The LiveData is watched through local field slot 0, which setSearchText
 * registers, so changes to its value arrive in onSearchTextChanged. The pick-file listener and the
 * search field's text watcher are attached only on a full rebind.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Keeps the search field and the search-text LiveData in step in both directions, and forwards
 * pick-file button clicks to the click listener.
 */
public class FragmentMusicListDialogBindingImpl extends FragmentMusicListDialogBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The list is mapped by id into slot 3, and its tag is left alone, unlike the root, button
        // and field.
        sViewsWithIds.put(R.id.track_list, 3);
    }

    private final LinearLayout rootLayout;
    @Nullable
    private final View.OnClickListener pickFileClickListener;
    // Pushes text typed into the search field back into the search text LiveData
    @NonNull
    private InverseBindingListener searchInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field's current text as a String; if mSearchText is null at this moment,
            // the text is dropped.
            java.lang.String searchInputEditableText = TextViewBindingAdapter.getTextString(FragmentMusicListDialogBindingImpl.this.searchInput);
            MutableLiveData<String> searchTextGet = mSearchText;
            boolean searchTextJavaLangObjectNull = (searchTextGet) != (null);
            if (searchTextJavaLangObjectNull) {
                // setValue must run on the main thread. The change comes back through
                // onSearchTextChanged and then setText, which leaves the field untouched when the
                // text already matches, so the round trip stops there.
                searchTextGet.setValue(searchInputEditableText);
            }
        }
    };
    /**
     * -1 marks everything as pending until the constructor's invalidateAll sets the flags to 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentMusicListDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: root at 0, search field at 1, pick-file button at 2 and list at 3. The super
        // call takes slot 2 before slot 1 to match its parameter order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentMusicListDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observed slot that mSearchText uses.
        super(bindingComponent, root, 1
                , (MaterialButton) bindings[2]
                , (TextInputEditText) bindings[1]
                , (RecyclerView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pickFileButton.setTag(null);
        this.searchInput.setTag(null);
        setRootTag(root);
        // listeners
        pickFileClickListener = new com.quarevan.lrcmakerpro.clicks.IndexClickListener(this, 1);
        // Requests the first rebind, which attaches the pick-file listener and the text watcher.
        invalidateAll();
    }



    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 25 and 35 are the only ones accepted; any other id returns false, so the caller
        // knows the value was not taken.
        if (25 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (35 == variableId) {
            setSearchText((MutableLiveData<String>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            // executeBindings checks the masks 0x5 and 0x4 but never 0x2, so a new listener needs
            // no view work; onItemClick reads it at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setSearchText(@Nullable MutableLiveData<String> SearchText) {
        // Registration comes first, so slot 0 stops observing the previous LiveData and starts on
        // the new one. Updates only flow once the binding has a lifecycle owner.
        updateLiveDataRegistration(0, SearchText);
        this.mSearchText = SearchText;
        synchronized (this) {
            // Bit 0x1 makes the next pass copy the new value into the field. For example, with
            // flags 0x1, 0x1 & 0x5 is nonzero but 0x1 & 0x4 is zero, so the text is set and the
            // listeners are not reattached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // sourceId is ignored because the pick-file listener is the only IndexClickListener this
        // binding creates.
        View.OnClickListener clickListener = mClickListener;
        boolean clickCallbackNotNull = clickListener != null;
        if (clickCallbackNotNull) {
            clickListener.onClick(callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // If mSearchText is null, searchTextGetValue stays null, and the field is set to null text
        // on the same pass.
        MutableLiveData<String> searchText = mSearchText;
        java.lang.String searchTextGetValue = null;

        if (((dirtyFlags & 0x5L) != 0) ? (searchText != null) : false) {

            searchTextGetValue = searchText.getValue();
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.pickFileButton.setOnClickListener(pickFileClickListener);
            // With all three callbacks null, the watcher's only job is to call
            // searchInputandroidTextAttrChanged after each edit.
            TextViewBindingAdapter.setTextWatcher(this.searchInput, (TextViewBindingAdapter.BeforeTextChanged)null
                , (TextViewBindingAdapter.OnTextChanged)null
                , (TextViewBindingAdapter.AfterTextChanged)null
                , searchInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.searchInput, searchTextGetValue);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field. fieldId 0 means the LiveData's value changed,
                // so onSearchTextChanged sets bit 0x1 and returns true, which schedules a rebind;
                // any other id returns false.
                return onSearchTextChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onSearchTextChanged(MutableLiveData<String> SearchText, int fieldId) {
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }
}
