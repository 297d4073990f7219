/*
 * Keeps the web search screen's views in step with a WebSearchViewModel by observing six LiveData
 * values and redrawing only the views whose inputs changed. Setters and LiveData change handlers
 * OR bits into mDirtyFlags under a lock and request a rebind. executeBindings then takes and
 * clears the bits, reads and registers the affected LiveData in slots 0 to 5, and writes each view
 * whose mask matches. Whether a search is running gates three other inputs: during a search,
 * isBookmarked, hasError and hasResult are treated as false. A click on reloadButton goes through
 * IndexClickListener to onItemClick, which asks the view model to toggle loading for the web view.
 */
package com.quarevan.lrcmakerpro.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.ViewUtils;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.WebSearchViewModel;

/**
 * Binds the lyric search screen to a WebSearchViewModel. Each bit of mDirtyFlags marks one input
 * as stale: 0x1 isBookmarked, 0x2 progress, 0x4 isSearching, 0x8 hasError, 0x10 isRefreshing, 0x20
 * hasResult, 0x40 the view model itself, and 0x80 the full pass requested by invalidateAll().
 */
public class FragmentWebSearchBindingImpl extends FragmentWebSearchBinding implements IndexClickListener.OnIndexClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // mapBindings puts these ids at indices 5 to 7 of the bindings array. Indices 0 to 4 are
        // the views found by tag, so the size of 8 passed below must cover both groups.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.address_bar, 6);
        sViewsWithIds.put(R.id.s_result_webview, 7);
    }

    /**
     * This is the only click listener here. It is attached to reloadButton and calls onItemClick
     * with source id 1.
     */
    private final View.OnClickListener mCallback;
    // dirty flags, -1 marks everything as pending
    private long mDirtyFlags = -1L;

    public FragmentWebSearchBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Order of views from mapBindings: index 0 is contentLayout, the root. Then 1 navButton, 2
     * reloadButton, 3 extractButton, 4 progressBar, 5 toolbar, 6 searchView and 7 webView.
     */
    private FragmentWebSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 here is the number of observed LiveData slots, which are ids 0 to 5 in
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 6,
                (SearchView) bindings[6],
                (ImageView) bindings[1],
                (ImageButton) bindings[3],
                (ImageButton) bindings[2],
                (WebView) bindings[7],
                (LinearLayout) bindings[5],
                (ProgressBar) bindings[4],
                (LinearLayout) bindings[0]);
        // mapBindings has already resolved these views, so their lookup tags are cleared.
        this.navButton.setTag(null);
        this.extractButton.setTag(null);
        this.reloadButton.setTag(null);
        this.progressBar.setTag(null);
        this.contentLayout.setTag(null);
        // Stores this binding on the root view so that the binding can be looked up from that view
        // later.
        setRootTag(root);
        // This must be assigned before invalidateAll(), because the 0x80 pass in executeBindings() attaches it to the action
        // button. Source id 1 routes clicks back to onItemClick.
        mCallback = new IndexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings(). An unknown
        // slot reports no change.
        switch (localFieldId) {
            // Each slot maps to one view-model getter: 0 getLyricsPageDetected, 1 getProgress, 2
            // getSearching, 3 getShowDialog, 4 getWebLoading, 5 getWebViewVisible. A handler only
            // ORs its bit; the views change on the next executeBindings pass.
            case 0 :
                return onChangeModelIsBookmarked((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeModelProgress((MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeModelIsSearching((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeModelHasError((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeModelIsRefreshing((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeModelHasResult((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelIsSearching(MutableLiveData<Boolean> ModelIsSearching, int fieldId) {
        // Only fieldId 0 marks the input stale. Any other fieldId returns false and leaves the
        // flags unchanged. The other onChange handlers below follow the same rule.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelIsBookmarked(MutableLiveData<Boolean> ModelIsBookmarked, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelHasError(MutableLiveData<Boolean> ModelHasError, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelProgress(MutableLiveData<Integer> ModelProgress, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelIsRefreshing(MutableLiveData<Boolean> ModelIsRefreshing, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelHasResult(MutableLiveData<Boolean> ModelHasResult, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 33 is accepted. Any other id returns false so the caller knows it was
        // not consumed.
        if (33 == variableId) {
            // A value that is not a WebSearchViewModel throws ClassCastException at this cast.
            setViewModel((WebSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(WebSearchViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x40 is part of every mask in executeBindings(), so a new view model causes every view to be
            // recomputed and every LiveData to be re-registered.
            mDirtyFlags |= 0x40L;
        }
        // This is the same id 33 that setVariable accepts, so listeners for that property hear of
        // the new model.
        notifyPropertyChanged(33);
        // Schedules executeBindings instead of running it now, so several setter calls in a row
        // share one pass.
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // sourceId is not checked, because mCallback, the only listener that leads here, is
        // created with id 1.
        WebSearchViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // A click with no view model bound does nothing.
        if (viewModelJavaLangObjectNull) {
            // The current webView is handed over, so the view model acts on this screen's web
            // view.
            viewModel.toggleWebLoading(webView);
        }
    }

    @Override
    protected void executeBindings() {
        // Example: after isSearching turns true, only 0x4 is set. The 0xed block reads isSearching
        // as true and picks ic_bookmark_24 for navButton. It adds 0x400, 0x10000 and 0x40000 but
        // not 0x800, 0x20000 or 0x80000, so the other three flags are not read and stay false. The
        // writes then give navButton its new image, pass false to ViewUtils.setButtonVisible, and
        // set reloadButton and progressBar to GONE. The progress value and the reloadButton image
        // are untouched, because 0x4 is in neither 0xc2 nor 0xd0.
        long dirtyFlags = 0;
        // The flags are taken and cleared in one locked step. A change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once into a local, so every read in this pass comes from the same
        // model even if setViewModel runs meanwhile.
        WebSearchViewModel viewModel = this.viewModel;
        // The default is VISIBLE. It changes only inside the 0xe4 branch, and it is written only
        // under that same mask.
        int progressBarVisibility = View.VISIBLE;
        int viewModelProgressUnboxed;
        Drawable navButtonDrawable;
        boolean notSearching;
        Drawable actionButtonDrawable;

        // 0xff covers every input bit and the full pass. The derived bits from 0x100 upward are
        // added only inside this block.
        if ((dirtyFlags & 0xffL) != 0) {
            // 0xc2 means progress, view model or full pass.
            if ((dirtyFlags & 0xc2L) != 0) {
                LiveData viewModelProgress;
                if (viewModel != null) {
                    viewModelProgress = viewModel.getProgress();
                } else {
                    viewModelProgress = null;
                }
                // Registers this LiveData as slot 1, so its changes come back through
                // onFieldChange case 1.
                updateLiveDataRegistration(1, viewModelProgress);
                // safeUnbox turns a missing LiveData or a null value into 0, so the progress bar
                // never receives a null.
                viewModelProgressUnboxed = ViewDataBinding.safeUnbox(
                        viewModelProgress != null ? (Integer) viewModelProgress.getValue() : null);
            } else {
                viewModelProgressUnboxed = 0;
            }
            // isSearching is read whenever bookmark, error or result input changes (mask 0xed),
            // because all three are shown only while no search is running.
            if ((dirtyFlags & 0xedL) != 0) {
                LiveData viewModelIsSearching;
                if (viewModel != null) {
                    viewModelIsSearching = viewModel.getSearching();
                } else {
                    viewModelIsSearching = null;
                }
                updateLiveDataRegistration(2, viewModelIsSearching);
                boolean viewModelIsSearchingValue = ViewDataBinding.safeUnbox(
                        viewModelIsSearching != null ? (Boolean) viewModelIsSearching.getValue() : null);
                // Example: a search value of true gives ic_bookmark_24, and false gives
                // ic_arrow_back_white_24dp. The drawable is built only under 0xc4, the same mask
                // that later writes it.
                if ((dirtyFlags & 0xc4L) != 0) {
                    dirtyFlags |= viewModelIsSearchingValue ? 0x200L : 0x100L;
                }
                navButtonDrawable = (dirtyFlags & 0xc4L) != 0
                        ? androidx.appcompat.content.res.AppCompatResources.getDrawable(navButton.getContext(),
                        viewModelIsSearchingValue ? R.drawable.ic_bookmark_24 : R.drawable.ic_arrow_back_white_24dp)
                        : null;
                notSearching = !viewModelIsSearchingValue;
                // 0x800 is set only when no search is running. It gates the isBookmarked read
                // below, so isBookmarked is neither read nor re-registered during a search.
                if ((dirtyFlags & 0xc5L) != 0) {
                    if (notSearching) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // 0x20000 gates the hasError read in the same way.
                if ((dirtyFlags & 0xccL) != 0) {
                    if (notSearching) {
                        dirtyFlags |= 0x20000L;
                    }
                    else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                // 0x80000 gates the hasResult read in the same way.
                if ((dirtyFlags & 0xe4L) != 0) {
                    if (notSearching) {
                        dirtyFlags |= 0x80000L;
                    }
                    else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            } else {
                // This branch is reached only when the dirty input bits are limited to 0x2 and
                // 0x10. None of the view masks that use notSearching or navButtonDrawable match
                // then, so these defaults are never written.
                notSearching = false;
                navButtonDrawable = null;
            }
            // 0xd0 covers isRefreshing, the view model and the full pass. The reload image does
            // not depend on isSearching.
            long refreshingDirtyFlags = dirtyFlags & 0xd0L;
            if (refreshingDirtyFlags != 0) {
                LiveData viewModelIsRefreshing;
                if (viewModel != null) {
                    viewModelIsRefreshing = viewModel.getWebLoading();
                } else {
                    viewModelIsRefreshing = null;
                }
                updateLiveDataRegistration(4, viewModelIsRefreshing);
                boolean viewModelIsRefreshingValue = ViewDataBinding.safeUnbox(
                        viewModelIsRefreshing != null ? (Boolean) viewModelIsRefreshing.getValue() : null);
                if (refreshingDirtyFlags != 0) {
                    dirtyFlags |= viewModelIsRefreshingValue ? 0x2000L : 0x1000L;
                }
                // A true value gives ic_refresh and false gives ic_close. The image lands on
                // reloadButton under the same 0xd0 mask.
                actionButtonDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(reloadButton.getContext(),
                        viewModelIsRefreshingValue ? R.drawable.ic_refresh : R.drawable.ic_close);
            } else {
                actionButtonDrawable = null;
            }
        } else {
            viewModelProgressUnboxed = 0;
            notSearching = false;
            actionButtonDrawable = null;
            navButtonDrawable = null;
        }

        boolean viewModelIsBookmarkedValue;
        if ((dirtyFlags & 0x800L) != 0) {
            LiveData viewModelIsBookmarked;
            if (viewModel != null) {
                // isBookmarked comes from getLyricsPageDetected and decides the value passed for
                // extractButton.
                viewModelIsBookmarked = viewModel.getLyricsPageDetected();
            } else {
                viewModelIsBookmarked = null;
            }
            updateLiveDataRegistration(0, viewModelIsBookmarked);
            viewModelIsBookmarkedValue = ViewDataBinding.safeUnbox(
                    viewModelIsBookmarked != null ? (Boolean) viewModelIsBookmarked.getValue() : null);
        } else {
            viewModelIsBookmarkedValue = false;
        }
        boolean viewModelHasErrorValue;
        if ((dirtyFlags & 0x20000L) != 0) {
            LiveData viewModelHasError;
            if (viewModel != null) {
                // hasError comes from getShowDialog and decides reloadButton's visibility.
                viewModelHasError = viewModel.getShowDialog();
            } else {
                viewModelHasError = null;
            }
            updateLiveDataRegistration(3, viewModelHasError);
            viewModelHasErrorValue = ViewDataBinding.safeUnbox(
                    viewModelHasError != null ? (Boolean) viewModelHasError.getValue() : null);
        } else {
            viewModelHasErrorValue = false;
        }
        boolean viewModelHasResultValue;
        if ((dirtyFlags & 0x80000L) != 0) {
            LiveData viewModelHasResult;
            if (viewModel != null) {
                // hasResult comes from getWebViewVisible and decides progressBar's visibility.
                viewModelHasResult = viewModel.getWebViewVisible();
            } else {
                viewModelHasResult = null;
            }
            updateLiveDataRegistration(5, viewModelHasResult);
            viewModelHasResultValue = ViewDataBinding.safeUnbox(
                    viewModelHasResult != null ? (Boolean) viewModelHasResult.getValue() : null);
        } else {
            viewModelHasResultValue = false;
        }

        // each flag only counts while no search is running
        if ((dirtyFlags & 0xc5L) == 0 || !notSearching) {
            viewModelIsBookmarkedValue = false;
        }
        long actionVisibilityDirtyFlags = dirtyFlags & 0xccL;
        int actionButtonVisibility;
        // The action button is VISIBLE only when no search is running and hasError is true.
        // Otherwise it is GONE. The else branch is never applied, because line 375 uses the same
        // mask.
        if (actionVisibilityDirtyFlags != 0) {
            if (!notSearching) {
                viewModelHasErrorValue = false;
            }
            if (actionVisibilityDirtyFlags != 0) {
                dirtyFlags |= viewModelHasErrorValue ? 0x8000L : 0x4000L;
            }
            if (!viewModelHasErrorValue) {
                actionButtonVisibility = View.GONE;
            } else {
                actionButtonVisibility = View.VISIBLE;
            }
        } else {
            actionButtonVisibility = View.VISIBLE;
        }
        long progressVisibilityDirtyFlags = dirtyFlags & 0xe4L;
        // The progress bar stays VISIBLE only when no search is running and hasResult is true.
        // While searching, it is GONE.
        if (progressVisibilityDirtyFlags != 0) {
            if (!notSearching) {
                viewModelHasResultValue = false;
            }
            if (progressVisibilityDirtyFlags != 0) {
                dirtyFlags |= viewModelHasResultValue ? 0x200000L : 0x100000L;
            }
            if (!viewModelHasResultValue) {
                progressBarVisibility = View.GONE;
            }
        }

        // Each write below uses the mask its value was computed under, so a value still at its
        // default from an untouched branch is never applied.
        if ((dirtyFlags & 0xc4L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.navButton, navButtonDrawable);
        }
        if ((dirtyFlags & 0xc5L) != 0) {
            // extractButton and the bookmarked value go to ViewUtils.setButtonVisible. That value
            // is false whenever a search is running.
            ViewUtils.setButtonVisible(this.extractButton, viewModelIsBookmarkedValue);
        }
        // The click listener is attached only on the 0x80 pass, so a view-model change alone does
        // not re-attach it.
        if ((dirtyFlags & 0x80L) != 0) {
            this.reloadButton.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0xccL) != 0) {
            this.reloadButton.setVisibility(actionButtonVisibility);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.reloadButton, actionButtonDrawable);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // Example: the progress LiveData posts 55, which sets 0x2. Only the progress read
            // runs, this writes 55, and progressBar visibility is left alone because 0x2 is not in
            // 0xe4.
            this.progressBar.setProgress(viewModelProgressUnboxed);
        }
        if ((dirtyFlags & 0xe4L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags are read under the same lock the setters use, so a bit set on another thread
        // is seen here.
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
            // This is an assignment, not an OR, so any pending bits are replaced. Bit 0x80 alone
            // is enough because every view mask in executeBindings() includes it.
            mDirtyFlags = 0x80L;
        }
        // Schedules the full pass instead of running it immediately.
        requestRebind();
    }
}
