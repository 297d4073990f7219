/*
 * Keeps the lyric detail screen in step with a LyricsViewModel. Each of six LiveData values
 * (artist, time offset, album, lyric text, title, creator) owns one dirty bit and one registration
 * slot; when one emits, onFieldChange sets its bit and the next executeBindings pass rewrites only
 * the text views whose masks match. A new view model or the initial pass marks all six. The edit
 * and open buttons get IndexClickListener callbacks built with this binding, and onItemClick
 * forwards a click to the current clickListener.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

/**
 * Binds the lyric detail screen to six LiveData fields of LyricsViewModel and routes edit and
 * open clicks to one listener.
 */
public class LyricDetailBindingImpl extends FragmentLyricDetailBinding implements IndexClickListener.OnIndexClickListener{
private static final ViewDataBinding.IncludedLayouts sIncludes = null;
/**
 * Views with no binding expression are found by id rather than by tag; their slots 9 to 19 follow
 * the 0 to 8 used by bound views, giving the 20 slots mapBindings is asked for.
 */
private static final SparseIntArray sViewsWithIds = new SparseIntArray();
// bits 0-5: view model live data, bit 6: viewModel, bit 7: clickListener, bit 8: initial bind
private long dirtyFlags = 0xffffffffffffffffL;

static {
sViewsWithIds.put(R.id.vertical_divider, 9);
sViewsWithIds.put(R.id.song_label, 10);
sViewsWithIds.put(R.id.song_separator, 11);
sViewsWithIds.put(R.id.artist_label, 12);
sViewsWithIds.put(R.id.artist_separator, 13);
sViewsWithIds.put(R.id.album_label, 14);
sViewsWithIds.put(R.id.album_separator, 15);
sViewsWithIds.put(R.id.author_label, 16);
sViewsWithIds.put(R.id.author_separator, 17);
sViewsWithIds.put(R.id.offset_label, 18);
sViewsWithIds.put(R.id.header_divider, 19);
}
public LyricDetailBindingImpl(DataBindingComponent bindingComponent, View view){
this(bindingComponent,view,ViewDataBinding.mapBindings(bindingComponent,view,20,sIncludes,sViewsWithIds));
}private LyricDetailBindingImpl(DataBindingComponent bindingComponent, View view,Object[] object){
// The 6 matches the six LiveData slots used in executeBindings. Slots run root 0, song 1, artist
// 2, album 3, author 4, offset 5, lyric text 6, edit 7, open 8; the superclass parameter order
// differs, so each index must match its parameter.
super(bindingComponent,view,6,(TextView)object[3],(TextView)object[14],(View)object[15],(TextView)object[2],(TextView)object[12],(View)object[13],(TextView)object[4],(TextView)object[16],(View)object[17],(MaterialButton)object[7],(View)object[19],(ConstraintLayout)object[0],(TextView)object[6],(TextView)object[5],(TextView)object[18],(MaterialButton)object[8],(TextView)object[1],(TextView)object[10],(View)object[11],(View)object[9]);

this.albumText.setTag(null);
this.artistText.setTag(null);
this.authorText.setTag(null);
this.editButton.setTag(null);
this.rootLayout.setTag(null);
this.lrcText.setTag(null);
this.offsetText.setTag(null);
this.openButton.setTag(null);
this.songText.setTag(null);
setRootTag(view);
// Index 1 marks the edit button and index 2 the open button.
this.callback1 = new IndexClickListener(this, 1);
this.callback2 = new IndexClickListener(this, 2);
// Replaces the all-ones start value with only the initial-bind bit, which every field mask and the
// click setup include.
invalidateAll();
}
// OnIndexClickListener
@Override
public final void onItemClick(int index,View view){
// Both cases hand the clicked view to the same shared listener; the index only tells which button
// fired. The listener is read at click time, so a later setClickListener takes effect without a
// rebind, and a null listener makes the click a no-op.
switch(index){
case 1:
android.view.View.OnClickListener clickListener=this.clickListener;
boolean clickListenerJavaLangObjectNull = (clickListener != null);
if (clickListenerJavaLangObjectNull) {
clickListener.onClick(view);
}
break;
case 2:
android.view.View.OnClickListener clickListener1=this.clickListener;
boolean clickListenerJavaLangObjectNull1 = (clickListener1 != null);
if (clickListenerJavaLangObjectNull1) {
clickListener1.onClick(view);
}
break;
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
if (33 == variableId){
setViewModel((LyricsViewModel) object);
}else if (25 == variableId){
setClickListener((View.OnClickListener) object);
}else{
variableSet=false;
}
return variableSet;
}
@Override
public void setClickListener(android.view.View.OnClickListener clickListener){
this.clickListener = clickListener;
synchronized(this){
// Bit 7 lies outside every mask executeBindings tests (0x80 & 0x17f = 0, 0x80 & 0x100 = 0), so
// this rebind writes no view; the new listener is first seen on the next click.
dirtyFlags |= 128;
}
notifyPropertyChanged(25);
super.requestRebind();
}
@Override
public void setViewModel(LyricsViewModel viewModel){
this.viewModel = viewModel;
synchronized(this){
// Bit 6 is in each of the six field masks, so a new view model makes the next pass fetch,
// re-register and redraw all six LiveData values.
dirtyFlags |= 64;
}
notifyPropertyChanged(33);
super.requestRebind();
}
@Override
protected boolean onFieldChange(int localFieldId,Object object,int fieldId){
// localFieldId is the slot given to updateLiveDataRegistration, and each slot sets bit 1 << slot;
// a change to the offset in slot 1 sets 0x2. An unknown slot returns false, so no rebind is
// requested.
switch(localFieldId){
case 0:
return onChangeArtist((MutableLiveData<java.lang.String>)object,fieldId);
case 1:
return onChangeOffset((MutableLiveData<java.lang.Integer>)object,fieldId);
case 2:
return onChangeAlbum((MutableLiveData<java.lang.String>)object,fieldId);
case 3:
return onChangeLrcValue((MutableLiveData<java.lang.String>)object,fieldId);
case 4:
return onChangeTitle((MutableLiveData<java.lang.String>)object,fieldId);
case 5:
return onChangeCreator((MutableLiveData<java.lang.String>)object,fieldId);
}
return false;
}
private boolean onChangeArtist(MutableLiveData<java.lang.String> object,int fieldId){
// Only fieldId 0 counts as a change; returning true lets the base class request a rebind. The five
// handlers below work the same way with their own bits.
switch(fieldId){
case 0:
synchronized(this){
dirtyFlags |= 0x1L;
}
return true;
}
return false;
}
private boolean onChangeOffset(MutableLiveData<java.lang.Integer> object,int fieldId){
switch(fieldId){
case 0:
synchronized(this){
dirtyFlags |= 0x2L;
}
return true;
}
return false;
}
private boolean onChangeAlbum(MutableLiveData<java.lang.String> object,int fieldId){
switch(fieldId){
case 0:
synchronized(this){
dirtyFlags |= 0x4L;
}
return true;
}
return false;
}
private boolean onChangeLrcValue(MutableLiveData<java.lang.String> object,int fieldId){
switch(fieldId){
case 0:
synchronized(this){
dirtyFlags |= 0x8L;
}
return true;
}
return false;
}
private boolean onChangeTitle(MutableLiveData<java.lang.String> object,int fieldId){
switch(fieldId){
case 0:
synchronized(this){
dirtyFlags |= 0x10L;
}
return true;
}
return false;
}
private boolean onChangeCreator(MutableLiveData<java.lang.String> object,int fieldId){
switch(fieldId){
case 0:
synchronized(this){
dirtyFlags |= 0x20L;
}
return true;
}
return false;
}
@Override
protected void executeBindings(){
long dirtyFlags=0;
synchronized(this){
// Snapshot and clear under the lock, so a LiveData value arriving while views are written sets a
// fresh bit for the next pass.
dirtyFlags = this.dirtyFlags;
this.dirtyFlags = 0;
}
LyricsViewModel viewModel=this.viewModel;
String viewModelCreatorGetValue=null;
String viewModelArtistGetValue;
String offsetTextResourcesGetString;
String viewModelAlbumGetValue;
String viewModelLrcValueGetValue;
String viewModelTitleGetValue;
// 0x17f covers bits 0 to 6 and bit 8. If none is set, as when only the click listener changed, the
// else branch nulls every value, and no setText below runs, since each setText mask lies inside
// 0x17f.
if((dirtyFlags&0x17fL)!=0){
// 0x141 is the artist bit, the view model bit and the initial bit. When the artist LiveData emits,
// the flags become 0x1; 0x1 & 0x141 is non-zero while every other field mask gives 0, so only
// artistText is rewritten.
if((dirtyFlags&0x141L)!=0){
LiveData<String> viewModelArtist=null;
if(viewModel!=null){viewModelArtist=viewModel.getArtist();}
else{viewModelArtist=null;}
// Re-registering swaps the observed LiveData in slot 0, so a replaced view model stops driving
// this view; with a null view model nothing stays observed.
updateLiveDataRegistration(0,viewModelArtist);
if(viewModelArtist!=null){viewModelArtistGetValue=viewModelArtist.getValue();}
else{viewModelArtistGetValue=null;}
}else{
viewModelArtistGetValue=null;
}
if((dirtyFlags&0x142L)!=0){
LiveData<Integer> viewModelOffsetValue=null;
if(viewModel!=null){viewModelOffsetValue=viewModel.getTimeOffset();}
else{viewModelOffsetValue=null;}
updateLiveDataRegistration(1,viewModelOffsetValue);
Integer viewModelOffsetValueGetValue=viewModelOffsetValue!=null?viewModelOffsetValue.getValue():null;
// The integer is formatted through the offset_value string resource; when the view model or its
// value is null, null is passed as the format argument.
offsetTextResourcesGetString=offsetText.getResources().getString(R.string.offset_value,viewModelOffsetValueGetValue);
}else{
offsetTextResourcesGetString=null;
}
if((dirtyFlags&0x144L)!=0){
LiveData<String> viewModelAlbum=null;
if(viewModel!=null){viewModelAlbum=viewModel.getAlbum();}
else{viewModelAlbum=null;}
updateLiveDataRegistration(2,viewModelAlbum);
if(viewModelAlbum!=null){viewModelAlbumGetValue=viewModelAlbum.getValue();}
else{viewModelAlbumGetValue=null;}
}else{
viewModelAlbumGetValue=null;
}
if((dirtyFlags&0x148L)!=0){
LiveData<String> viewModelLrcValue=null;
if(viewModel!=null){viewModelLrcValue=viewModel.getLrcText();}
else{viewModelLrcValue=null;}
updateLiveDataRegistration(3,viewModelLrcValue);
if(viewModelLrcValue!=null){viewModelLrcValueGetValue=viewModelLrcValue.getValue();}
else{viewModelLrcValueGetValue=null;}
}else{
viewModelLrcValueGetValue=null;
}
if((dirtyFlags&0x150L)!=0){
LiveData<String> viewModelTitle=null;
if(viewModel!=null){viewModelTitle=viewModel.getTitle();}
else{viewModelTitle=null;}
updateLiveDataRegistration(4,viewModelTitle);
if(viewModelTitle!=null){viewModelTitleGetValue=viewModelTitle.getValue();}
else{viewModelTitleGetValue=null;}
}else{
viewModelTitleGetValue=null;
}
if((dirtyFlags&0x160L)!=0){
LiveData<String> viewModelCreator=null;
if(viewModel!=null){viewModelCreator=viewModel.getCreator();}
else{viewModelCreator=null;}
updateLiveDataRegistration(5,viewModelCreator);
if(viewModelCreator!=null){viewModelCreatorGetValue=viewModelCreator.getValue();}
}
}else{
viewModelCreatorGetValue=null;
viewModelArtistGetValue=null;
offsetTextResourcesGetString=null;
viewModelAlbumGetValue=null;
viewModelLrcValueGetValue=null;
viewModelTitleGetValue=null;
}
if((dirtyFlags&0x144L)!=0){
TextViewBindingAdapter.setText(albumText,viewModelAlbumGetValue);
}
if((dirtyFlags&0x141L)!=0){
TextViewBindingAdapter.setText(artistText,viewModelArtistGetValue);
}
if((dirtyFlags&0x160L)!=0){
TextViewBindingAdapter.setText(authorText,viewModelCreatorGetValue);
}
// 0x100 is the initial-bind bit alone, so both callbacks are attached once, on the first pass or
// after invalidateAll.
if((dirtyFlags&0x100L)!=0){
this.editButton.setOnClickListener(this.callback1);
this.openButton.setOnClickListener(this.callback2);
}
if((dirtyFlags&0x148L)!=0){
TextViewBindingAdapter.setText(lrcText,viewModelLrcValueGetValue);
}
if((dirtyFlags&0x142L)!=0){
TextViewBindingAdapter.setText(offsetText,offsetTextResourcesGetString);
}
if((dirtyFlags&0x150L)!=0){
TextViewBindingAdapter.setText(songText,viewModelTitleGetValue);
}
}
@Override
public void invalidateAll(){
synchronized(this){
dirtyFlags = 0x100L;
}
requestRebind();
}
private final View.OnClickListener callback1;
private final View.OnClickListener callback2;
}
