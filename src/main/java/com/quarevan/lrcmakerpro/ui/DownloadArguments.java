/*
 * Rebuilds the editFile, name and url arguments from a navigation Bundle into a private map,
 * exposes them through typed getters, and gives value-based equals, hashCode and toString.
 * fromBundle is the only way to get an instance, since the constructor is private. It fills
 * editFile with false when the key is absent and throws IllegalArgumentException when name or url
 * is missing or null, so every instance holds all three keys with non-null values. These keys
 * match the ones LyricDisplayerDirections.ItemDirection writes into its Bundle.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.util.HashMap;

@SuppressWarnings({"unused", "CommentedOutCode"})
public class DownloadArguments {
	// Raw map keyed by argument name; its values are one Boolean and two Strings, so the getters
	// cast and, for editFile, unbox.
	private final HashMap arguments = new HashMap();

	@SuppressLint({"SyntheticAccessor", "DefaultLocale"})
	private DownloadArguments() {

	}

	@SuppressLint({"SyntheticAccessor", "DefaultLocale"})
	public static DownloadArguments fromBundle(Bundle bundle) {
		DownloadArguments downloadArguments = new DownloadArguments();
		// Lets the Bundle load app classes when it unpacks its contents; bundle must be non-null
		// or this call throws NullPointerException.
		bundle.setClassLoader(DownloadArguments.class.getClassLoader());
		if(bundle.containsKey("editFile")) {
			boolean editFile = bundle.getBoolean("editFile");
			downloadArguments.arguments.put("editFile", editFile);
		}
		else {
			downloadArguments.arguments.put("editFile", false);
		}
		if (bundle.containsKey("name")) {
			String name = bundle.getString("name");
			if(name == null) {
				throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
			}
			else {
				downloadArguments.arguments.put("name", name);
			}
		}
		else {
			// Unlike editFile, name and url have no fallback, so a Bundle lacking either one fails
			// here instead of yielding an instance with a missing value.
			throw new IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue");
		}
		if (bundle.containsKey("url")) {
			String url = bundle.getString("url");
			if(url == null) {
				throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
			}
			else {
				downloadArguments.arguments.put("url", url);
			}
		}
		else {
			throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
		}
		return downloadArguments;
	}

	public boolean isEditFile() {
		// Unboxing cannot meet null because fromBundle stores editFile on both of its branches.
		return (boolean) arguments.get("editFile");
	}

	@SuppressWarnings("unchecked")
	public String getName() {
		return (String)arguments.get("name");
	}
	@SuppressWarnings("unchecked")
	public String getUrl() {
		return (String)arguments.get("url");
	}

	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		else if(o != null && this.getClass() == o.getClass()) {
			DownloadArguments that = (DownloadArguments)o;

			// For instances built by fromBundle the key-presence checks always agree, so the
			// result rests on the value comparisons that follow each one.
			if (arguments.containsKey("editFile") != that.arguments.containsKey("editFile")) {
				return false;
			}
			else if (this.isEditFile() != that.isEditFile()) {
				return false;
			}
			else if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
				return false;
			}
			else if (this.getName() != null ? !this.getName().equals(that.getName()) : that.getName() != null) {
				return false;
			}
			else if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
				return false;
			}
			else if (this.getUrl() != null ? !this.getUrl().equals(that.getUrl()) : that.getUrl() != null) {
				return false;
			}
			return true;
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		// Folds the values in order with multiplier 31 as ((editFile + 31) * 31 + name hash) * 31
		// + url hash, with editFile counting as 1 or 0. Ignoring the string hashes, true gives 32
		// * 31 * 31 = 30752 and false gives 31 * 31 * 31 = 29791.
		return ((((this.isEditFile() ? 1 : 0) + 31) * 31 + (this.getName() != null ? this.getName().hashCode() : 0)) * 31)
				+ (this.getUrl() != null ? this.getUrl().hashCode() : 0);
	}

	public String toString() {
		return "DownloadDetailFragmentArgs{editFile=" + isEditFile() + ", name=" + getName() + ", url=" + getUrl() + "}";
	}
}
