/*
 * Builds the navigation action identified by R.id.action_LyricList with one optional int,
 * folderType. actionLyricList returns an empty instance, and setFolderType can be chained to fill
 * it. getArguments and getFolderType both fall back to 0 when the value was not set, so the Bundle
 * always carries folderType.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quarevan.lrcmakerpro.R;

import java.util.HashMap;

public class LyricListDirections {
	@SuppressWarnings("unused")
	public static @NonNull LyricListDirections.ListDirection actionLyricList() {
		return new LyricListDirections.ListDirection();
	}

	public static class ListDirection implements NavDirections {
		private final HashMap arguments;

		@Override
		public @NonNull Bundle getArguments() {
			Bundle bundle = new Bundle();
			if (this.arguments.containsKey("folderType")) {
				int folderType = (Integer)this.arguments.get("folderType");
				bundle.putInt("folderType", folderType);
			} else {
				bundle.putInt("folderType", 0);
			}

			return bundle;
		}

		@Override
		public int getActionId() {
			return R.id.action_LyricList;
		}

		public int getFolderType() {
			// Returns 0 for an unset value, the same default that getArguments writes.
			return this.arguments.containsKey("folderType") ? (Integer)this.arguments.get("folderType") : 0;
		}

		@NonNull
		public LyricListDirections.ListDirection setFolderType(int folderType) {
			// Overwrites any earlier value and returns this for chaining.
			this.arguments.put("folderType", folderType);
			return this;
		}

		public boolean equals(Object o) {
			if(this == o) {
				return true;
			}
			else if(o != null && this.getClass() == o.getClass()) {
				LyricListDirections.ListDirection that = (LyricListDirections.ListDirection)o;
				if(this.arguments.containsKey("folderType") != that.arguments.containsKey("folderType")) {
					return false;
				}
				else if(this.getFolderType() != that.getFolderType()) {
					return false;
				}
				else {
					return this.getActionId() == that.getActionId();
				}
			}
			else {
				return false;
			}
		}

		public int hashCode() {
			// For folderType 2 this gives (2 + 31) * 31 = 1023, plus the action id.
			return (this.getFolderType() + 31) * 31 + this.getActionId();
		}

		public String toString() {
			return "ActionLyricList(actionId=" + this.getActionId() + "){folderType=" + this.getFolderType() + "}";
		}

		@SuppressLint({"SyntheticAccessor"})
		private ListDirection() {
			this.arguments = new HashMap<>();
		}
	}
}
