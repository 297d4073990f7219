/*
 * Declares the abstract search-result binding: the protected constructor stores the three views
 * the subclass found, the abstract setters let the subclass react to query and fullscreen changes,
 * and the static inflate methods create it from R.layout.fragment_search_result.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarevan.lrcmakerpro.R;

/**
 * Holds the search screen's result list, search box and the search bar that holds it. It also
 * holds a query and a fullscreen flag that a subclass binds.
 */
public abstract class FragmentSearchResultBinding extends ViewDataBinding {
    // variables
    @Nullable
    protected java.lang.String searchQuery;
    @Nullable
    protected java.lang.Boolean fullscreen;
    // views
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView resultList;
    @NonNull
    public final androidx.appcompat.widget.SearchView searchView;
    @NonNull
    public final android.widget.FrameLayout searchBar;
    // variables
    public abstract void setSearchQuery(@Nullable java.lang.String searchQuery);
    /**
     * Takes a boxed Boolean, so null is a possible third state; how null is shown is left to the
     * subclass.
     */
    public abstract void setFullscreen(@Nullable java.lang.Boolean fullscreen);

    protected FragmentSearchResultBinding(Object bindingComponent,
        View root, int localFieldCount
        , androidx.recyclerview.widget.RecyclerView resultList, androidx.appcompat.widget.SearchView searchView
        , android.widget.FrameLayout searchBar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.resultList = resultList;
        this.searchView = searchView;
        this.searchBar = searchBar;
    }
    @Deprecated
    public static @NonNull FragmentSearchResultBinding inflate(LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast assumes the binding produced for fragment_search_result extends this class;
        // otherwise it throws ClassCastException.
        return ((FragmentSearchResultBinding)inflateInternal(inflater, R.layout.fragment_search_result,
                            root, attachToRoot, bindingComponent));
    }
    /**
     * Same as the deprecated overload, with DataBindingUtil's default component.
     */
    public static @NonNull FragmentSearchResultBinding inflate(LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
