/*
 * Builds the navigation action identified by R.id.action_detailGraph, carrying an int fileId and a
 * non-null String fileName. actionDetailGraph is the public factory. The private constructor
 * stores both values in a map, and getArguments copies them into a fresh Bundle under the keys
 * fileId and fileName; fileId is also the key LyricDetailArgs.fromBundle reads. equals and
 * hashCode cover both arguments plus the action id.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.quarevan.lrcmakerpro.R;

import java.util.HashMap;

public class DownloadDirections {
	public static @NonNull DownloadDirections.DetailGraphDirection actionDetailGraph(int fileId, @NonNull String fileName) {
		return new DownloadDirections.DetailGraphDirection(fileId, fileName);
	}

	@SuppressWarnings("unused")
	public static class DetailGraphDirection implements NavDirections {
		/**
		 * Filled once by the constructor; both keys are present from then on, so getFileId can
		 * unbox without a presence check.
		 */
		private final HashMap arguments;

		@Override
		public @NonNull Bundle getArguments() {
			// Builds a new Bundle on each call, so a caller can change the result without
			// affecting this object.
			Bundle bundle = new Bundle();
			if(this.arguments.containsKey("fileId")) {
				int fileId = (Integer)this.arguments.get("fileId");
				bundle.putInt("fileId", fileId);
			}

			if(this.arguments.containsKey("fileName")) {
				String fileName = (String)this.arguments.get("fileName");
				bundle.putString("fileName", fileName);
			}

			return bundle;
		}

		@Override
		public int getActionId() {
			return R.id.action_detailGraph;
		}

		public int getFileId() {
			return (Integer)this.arguments.get("fileId");
		}

		public @NonNull String getFileName() {
			return (String)this.arguments.get("fileName");
		}

		public boolean equals(Object o) {
			if(this == o) {
				return true;
			}
			else if(o != null && this.getClass() == o.getClass()) {
				DownloadDirections.DetailGraphDirection that = (DownloadDirections.DetailGraphDirection)o;
				if(this.arguments.containsKey("fileId") != that.arguments.containsKey("fileId")) {
					return false;
				}
				else if(this.getFileId() != that.getFileId()) {
					return false;
				}
				else if(this.arguments.containsKey("fileName") != that.arguments.containsKey("fileName")) {
					return false;
				}
				else if(this.getFileName() != null ? !this.getFileName().equals(that.getFileName()) : that.getFileName() != null) {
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
			// Mixes fileId, the fileName hash and the action id with multiplier 31, using int
			// arithmetic that wraps on overflow. For fileId 5 and a name hashing to 0: (5 + 31) *
			// 31 = 1116, then 1116 * 31 = 34596, plus the action id.
			return (((this.getFileId() + 31) * 31 + (this.getFileName() != null ? this.getFileName().hashCode() : 0)) * 31) + this.getActionId();
		}

		public String toString() {
			return "ActionDetailGraph(actionId=" + this.getActionId() + "){fileId=" + this.getFileId() + ", fileName=" + this.getFileName() + "}";
		}

		@SuppressLint({"SyntheticAccessor"})
		private DetailGraphDirection(int fileId, @NonNull String fileName) {
			this.arguments = new HashMap();
			// fileId is stored before fileName is checked, but a null fileName makes the
			// constructor throw, so no half-filled instance is ever returned.
			this.arguments.put("fileId", fileId);
			if(fileName == null) {
				throw new IllegalArgumentException("Argument \"fileName\" is marked as non-null but was passed a null value.");
			}
			else {
				this.arguments.put("fileName", fileName);
			}
		}
	}
}
