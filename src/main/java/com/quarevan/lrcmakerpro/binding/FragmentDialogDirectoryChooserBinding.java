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
 * Binding base for the directory chooser dialog: its buttons, path text, empty text and file list.
 */
public abstract class FragmentDialogDirectoryChooserBinding extends ViewDataBinding {
  /**
   * Views arrive in this fixed order. Four arguments are MaterialButton, so a swap in the
   * implementation would compile and bind the wrong button.
   */
  protected FragmentDialogDirectoryChooserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton cancelButton, MaterialButton confirmButton,
      TextView emptyText, RecyclerView fileList, View directoryDivider, TextView pathText,
      View toggleDivider, MaterialButton toggleHiddenButton, MaterialButton upDirectoryButton,
      ImageButton userDirectoryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.emptyText = emptyText;
    this.fileList = fileList;
    this.directoryDivider = directoryDivider;
    this.pathText = pathText;
    this.toggleDivider = toggleDivider;
    this.toggleHiddenButton = toggleHiddenButton;
    this.upDirectoryButton = upDirectoryButton;
    this.userDirectoryButton = userDirectoryButton;
  }

  /**
   * Takes a DirectoryListAdapter, which is kept in directoryItem.
   */
  public abstract void setDirectoryItem(DirectoryListAdapter directoryItem);

  public abstract void setViewModel(FileBrowserViewModel viewModel);

  protected FileBrowserViewModel viewModel;

  protected DirectoryListAdapter directoryItem;

  public final MaterialButton cancelButton;

  public final MaterialButton confirmButton;

  public final TextView emptyText;

  public final RecyclerView fileList;

  public final View directoryDivider;

  public final TextView pathText;

  public final View toggleDivider;

  public final MaterialButton toggleHiddenButton;

  public final MaterialButton upDirectoryButton;

  public final ImageButton userDirectoryButton;

  /**
   * Inflates fragment_dialog_directory_chooser with the default binding component.
   */
  public static FragmentDialogDirectoryChooserBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same inflation with an explicit component, passed on to inflateInternal.
   */
  @Deprecated
  public static FragmentDialogDirectoryChooserBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentDialogDirectoryChooserBinding>inflateInternal(inflater, R.layout.fragment_dialog_directory_chooser, root, attachToRoot, component);
  }
}
