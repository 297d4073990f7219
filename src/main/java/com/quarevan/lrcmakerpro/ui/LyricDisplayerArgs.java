/*
 * Reads the required String query from a navigation Bundle into a private map and offers
 * value-based equals, hashCode and toString over it. fromBundle is the only entry point; it throws
 * IllegalArgumentException if query is missing or null, so every instance has a non-null query.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.util.HashMap;

public class LyricDisplayerArgs {
	private final HashMap arguments = new HashMap();

	private LyricDisplayerArgs() {

	}

	@SuppressWarnings("unchecked")
	@SuppressLint({"SyntheticAccessor", "DefaultLocale"})
	public static LyricDisplayerArgs fromBundle(Bundle bundle) {
		LyricDisplayerArgs lyricDisplayerArgs = new LyricDisplayerArgs();
		bundle.setClassLoader(LyricDisplayerArgs.class.getClassLoader());
		// Returns from inside the found branch; both other paths throw, so no instance without a
		// query is ever handed out.
		if(bundle.containsKey("query")) {
			String query = bundle.getString("query");
			if(query == null) {
				throw new IllegalArgumentException("Argument \"query\" is marked as non-null but was passed a null value.");
			}
			else {
				lyricDisplayerArgs.arguments.put("query", query);
				return lyricDisplayerArgs;
			}
		}
		else {
			throw new IllegalArgumentException("Required argument \"query\" is missing and does not have an android:defaultValue");
		}
	}

	@SuppressWarnings("unchecked")
	public String getQuery() {
		return (String)this.arguments.get("query");
	}

	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		else if(o != null && this.getClass() == o.getClass()) {
			LyricDisplayerArgs that = (LyricDisplayerArgs)o;
			if(this.arguments.containsKey("query") != that.arguments.containsKey("query")) {
				return false;
			}
			else {
				return this.getQuery() == null ? that.getQuery() == null : this.getQuery().equals(that.getQuery());
			}
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		int result = 1;
		// The result equals 31 plus the query hash. For "ab", whose hash is 97 * 31 + 98 = 3105,
		// the result is 3136.
		result = 31 * result + (this.getQuery() != null ? this.getQuery().hashCode() : 0);
		return result;
	}

	public String toString() {
		return "LyricDisplayerFragmentArgs{query=" + this.getQuery() + "}";
	}
}
