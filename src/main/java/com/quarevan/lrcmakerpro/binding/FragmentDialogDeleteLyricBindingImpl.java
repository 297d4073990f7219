/*
 * Concrete binding for the delete-lyric layout. Setters store the message or the listener, mark a
 * dirty bit and request a rebind. executeBindings takes and clears the bits and formats the
 * message into R.string.delete_confirmation_msg. The confirm button holds a single
 * IndexClickListener, and its onItemClick reads the listener field on every click.
 */
package com.quarevan.lrcmakerpro.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.clicks.IndexClickListener;

/**
 * Confirmation view whose message is built from a string resource and whose confirm button
 * forwards clicks to a plain click listener.
 */
public class FragmentDialogDeleteLyricBindingImpl extends FragmentDialogDeleteLyricBinding implements IndexClickListener.OnIndexClickListener {
private static final ViewDataBinding.IncludedLayouts sIncludes = null;
private static final SparseIntArray sViewsWithIds = null;

public FragmentDialogDeleteLyricBindingImpl(DataBindingComponent bindingComponent, View view) {
// Three mapped views: index 0 is the root layout, 1 the message text, 2 the confirm button.
this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
}

private FragmentDialogDeleteLyricBindingImpl(DataBindingComponent bindingComponent, View view,Object[] object){
// The 0 tells the base class that no observable fields are tracked, which is why onFieldChange
// always returns false.
super(bindingComponent,view,0,(TextView)object[1],(Button)object[2]);

this.messageText.setTag(null);
this.confirmButton.setTag(null);
this.rootLayout = (LinearLayout) object[0];
this.rootLayout.setTag(null);
setRootTag(view);
// Created once, so the button handler attached in the first bind stays valid when the listener
// variable changes later.
this.callback1 = new IndexClickListener(this, 1);
// Runs after callback1 is assigned, because the first pass it requests attaches callback1 to the
// button.
invalidateAll();
}
// OnIndexClickListener
@Override
public final void onItemClick(int index,View view){
// The listener is read on each click; a null listener drops the click.
android.view.View.OnClickListener clickListener=this.listener;
boolean clickListenerJavaLangObjectNull = (clickListener != null);
if (clickListenerJavaLangObjectNull) {
clickListener.onClick(view);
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
// These ids must match the ones sent by notifyPropertyChanged in the setters below. Unknown ids
// return false.
if (15 == variableId){
setMessage((String) object);
}else if (25 == variableId){
setClickListener((View.OnClickListener) object);
}else{
variableSet=false;
}
return variableSet;
}
@Override
public void setMessage(String message){
this.message = message;
synchronized(this){
// The bit with value 1 is the message half of mask 5 in executeBindings.
dirtyFlags |= 1;
}
notifyPropertyChanged(15);
super.requestRebind();
}
@Override
public void setClickListener(android.view.View.OnClickListener clickListener){
this.listener = clickListener;
synchronized(this){
dirtyFlags |= 2;
}
notifyPropertyChanged(25);
super.requestRebind();
}
@Override
protected boolean onFieldChange(int localFieldId,Object object,int fieldId){
// Nothing is registered for observation in this binding, so no field change can arrive that needs
// a rebind.
return false;
}
@Override
protected void executeBindings(){
long dirtyFlags=0;
synchronized(this){
// Copying and clearing the flags under the lock means that a setter called during this pass marks
// bits for the next pass instead of losing them.
dirtyFlags = this.dirtyFlags;
this.dirtyFlags = 0;
}
String message=this.message;
java.lang.String mTextViewTextResourceGetString=null;
// Mask 5 is the message bit plus the initial-bind bit. So the first bind formats the text even if
// setMessage never ran, and a null message still goes to getString.
long dirtyFlagsAndMessage=dirtyFlags&5;
if(dirtyFlagsAndMessage!=0){
// The message is passed as the format argument, so the confirmation text is built again from the
// resource on every message change rather than kept from an earlier pass.
mTextViewTextResourceGetString=this.messageText.getResources().getString(R.string.delete_confirmation_msg,message);
}
if(dirtyFlagsAndMessage!=0){
TextViewBindingAdapter.setText(this.messageText,mTextViewTextResourceGetString);
}
// Only the initial bind attaches callback1. The listener bit needs no rebind because onItemClick
// reads the field directly.
if((dirtyFlags&4)!=0){
this.confirmButton.setOnClickListener(this.callback1);
}
}
@Override
public void invalidateAll(){
synchronized(this){
// Sets only the initial-bind bit. Every mask in executeBindings includes it, so this refreshes
// everything.
dirtyFlags = 4;
}
requestRebind();
}
// bit 0: message, bit 1: click listener, bit 2: initial bind
private  long dirtyFlags = 0xffffffffffffffffL;
private final View.OnClickListener callback1;
private final LinearLayout rootLayout;
}
