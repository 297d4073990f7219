/*
 * Builds the navigation action identified by R.id.action_TimeAdjust, carrying a required String
 * msg and a boolean isComposer. toTimeAdjust is the factory and takes only msg, which the private
 * constructor rejects if null. isComposer() falls back to false when the map has no isComposer
 * entry. equals and hashCode compare both arguments and the action id.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quarevan.lrcmakerpro.R;

import java.util.HashMap;

public class LyricDetailDirections {
	@SuppressWarnings("unused")
	public static LyricDetailDirections.TimingDirection toTimeAdjust(@NonNull String msg) {
		return new LyricDetailDirections.TimingDirection(msg);
	}

	public static class TimingDirection implements NavDirections {
		/**
		 * Holds msg from construction onward; isComposer is always read with a presence check
		 * because it may be absent.
		 */
		private final HashMap arguments = new HashMap();

		@Override
		@NonNull
		public Bundle getArguments() {
			Bundle bundle = new Bundle();
			// isComposer is written as false when absent. TimeAdjustArgs.fromBundle requires
			// that key, so it finds it either way.
			if (this.arguments.containsKey("isComposer")) {
				boolean isComposer = (Boolean)this.arguments.get("isComposer");
				bundle.putBoolean("isComposer", isComposer);
			}
			else {
				bundle.putBoolean("isComposer", false);
			}

			// msg is copied only when present; the constructor always stores it, so the Bundle
			// carries it.
			if(this.arguments.containsKey("msg")) {
				String msg = (String)this.arguments.get("msg");
				bundle.putString("msg", msg);
			}
			return bundle;
		}

		public boolean isComposer() {
			// Checks presence first, so a missing key yields false instead of unboxing null.
			return this.arguments.containsKey("isComposer") && (Boolean)this.arguments.get("isComposer");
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
				TimingDirection that = (TimingDirection)o;
				if(this.arguments.containsKey("isComposer") != that.arguments.containsKey("isComposer")) {
					return false;
				}
				else if(this.isComposer() != that.isComposer()) {
					return false;
				}
				else if(this.arguments.containsKey("msg") != that.arguments.containsKey("msg")) {
					return false;
				}
				else if(this.getMsg() != null ? !this.getMsg().equals(that.getMsg()) : that.getMsg() != null) {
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
			// With isComposer false this starts at 31 * 31 = 961; it then adds the msg hash,
			// multiplies by 31 and adds the action id, wrapping on int overflow.
			return (((this.isComposer() ? 1 : 0) + 31) * 31 + (this.getMsg() != null ? this.getMsg().hashCode() : 0)) * 31 + this.getActionId();
		}

		public String toString() {
			return "ActionTimeAdjust(actionId=" + this.getActionId() + "){isComposer=" + this.isComposer() + ", msg=" + this.getMsg() + "}";
		}

		@SuppressLint({"SyntheticAccessor"})
		private TimingDirection(@NonNull String msg) {
			// Checks at runtime because the @NonNull annotation alone does not stop a caller from
			// passing null.
			if(msg == null) {
				throw new IllegalArgumentException("Argument \"msg\" is marked as non-null but was passed a null value.");
			}
			else {
				this.arguments.put("msg", msg);
			}
		}

		@Override
		@NonNull
		public int getActionId() {
			return R.id.action_TimeAdjust;
		}
	}
}
