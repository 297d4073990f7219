/*
 * Reads the optional int fileId from a navigation Bundle into a private map, substituting -1 when
 * the key is absent. It gives value-based equals, hashCode and toString over that value, and
 * fromBundle is the only way to get an instance.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.util.HashMap;

@SuppressWarnings("unused")
public class LyricDetailArgs {
	private final HashMap arguments = new HashMap();

	@SuppressLint({"SyntheticAccessor", "DefaultLocale"})
	private LyricDetailArgs() {

	}

	@SuppressWarnings("unchecked")
	@SuppressLint({"DefaultLocale", "SyntheticAccessor"})
	public static LyricDetailArgs fromBundle(Bundle bundle) {
		LyricDetailArgs lyricDetailArgs = new LyricDetailArgs();
		bundle.setClassLoader(LyricDetailArgs.class.getClassLoader());
		if(bundle.containsKey("fileId")) {
			int fileId = bundle.getInt("fileId");
			lyricDetailArgs.arguments.put("fileId", fileId);
		}
		else {
            // Storing -1 on the missing path means every instance holds a fileId, so getFileId can
            // unbox without a null check.
            lyricDetailArgs.arguments.put("fileId", -1);
        }

		return lyricDetailArgs;
	}

	public int getFileId() {
		return (Integer) arguments.get("fileId");
	}


	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		else if(o != null && this.getClass() == o.getClass()) {
			LyricDetailArgs that = (LyricDetailArgs)o;
			if (arguments.containsKey("fileId") != that.arguments.containsKey("fileId")) {
				return false;
			}
			return this.getFileId() == that.getFileId();
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		// Computed as 31 plus fileId, so the -1 default gives 30.
		return 31 + this.getFileId();
	}

	public String toString() {
		return "LyricDetailFragmentArgs{fileId=" + this.getFileId() + "}";
	}
}
