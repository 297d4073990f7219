/*
 * Turns a loading flag into a row's label and spinner, and forwards row clicks to a
 * ListActionListener's onLoadMore. Setters record a bit in mDirtyFlags (0x1 for the handler, 0x2
 * for loading, with 0x4 marking a full rebind) and request a rebind. executeBindings takes and
 * clears the flags under the object's lock. It updates the label and progress bar when 0x2 or 0x4
 * is set, and attaches the row's click listener only when 0x4 is set. The handler is read when the
 * row is clicked, so changing it never touches a view.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ListActionListener;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

public class ItemMoreBindingImpl extends ItemMoreBinding implements IndexClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are mapped by id; the three slots are the root at 0, the progress bar at 1 and the
     * label at 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    
    private final LinearLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickListener;
    @NonNull
    private final ProgressBar progressBar;
        /**
         * -1 keeps the binding pending until the constructor's invalidateAll sets the flags to
         * 0x4.
         */
        private long mDirtyFlags = -1L;

    public ItemMoreBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
        );
        this.labelText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new com.quarevan.lrcmakerpro.clicks.IndexClickListener(this, 1);
        invalidateAll();
    }


    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 25 and 21 are the only ones accepted; any other id returns false.
        if (25 == variableId) {
            setLoadMoreHandler((ListActionListener) variable);
        }
        else if (21 == variableId) {
            setLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadMoreHandler(@Nullable ListActionListener LoadMoreHandler) {
        this.mLoadMoreHandler = LoadMoreHandler;
        synchronized(this) {
                // executeBindings never tests bit 0x1, since onItemClick reads the handler at
                // click time.
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setLoading(@Nullable Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
                mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
            // The click calls onLoadMore even while loading is true. A null handler drops the
            // click.
            ListActionListener loadMoreHandler = mLoadMoreHandler;
        boolean loadMoreHandlerNotNull = loadMoreHandler != null;
        if (loadMoreHandlerNotNull) {


            loadMoreHandler.onLoadMore();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String labelTextUiLabelTextAndroidStringSearchingLabelLabelTextAndroidStringLoadMoreLyrics = null;
        boolean uiGetLoading = false;
        // A null loading value unboxes to false through safeUnbox, so the row then shows the
        // load-more label with the spinner gone.
        java.lang.Boolean uiLoading = mLoading;
        int progressBarVisibility = 0;

        if ((dirtyFlags & 0x6L) != 0) {



                // read loading
                uiGetLoading = ViewDataBinding.safeUnbox(uiLoading);
            if((dirtyFlags & 0x6L) != 0) {
                if(uiGetLoading) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
                // read loading ? @string/searching_label : @string/load_more_lyrics
                labelTextUiLabelTextAndroidStringSearchingLabelLabelTextAndroidStringLoadMoreLyrics = uiGetLoading ? labelText.getResources().getString(R.string.searching_label) : labelText.getResources().getString(R.string.load_more_lyrics);
            // read loading ? View.VISIBLE : View.GONE
            progressBarVisibility = uiGetLoading ? View.VISIBLE : View.GONE;
        }
        // For example, setLoading(true) leaves the flags at 0x2. Since 0x2 & 0x6 is nonzero, the
        // label becomes searching_label and the progress bar becomes VISIBLE. Since 0x2 & 0x4 is
        // zero, the click listener is not attached again.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.labelText, labelTextUiLabelTextAndroidStringSearchingLabelLabelTextAndroidStringLoadMoreLyrics);
            this.progressBar.setVisibility(progressBarVisibility);
        }
        // Only a full rebind sets bit 0x4, so the row's listener is attached then and not on
        // setter calls.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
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
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so field changes never trigger a rebind.
        return false;
    }
}
