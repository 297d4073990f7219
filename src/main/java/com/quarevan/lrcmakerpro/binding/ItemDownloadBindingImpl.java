/*
 * Binds a download row: setting the item or the listener records a dirty bit and requests a
 * rebind, and executeBindings later writes the file name and status icon onto titleLabel. The
 * label's click listener is an IndexClickListener built with this binding, and onItemClick hands
 * the current item to the listener. Every access to dirtyFlags after construction holds the
 * binding's lock.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.adapter.ViewUtils;
import com.quarevan.lrcmakerpro.callbacks.EntityCallback;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.database.file.LibraryItem;

public class ItemDownloadBindingImpl extends ItemDownloadBinding implements IndexClickListener.OnIndexClickListener{
private static final ViewDataBinding.IncludedLayouts sIncludes = null;
// bit 0: downloadItem, bit 1: downloadItemListener, bit 2: initial bind
private long dirtyFlags = 0xffffffffffffffffL;
private static final SparseIntArray sViewsWithIds = null;
public ItemDownloadBindingImpl(DataBindingComponent bindingComponent, View view){
this(bindingComponent,view,ViewDataBinding.mapBindings(bindingComponent,view,1,sIncludes,sViewsWithIds));
}private ItemDownloadBindingImpl(DataBindingComponent bindingComponent, View view,Object[] object){
// The row's root view is itself the TextView, so the single mapped slot 0 serves as both root and
// titleLabel; no observable fields are tracked, hence the count of 0.
super(bindingComponent,view,0,(TextView)object[0]);

this.titleLabel.setTag(null);
setRootTag(view);
this.callback1 = new IndexClickListener(this, 1);
invalidateAll();
}
// OnIndexClickListener
@Override
public final void onItemClick(int index,View view){
// Both fields are read at click time, so a row rebound to another item reports the new one; a null
// item is still passed on, and without a listener the click is dropped.
LibraryItem downloadEntity=this.downloadItem;
EntityCallback listener=this.downloadItemListener;
boolean load=(listener != null);
if (load) {
listener.onItemClick(downloadEntity);
}
}
@Override
public boolean hasPendingBindings(){
synchronized(this){
if (dirtyFlags != 0) {
return true;
}
}
return false;
}
@Override
public boolean setVariable(int variableId, Object object){
boolean variableSet=true;
if (23 == variableId){
setDownloadItem((LibraryItem) object);
}else if (25 == variableId){
setDownloadItemListener((EntityCallback) object);
}else{
variableSet=false;
}
return variableSet;
}
@Override
public void setDownloadItem(LibraryItem downloadItem){
this.downloadItem = downloadItem;
synchronized(this){
dirtyFlags |= 1;
}
notifyPropertyChanged(23);
super.requestRebind();
}
@Override
public void setDownloadItemListener(EntityCallback downloadItemListener){
this.downloadItemListener = downloadItemListener;
synchronized(this){
dirtyFlags |= 2;
}
notifyPropertyChanged(25);
super.requestRebind();
}
@Override
protected boolean onFieldChange(int localFieldId,Object object,int fieldId){
return false;
}
@Override
protected void executeBindings(){
long dirtyFlags=0;
synchronized(this){
dirtyFlags = this.dirtyFlags;
this.dirtyFlags = 0;
}
String downloadEntityGetFileName=null;
LibraryItem downloadEntity=this.downloadItem;
int downloadEntityGetStatus=0;
// Mask 5 is bit 0 or bit 2, so the text and icon are written on an item change and on the first
// pass. After construction the flags are 4, and 4 & 5 = 4, so the label is filled even before an
// item is set; a listener change sets only bit 1, and 2 & 5 = 0 and 2 & 4 = 0, so that pass
// touches no view.
long dirtyFlagsAndDownloadItem=dirtyFlags&5;
// With no item, the label gets null text and status 0 is passed to setStatusIcon.
if(dirtyFlagsAndDownloadItem!=0 && downloadEntity!=null){
downloadEntityGetFileName=downloadEntity.getFileName();
downloadEntityGetStatus=downloadEntity.getStatus();
}
if(dirtyFlagsAndDownloadItem!=0){
TextViewBindingAdapter.setText(titleLabel,downloadEntityGetFileName);
ViewUtils.setStatusIcon(this.titleLabel, downloadEntityGetStatus);
}
// Installed only on the initial pass; later listener changes need no view update because
// onItemClick reads the field on every click.
if((dirtyFlags&4)!=0){
this.titleLabel.setOnClickListener(this.callback1);
}
}
@Override
public void invalidateAll(){
synchronized(this){
dirtyFlags = 4;
}
requestRebind();
}
private final View.OnClickListener callback1;
}
