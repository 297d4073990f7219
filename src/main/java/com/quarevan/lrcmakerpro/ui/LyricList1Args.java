/*
 * Reads the optional int folderType from a navigation Bundle into a private map, using 0 when the
 * key is absent, and offers value-based equals, hashCode and toString. fromBundle is the only way
 * to build one, and its 0 fallback matches the default LyricListDirections.ListDirection writes.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.util.HashMap;

@SuppressWarnings("unused")
public class LyricList1Args {
	private final HashMap arguments = new HashMap();

	@SuppressLint({"SyntheticAccessor", "DefaultLocale"})
	private LyricList1Args() {

	}

	@SuppressWarnings("unchecked")
	@SuppressLint({"SyntheticAccessor", "DefaultLocale"})
	public static LyricList1Args fromBundle(Bundle bundle) {
		LyricList1Args lyricList1Args = new LyricList1Args();
		bundle.setClassLoader(LyricList1Args.class.getClassLoader());
		if(bundle.containsKey("folderType")) {
			int folderType = bundle.getInt("folderType");
			lyricList1Args.arguments.put("folderType", folderType);
		}
		else {
            // Storing 0 on the missing path means every instance has a folderType, so
            // getFolderType can unbox safely.
            lyricList1Args.arguments.put("folderType", 0);
        }

		return lyricList1Args;
	}

	public int getFolderType() {
		return (Integer) arguments.get("folderType");
	}


	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		else if(o != null && this.getClass() == o.getClass()) {
			LyricList1Args that = (LyricList1Args)o;
			if (arguments.containsKey("folderType") != that.arguments.containsKey("folderType")) {
				return false;
			}
			return this.getFolderType() == that.getFolderType();
		}
		else {
			return false;
		}
	}

	public int hashCode() {
		// Computed as 31 plus folderType, so the default 0 gives 31.
		return 31 + this.getFolderType();
	}

	public String toString() {
		return "LyricList1FragmentArgs{folderType=" + this.getFolderType() + "}";
	}
}
