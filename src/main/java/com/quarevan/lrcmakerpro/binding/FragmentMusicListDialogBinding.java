/*
 * Holds the music list dialog's pick-file button, search field and track list, together with the
 * click listener and the search-text LiveData that a concrete binding feeds into them. The
 * constructor only stores the three views in final fields, and both setters are left abstract.
 * Both inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.fragment_music_list_dialog.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.quarevan.lrcmakerpro.R;

/**
 * A search dialog with a pick-file button, a text field bound both ways to mSearchText, and the
 * track list.
 */
public abstract class FragmentMusicListDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton pickFileButton;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final RecyclerView trackList;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * This is a MutableLiveData and not a plain String, so the field can write typed text back into
   * it. When it is null, the concrete binding drops typed text and shows null in the field.
   */
  @Bindable
  protected MutableLiveData<String> mSearchText;

  protected FragmentMusicListDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton pickFileButton, TextInputEditText searchInput,
      RecyclerView trackList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pickFileButton = pickFileButton;
    this.searchInput = searchInput;
    this.trackList = trackList;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setSearchText(@Nullable MutableLiveData<String> searchText);

  /**
   * trackList is never touched by the concrete binding, so its adapter has to be set by the code
   * that inflates this layout.
   */
  @NonNull
  public static FragmentMusicListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMusicListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_music_list_dialog, root, attachToRoot, component);
  }
}
