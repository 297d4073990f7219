/*
 * Concrete binding for the text filter options screen. It mirrors TextWriterViewModel state into
 * the checkboxes, the web dialog switch and the sample text, and shows the switch only when
 * enabled is true. It also observes the view model's lyrics output LiveData, so the sample
 * refreshes by itself. Clicks on the three toggles go through IndexClickListener ids 1 to 3 into
 * onItemClick, which calls the matching toggle method. Setters and the LiveData observer set bits
 * in dirtyFlags, and executeBindings consumes them to update only the affected views.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.TextWriterViewModel;

public class TextFilterOptionBindingImpl extends TextFilterOptionBinding implements IndexClickListener.OnIndexClickListener {
private static final ViewDataBinding.IncludedLayouts NO_INCLUDES = null;
/**
 * Views without binding expressions are mapped by id to slots 5 to 8 of the bindings array.
 */
private static final SparseIntArray SPARSE_VIEW_IDS = new SparseIntArray();
static {
  SPARSE_VIEW_IDS.put(R.id.textView, 5);
  SPARSE_VIEW_IDS.put(R.id.button, 6);
  SPARSE_VIEW_IDS.put(R.id.button2, 7);
  SPARSE_VIEW_IDS.put(R.id.sample_label, 8);
}
private final ConstraintLayout rootLayout;
/**
 * Bits: 0x1 lyrics output changed, 0x2 enabled, 0x4 filter, 0x8 full invalidation. The bits 0x10
 * and 0x20 are only ever set on the local copy inside executeBindings.
 */
private long dirtyFlags = -1L;
public TextFilterOptionBindingImpl(DataBindingComponent bindingComponent, View root) {
  this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, NO_INCLUDES, SPARSE_VIEW_IDS));
}
private TextFilterOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
  // The 1 reserves observed-field slot 0 for the lyrics output LiveData. Casts follow the base
  // constructor's parameter order; for example, bindings[1] is sampleText, not titleText.
  super(bindingComponent, root, 1
      , (MaterialButton) bindings[6]
      , (MaterialButton) bindings[7]
      , (MaterialCheckBox) bindings[2]
      , (MaterialCheckBox) bindings[3]
      , (SwitchMaterial) bindings[4]
      , (TextView) bindings[8]
      , (TextView) bindings[5]
      , (TextView) bindings[1]
      );
  this.rootLayout = (ConstraintLayout) bindings[0];
  this.rootLayout.setTag(null);
  this.singleSpacingCheck.setTag(null);
  this.stripLabelsCheck.setTag(null);
  this.webDialogSwitch.setTag(null);
  this.sampleText.setTag(null);
  setRootTag(root);
  // listeners
  this.stripLabelsClickListener = new IndexClickListener(this, 2);
  this.webDialogClickListener = new IndexClickListener(this, 3);
  this.singleSpacingClickListener = new IndexClickListener(this, 1);
  invalidateAll();
}

@Override
public void invalidateAll() {
  synchronized(this) {
      // Bit 0x8 lies in every mask executeBindings tests, so a full rebind refreshes visibility,
      // check states, LiveData registration and text.
      dirtyFlags = 0x8L;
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
    if (27 == variableId) {
        setEnabled((Boolean) variable);
    }
    else if (33 == variableId) {
        setFilter((TextWriterViewModel) variable);
    }
    else {
        variableSet = false;
    }
    return variableSet;
}

@Override
public void setEnabled(Boolean Enabled) {
  this.mEnabled = Enabled;
  synchronized(this) {
    dirtyFlags |= 0x2L;
  }
  notifyPropertyChanged(27);
  super.requestRebind();
}

@Override
public void setFilter(TextWriterViewModel Filter) {
  // Only marks a bit; the observer moves to the new filter's output LiveData in executeBindings,
  // not here.
  this.mFilter = Filter;
  synchronized(this) {
    dirtyFlags |= 0x4L;
  }
  notifyPropertyChanged(33);
  super.requestRebind();
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
  switch (localFieldId) {
    case 0 :
        return onLyricsOutputChanged((MutableLiveData<String>) object, fieldId);
  }
  return false;
}
/**
 * Any change on the observed LiveData marks 0x1. Returning true makes the framework schedule a
 * rebind, which passes mask 0xd and refreshes the sample text.
 */
private boolean onLyricsOutputChanged(MutableLiveData<String> LiveText, int fieldId) {
  switch (fieldId) {
    case 0: {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
  }
  return false;
}

/**
 * Reads mFilter once, and a null filter makes every toggle click a no-op. Position 1 is single
 * spacing, 2 is strip labels and 3 is the web dialog, matching the ids given in the constructor.
 */
@Override
public final void onItemClick(int position, View view) {
  // localize variables for thread safety
          // filter != null
          boolean filterJavaLangObjectNull = false;
          // filter
          TextWriterViewModel filter = mFilter;
    switch(position) {
      case 1: {

                filterJavaLangObjectNull = (filter) != (null);
                if (filterJavaLangObjectNull) {


                  filter.toggleSingleSpacing();
                }
        break;
      }
      case 2: {

                filterJavaLangObjectNull = (filter) != (null);
                if (filterJavaLangObjectNull) {


                  filter.toggleStripLabels();
                }
        break;
      }
      case 3: {

                filterJavaLangObjectNull = (filter) != (null);
                if (filterJavaLangObjectNull) {


                  filter.toggleWebDialog();
                }
        break;
      }
    }
}

@Override
protected void executeBindings() {
  // Copies and clears the flags under the lock first, so changes arriving mid-bind set new bits
  // and request another pass.
  long dirtyFlags = 0;
  synchronized(this) {
    dirtyFlags = this.dirtyFlags;
    this.dirtyFlags = 0;
  }
  // localize variables for thread safety
  // enabled
  Boolean enabled = mEnabled;
  // filter
  TextWriterViewModel filter = mFilter;
  // safeUnbox(enabled)
  boolean enabledBoolean = false;
  // lyricsOutput
  String lyricsOutput = null;
  // filter.getLyricsOutput()
  LiveData<String> filterLyricsOutput = null;
  // filter.isSingleSpacing()
  boolean filterSingleSpacing = false;
  // filter.isStripLabels()
  boolean filterStripLabels = false;
  // !filter.isShowWebDialog()
  boolean filterShowWebDialog = false;
  // safeUnbox(enabled) ? View.VISIBLE : View.GONE
  int enabledViewVISIBLEViewGONE = 0;


  // Runs for an enabled change or a full rebind. For example, setEnabled(null) gives 0x2,
  // safeUnbox yields false, and the switch becomes GONE.
  if ((dirtyFlags & 0xaL) != 0) {

    // read safeUnbox(enabled)
    enabledBoolean = ViewDataBinding.safeUnbox(enabled);
    if (((dirtyFlags & 0xaL) != 0)) {
      if (enabledBoolean) {
        dirtyFlags |= 0x20L;
      }
      else {
        dirtyFlags |= 0x10L;
      }
    }

        // read safeUnbox(enabled) ? View.VISIBLE : View.GONE
        enabledViewVISIBLEViewGONE = ((enabledBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
  }
  // Runs for an output change, a filter change or a full rebind. The output is read in all three
  // cases, while the option states need 0x4 or 0x8.
  if ((dirtyFlags & 0xdL) != 0) {

      // The switch's checked state is the inverse of isShowWebDialog, so with a null filter the
      // switch shows checked.
      if ((dirtyFlags & 0xcL) != 0) {
        if (filter != null) {
          // read filter.isSingleSpacing()
          filterSingleSpacing = filter.isSingleSpacing();
          // read filter.isStripLabels()
          filterStripLabels = filter.isStripLabels();
          // read filter.isShowWebDialog()
          filterShowWebDialog = filter.isShowWebDialog();
        }
        // read !filter.isShowWebDialog()
        filterShowWebDialog = !filterShowWebDialog;
      }
        if (filter != null) {
          // read filter.getLyricsOutput()
          filterLyricsOutput = filter.getLyricsOutput();
        }
        // Re-registering slot 0 on each pass moves observation to the current filter's LiveData,
        // or stops it when that is null. This means a replaced filter does not leave its old
        // output wired to sampleText.
        updateLiveDataRegistration(0, filterLyricsOutput);
        if (filterLyricsOutput != null) {
          // read filter.getLyricsOutput().getValue()
          lyricsOutput = filterLyricsOutput.getValue();
        }
  }
  // Toggle clicks are wired once, on full rebind; the handlers read the current filter at click
  // time.
  if ((dirtyFlags & 0x8L) != 0) {

    this.singleSpacingCheck.setOnClickListener(singleSpacingClickListener);
    this.stripLabelsCheck.setOnClickListener(stripLabelsClickListener);
    this.webDialogSwitch.setOnClickListener(webDialogClickListener);
  }
  // Check states follow the view model only on a filter change or a full rebind; a toggle click
  // alone does not reach this block.
  if ((dirtyFlags & 0xcL) != 0) {

    CompoundButtonBindingAdapter.setChecked(this.singleSpacingCheck, filterSingleSpacing);
    CompoundButtonBindingAdapter.setChecked(this.stripLabelsCheck, filterStripLabels);
    CompoundButtonBindingAdapter.setChecked(this.webDialogSwitch, filterShowWebDialog);
  }
  if ((dirtyFlags & 0xaL) != 0) {

    this.webDialogSwitch.setVisibility(enabledViewVISIBLEViewGONE);
  }
  // A null output value clears the sample text.
  if ((dirtyFlags & 0xdL) != 0) {

    TextViewBindingAdapter.setText(this.sampleText, lyricsOutput);
  }
}
// Listener Stub Implementations
private final View.OnClickListener stripLabelsClickListener;
private final View.OnClickListener webDialogClickListener;
private final View.OnClickListener singleSpacingClickListener;
}
