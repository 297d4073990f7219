/*
 * Declares the data-binding base for the lyric list screen. It exposes the screen's RecyclerView,
 * floating action button and ad container frame as final fields, and keeps protected slots for a
 * LyricsViewModel, a TrackListAdapter and an Integer count. Instances come from the static inflate
 * methods, which inflate fragment_lyric_list1, and the abstract setters are left to a concrete
 * subclass.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.TrackListAdapter;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public abstract class FragmentLyricListBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView list;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final FrameLayout adContainer;
protected LyricsViewModel viewModel;
protected TrackListAdapter adapter;
/**
 * The count is boxed, so it is null rather than 0 until a value is supplied.
 */
protected Integer count;
    protected FragmentLyricListBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView list
        , FloatingActionButton fab
        , FrameLayout adContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.list = list;
        this.fab = fab;
        this.adContainer = adContainer;
    }

    /**
     * The view model and adapter parameters are nullable, so null is an allowed value to pass.
     */
    public abstract void setViewModel(@Nullable LyricsViewModel ViewModel);

    public abstract void setAdapter(@Nullable TrackListAdapter Adapter);

    public abstract void setCount(@Nullable Integer Count);

    @NonNull
    public static FragmentLyricListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLyricListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Follows the same inflation path as the other binding classes and differs only in the
        // layout resource and the cast target.
        return (FragmentLyricListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_lyric_list1, root, attachToRoot, bindingComponent);
    }
}
