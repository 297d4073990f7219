/*
 * Builds the navigation action identified by R.id.action_displayResult. actionDisplayResult passes
 * the query to the private constructor, which rejects null and stores it in a map. getArguments
 * then copies it into a fresh Bundle, and equals, hashCode and toString compare or print it
 * together with the action id.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quarevan.lrcmakerpro.R;

import java.util.HashMap;

/**
 * Action from the search result screen to the online lyrics screen. The required non-null "query"
 * matches the key LyricDisplayerArgs.fromBundle reads.
 */
public class SearchDirections {
	public static @NonNull SearchDirections.ResultDirection actionDisplayResult(@NonNull String query) {
		return new SearchDirections.ResultDirection(query);
	}

	@SuppressWarnings("unused")
	public static class ResultDirection implements NavDirections {
		/**
		 * Set only in the constructor; once it returns, query is always present and non-null.
		 */
		private final HashMap arguments;


		@Override
		public @NonNull Bundle getArguments() {
			Bundle bundle = new Bundle();
			// The presence check always passes for constructed instances, so the Bundle always has
			// query.
			if(this.arguments.containsKey("query")) {
				String query = (String)this.arguments.get("query");
				bundle.putString("query", query);
			}

			return bundle;
		}

		@Override
		public int getActionId() {
			return R.id.action_displayResult;
		}

		public @NonNull String getQuery() {
			return (String)this.arguments.get("query");
		}

		public boolean equals(Object o) {
			if(this == o) {
				return true;
			}
			else if(o != null && this.getClass() == o.getClass()) {
				SearchDirections.ResultDirection that = (SearchDirections.ResultDirection)o;
				if(this.arguments.containsKey("query") != that.arguments.containsKey("query")) {
					return false;
				}
				else if(this.getQuery() != null ? !this.getQuery().equals(that.getQuery()) : that.getQuery() != null) {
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
			// Adds 31 to the query hash, multiplies by 31 and adds the action id. For "ab" (hash
			// 3105) the part before the action id is 3136 * 31 = 97216.
			return ((this.getQuery() != null ? this.getQuery().hashCode() : 0) + 31) * 31 + this.getActionId();
		}

		public String toString() {
			return "ActionDisplayResult(actionId=" + this.getActionId() + "){query=" + this.getQuery() + "}";
		}

		@SuppressLint({"SyntheticAccessor"})
		private ResultDirection(@NonNull String query) {
			this.arguments = new HashMap();
			// Checks at runtime because @NonNull alone does not stop a null argument; a null query
			// throws, so no instance is returned.
			if(query == null) {
				throw new IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value.");
			}
			else {
				this.arguments.put("query", query);
			}
		}
	}
}
