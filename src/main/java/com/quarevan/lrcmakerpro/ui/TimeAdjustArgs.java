/*
 * Reads the "msg" and "isComposer" arguments from a Bundle into a map and exposes them as typed
 * getters. fromBundle is the only way to build an instance, and it throws IllegalArgumentException
 * when either key is missing or "msg" is null. equals compares the presence of each key and then
 * its value; hashCode and toString are built from the same two values.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Typed view over the arguments read from a Bundle. "msg" and "isComposer" are both required, so
 * an instance returned by fromBundle always holds both keys.
 */
public class TimeAdjustArgs {
	/**
	 * A raw map holding a String under "msg" and a Boolean under "isComposer".
	 */
	private final HashMap arguments = new HashMap();

	/**
	 * Private, so every instance comes from fromBundle.
	 */
	private TimeAdjustArgs() {
	}

	@SuppressWarnings("unchecked")
	@SuppressLint({"SyntheticAccessor", "DefaultLocale"})
	public static TimeAdjustArgs fromBundle(Bundle bundle) {
		TimeAdjustArgs timeAdjustArgs = new TimeAdjustArgs();
		// Set before any value is read so the bundle unparcels with this app's class loader.
		bundle.setClassLoader(TimeAdjustArgs.class.getClassLoader());
		if(bundle.containsKey("msg")) {
			String msg = bundle.getString("msg");
			if(msg == null) {
				// A key that is present but holds null is rejected, just like a missing key.
				throw new IllegalArgumentException("Argument \"msg\" is marked as non-null but was passed a null value.");
			}
			else {
				timeAdjustArgs.arguments.put("msg", msg);
				// "isComposer" is checked only after "msg" has passed. A bundle missing both keys
				// therefore reports the "msg" error.
				if(bundle.containsKey("isComposer")) {
					// The key's presence is checked first, so the default value of getBoolean is
					// never used.
					boolean isComposer = bundle.getBoolean("isComposer");
					timeAdjustArgs.arguments.put("isComposer", isComposer);
					return timeAdjustArgs;
				}
				else {
					throw new IllegalArgumentException("Required argument \"isComposer\" is missing and does not have an android:defaultValue");
				}
			}
		}
		else {
			throw new IllegalArgumentException("Required argument \"msg\" is missing and does not have an android:defaultValue");
		}
	}


	public boolean isComposer() {
		// Unboxes the stored Boolean.
		return (boolean)this.arguments.get("isComposer");
	}

	@SuppressWarnings("unchecked")
	public String getMsg() {
		return (String)this.arguments.get("msg");
	}

	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		else if(o != null && this.getClass() == o.getClass()) {
			TimeAdjustArgs that = (TimeAdjustArgs)o;
			// The presence of each key is compared before its value, so an instance lacking a key
			// never equals one that has it.
			if(this.arguments.containsKey("msg") != that.arguments.containsKey("msg")) {
				return false;
			}
			else if(this.getMsg() == null ? that.getMsg() != null : !this.getMsg().equals(that.getMsg())) {
				return false;
			}
			else {
				return this.arguments.containsKey("isComposer") != that.arguments.containsKey("isComposer")  ?
						false : this.isComposer() == that.isComposer();
			}
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		// Folds msg first, then isComposer. For example, a null msg with isComposer true gives (0
		// + 31) * 31 + 1 = 962.
		return ((this.getMsg() == null ? 0 : this.getMsg().hashCode()) + 31) * 31 + (this.isComposer() ? 1 : 0);
	}

	public String toString() {
		// Prints both values through their getters.
		return "DialogTimeAdjustFragmentArgs{msg=" + this.getMsg() + ", isComposer=" + this.isComposer() + "}";
	}
}
