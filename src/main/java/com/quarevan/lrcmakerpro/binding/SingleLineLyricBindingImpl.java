/*
 * Concrete binding for one lyric row. On rebind it copies the item's name into lyricText and
 * installs the click handlers once. Clicks on the text and the action button go through
 * IndexClickListener ids 1 and 2 into onItemClick, which forwards them to the current
 * ItemActionListener. Setters mark bits and request a rebind, and executeBindings consumes those
 * bits under the lock before touching views.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

public class SingleLineLyricBindingImpl extends SingleLineLyricBinding implements IndexClickListener.OnIndexClickListener {
private static final ViewDataBinding.IncludedLayouts NO_INCLUDES = null;
private static final SparseIntArray SPARSE_VIEW_IDS = null;
/**
 * Bits: 0x1 listener, 0x2 lyric item, 0x4 full invalidation. It starts with all bits set until the
 * constructor's invalidateAll narrows it to 0x4.
 */
private long dirtyFlags = -1L;
public SingleLineLyricBindingImpl(DataBindingComponent bindingComponent, View root) {
  // Three views are mapped: slot 0 is the container, 1 is lyricText and 2 is actionButton.
  this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, NO_INCLUDES, SPARSE_VIEW_IDS));
}
private SingleLineLyricBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
  // The 0 means no observable fields are tracked, which matches onFieldChange always returning
  // false.
  super(bindingComponent, root, 0
      , (LinearLayout) bindings[0]
      , (ImageButton) bindings[2]
      , (TextView) bindings[1]
      );
  this.container.setTag(null);
  this.actionButton.setTag(null);
  this.lyricText.setTag(null);
  setRootTag(root);
  // listeners
  this.actionButtonClickListener = new IndexClickListener(this, 2);
  // Ids 1 and 2 are the values onItemClick switches on, so changing one means changing both
  // places.
  this.lyricTextClickListener = new IndexClickListener(this, 1);
  invalidateAll();
}

@Override
public void invalidateAll() {
  synchronized(this) {
      // Only the invalidation bit is set, but 0x4 lies inside mask 0x6, so a full rebind also
      // refreshes the text.
      dirtyFlags = 0x4L;
  }
  requestRebind();
}

@Override
public boolean hasPendingBindings() {
  synchronized(this) {
      if (dirtyFlags != 0) {
          return true;
      }
  }
  return false;
}

@Override
public boolean setVariable(int variableId, Object variable)  {
  boolean variableSet = true;
    if (25 == variableId) {
        setListener((ItemActionListener) variable);
    }
    else if (26 == variableId) {
        setLyricItem((MediaListItem) variable);
    }
    else {
        variableSet = false;
    }
    return variableSet;
}

@Override
public void setListener(ItemActionListener Listener) {
  this.mListener = Listener;
  synchronized(this) {
    // Only marks a bit, because no view reads mListener during binding; onItemClick reads it at
    // click time.
    dirtyFlags |= 0x1L;
  }
  notifyPropertyChanged(25);
  super.requestRebind();
}

@Override
public void setLyricItem(MediaListItem LyricItem) {
  this.mLyricItem = LyricItem;
  synchronized(this) {
    dirtyFlags |= 0x2L;
  }
  notifyPropertyChanged(26);
  super.requestRebind();
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
  return false;
}

/**
 * Reads both fields into locals once, so one click sees a consistent listener and item. Position 1
 * (text tap) calls onItemClick(item, true), and position 2 (button) calls onItemMenu with the
 * tapped view.
 */
@Override
public final void onItemClick(int position, View view) {
  // localize variables for thread safety
          // lyricItem
          MediaListItem lyricItem = mLyricItem;
          // listener
          ItemActionListener listener = mListener;
          // listener != null
          boolean listenerJavaLangObjectNull = false;
    switch(position) {
      case 1: {

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                  listener.onItemClick(lyricItem, true);
                }
        break;
      }
      case 2: {

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                  listener.onItemMenu(view, lyricItem);
                }
        break;
      }
    }
}

@Override
protected void executeBindings() {
  // Copies and clears the flags under the lock, so setters running during binding request a fresh
  // pass instead of being lost. For example, after setLyricItem the flags are 0x2, which passes
  // mask 0x6, so the name is read and set. The click handlers are not re-attached because 0x4 is
  // clear.
  long dirtyFlags = 0;
  synchronized(this) {
    dirtyFlags = this.dirtyFlags;
    this.dirtyFlags = 0;
  }
  // localize variables for thread safety
  // lyricItem
  MediaListItem lyricItem = mLyricItem;
  // lyricItem.getName()
  String lyricItemText = null;


  if ((dirtyFlags & 0x6L) != 0) {

        if (lyricItem != null) {
          // read lyricItem.getName()
          lyricItemText = lyricItem.getName();
        }
  }
  // The handlers are fixed objects that forward to whatever listener is current, so attaching them
  // once on full invalidation is enough.
  if ((dirtyFlags & 0x4L) != 0) {

    this.actionButton.setOnClickListener(actionButtonClickListener);
    this.lyricText.setOnClickListener(lyricTextClickListener);
  }
  if ((dirtyFlags & 0x6L) != 0) {

    TextViewBindingAdapter.setText(this.lyricText, lyricItemText);
  }
}
// Listener Stub Implementations
private final View.OnClickListener actionButtonClickListener;
private final View.OnClickListener lyricTextClickListener;
}
