/*
 * Typed handle for the directory chooser dialog layout: the constructor receives the
 * already-located buttons, title and path texts, separators and file list and keeps them in public
 * final fields. Setting a FileBrowserViewModel and a DirectoryListAdapter is left to a subclass
 * through abstract setters, with matching protected fields to hold them. Callers get an instance
 * from inflate, which builds R.layout.fragment_dialog_directory_chooser and returns the binding
 * tied to it.
 */
package com.quarevan.lrcmakerpro.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.DirectoryListAdapter;
import com.quarevan.lrcmakerpro.ui.lyrics.FileBrowserViewModel;

/**
 * Binding base for the directory chooser dialog: its buttons, title text, current path text and
 * file list.
 */
public abstract class FragmentDialogDirectoryChooserBinding extends ViewDataBinding {
  protected FragmentDialogDirectoryChooserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton cancelButton, MaterialButton confirmButton,
      TextView currentPathText, RecyclerView fileList, View footerSeparator, TextView titleText,
      View headerSeparator, MaterialButton browseButton, MaterialButton storageButton,
      ImageButton upButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.currentPathText = currentPathText;
    this.fileList = fileList;
    this.footerSeparator = footerSeparator;
    this.titleText = titleText;
    this.headerSeparator = headerSeparator;
    this.browseButton = browseButton;
    this.storageButton = storageButton;
    this.upButton = upButton;
  }

  /**
   * Takes a DirectoryListAdapter, which is kept in directoryItem.
   */
  public abstract void setDirectoryItem(DirectoryListAdapter directoryItem);

  public abstract void setViewModel(FileBrowserViewModel viewModel);

  /**
   * Protected so a subclass's setters and binding code can read the current view model and
   * adapter; both are null until a subclass assigns them.
   */
  protected FileBrowserViewModel viewModel;

  protected DirectoryListAdapter directoryItem;

  /**
   * Views are fixed at construction, so the dialog can wire the buttons and the RecyclerView
   * through these fields without looking them up again.
   */
  public final MaterialButton cancelButton;

  public final MaterialButton confirmButton;

  public final TextView currentPathText;

  public final RecyclerView fileList;

  public final View footerSeparator;

  public final TextView titleText;

  public final View headerSeparator;

  public final MaterialButton browseButton;

  public final MaterialButton storageButton;

  public final ImageButton upButton;

  /**
   * Fills in DataBindingUtil's default component, so bindings made this way pick up whatever
   * component is set globally.
   */
  public static FragmentDialogDirectoryChooserBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.inflateInternal with the chooser layout; attachToRoot keeps its
   * LayoutInflater meaning, so with false the root only supplies layout parameters.
   */
  @Deprecated
  public static FragmentDialogDirectoryChooserBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentDialogDirectoryChooserBinding>inflateInternal(inflater, R.layout.fragment_dialog_directory_chooser, root, attachToRoot, component);
  }
}
