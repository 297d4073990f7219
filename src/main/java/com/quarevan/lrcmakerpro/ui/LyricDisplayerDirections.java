/*
 * Builds the navigation action identified by R.id.action_downloadDetail, carrying required name
 * and url Strings and an optional editFile flag. actionDownloadDetail creates it, and setEditFile
 * can then be chained to set the flag. getArguments copies the values into a new Bundle under
 * editFile, name and url, the keys DownloadArguments.fromBundle reads. When editFile was never
 * set, getArguments writes false for it. equals and hashCode cover all three values and the action
 * id.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quarevan.lrcmakerpro.R;

import java.util.HashMap;

public class LyricDisplayerDirections {
	@SuppressWarnings("unused")
	public static LyricDisplayerDirections.ItemDirection actionDownloadDetail(@NonNull String name, @NonNull String url) {
		return new LyricDisplayerDirections.ItemDirection(name, url);
	}

	public static class ItemDirection implements NavDirections {
		/**
		 * Holds name and url from construction, but holds editFile only after setEditFile is
		 * called, so readers check for editFile before unboxing.
		 */
		private final HashMap arguments = new HashMap();

		@Override
		@NonNull
		public Bundle getArguments() {
			Bundle bundle = new Bundle();
			// Falling back to false keeps editFile in the Bundle even when setEditFile was never
			// called.
			if (this.arguments.containsKey("editFile")) {
                boolean editFile = (Boolean) this.arguments.get("editFile");
				bundle.putBoolean("editFile", editFile);
			} else {
                bundle.putBoolean("editFile", false);
            }

			if(this.arguments.containsKey("name")) {
                String name = (String)this.arguments.get("name");
				bundle.putString("name", name);
			}

			if(this.arguments.containsKey("url")) {
                String url = (String)this.arguments.get("url");
				bundle.putString("url", url);
			}

			return bundle;
		}

		public boolean isEditFile() {
			// Checks presence first, so an unset flag gives false instead of unboxing null.
			return this.arguments.containsKey("editFile") && (Boolean)this.arguments.get("editFile");
		}

		@SuppressWarnings("unchecked")
		public String getName() {
			return (String)this.arguments.get("name");
		}

		@SuppressWarnings("unchecked")
		public String getUrl() {
			return (String)this.arguments.get("url");
		}

		@SuppressWarnings("unchecked")
		public boolean equals(Object o) {
			if(this == o) {
				return true;
			}
			else if(o != null && this.getClass() == o.getClass()) {
				ItemDirection that = (ItemDirection)o;
				// Because key presence is compared before the values, an explicit
				// setEditFile(false) and no call at all make equals report the two objects as
				// different.
				if(this.arguments.containsKey("editFile") != that.arguments.containsKey("editFile")) {
					return false;
				}
				else if(this.isEditFile() != that.isEditFile()) {
					return false;
				}
				else if(this.arguments.containsKey("name") != that.arguments.containsKey("name")) {
					return false;
				}
				else if(this.getName() != null ? !this.getName().equals(that.getName()) : that.getName() != null) {
					return false;
				}
				else if(this.arguments.containsKey("url") != that.arguments.containsKey("url")) {
					return false;
				}
				else if(this.getUrl() != null ? !this.getUrl().equals(that.getUrl()) : that.getUrl() != null) {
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

		@NonNull
		public LyricDisplayerDirections.ItemDirection setEditFile(boolean editFile) {
			// Overwrites any earlier value and returns this, so the call can be chained onto
			// actionDownloadDetail(...).
			this.arguments.put("editFile", editFile);
			return this;
		}

		public int hashCode() {
			// Folds editFile as 1 or 0, then the name hash, the url hash and the action id,
			// multiplying by 31 before each addition; int overflow wraps.
			return ((((this.isEditFile() ? 1 : 0) + 31) * 31 + (this.getName() != null ? this.getName().hashCode() : 0)) * 31 + (this.getUrl() != null ? this.getUrl().hashCode() : 0)) * 31 + this.getActionId();
		}

		public String toString() {
			return "ActionDownloadDetail(actionId=" + this.getActionId() + "){editFile=" + this.isEditFile() + ", name=" + this.getName() + ", url=" + this.getUrl() + "}";
		}

		@SuppressLint({"SyntheticAccessor"})
		private ItemDirection(@NonNull String name, @NonNull String url) {
			// name is checked and stored before url is checked; a null in either one throws, so
			// the object is never returned.
			if(name == null) {
				throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
			}
			else {
				this.arguments.put("name", name);
				if(url == null) {
					throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
				}
				else {
					this.arguments.put("url", url);
				}
			}
		}

		@Override
		@NonNull
		public int getActionId() {
			return R.id.action_downloadDetail;
		}
	}
}
