/*
 * Builds the navigation action identified by R.id.action_Offset, carrying one int, offset.
 * actionOffset passes it to the private constructor, which stores it in a map. getArguments copies
 * it into a new Bundle under the key offset, and equals, hashCode and toString use it together
 * with the action id.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quarevan.lrcmakerpro.R;

import java.util.HashMap;

public class OffsetDirections {
	public static @NonNull OffsetDirections.OffsetDirection actionOffset(int offset) {
		return new OffsetDirections.OffsetDirection(offset);
	}

	@SuppressWarnings("unused")
	public static class OffsetDirection implements NavDirections {
		/**
		 * Holds offset from the moment of construction, so getOffset unboxes without a presence
		 * check.
		 */
		private final HashMap arguments;

		@Override
		public @NonNull Bundle getArguments() {
			Bundle bundle = new Bundle();
			// The check always passes for instances built here, because the constructor stores
			// offset.
			if (this.arguments.containsKey("offset")) {
				int offset = (Integer) arguments.get("offset");
				bundle.putInt("offset", offset);
			}

			return bundle;
		}

		@Override
		public int getActionId() {
			return R.id.action_Offset;
		}

		public int getOffset() {
			return (Integer)this.arguments.get("offset");
		}

		public boolean equals(Object o) {
			if(this == o) {
				return true;
			}
			else if(o != null && this.getClass() == o.getClass()) {
				OffsetDirections.OffsetDirection that = (OffsetDirections.OffsetDirection)o;
				if(this.arguments.containsKey("offset") != that.arguments.containsKey("offset")) {
					return false;
				}
				else if(this.getOffset() != that.getOffset()) {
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
			// For offset 0 this gives 961 plus the action id; for offset -31 the first term is 0
			// and only the action id remains.
			return (this.getOffset() + 31) * 31 + this.getActionId();
		}

		public String toString() {
			return "ActionOffset(actionId=" + this.getActionId() + "){offset=" + this.getOffset() + "}";
		}

		@SuppressLint({"SyntheticAccessor"})
		private OffsetDirection(int offset) {
			this.arguments = new HashMap<>();
			this.arguments.put("offset", offset);
		}
	}
}
