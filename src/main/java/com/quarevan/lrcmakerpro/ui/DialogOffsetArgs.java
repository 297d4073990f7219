/*
 * Wraps the single required int argument offset, read from a Bundle. fromBundle builds every
 * instance and throws IllegalArgumentException if the key is absent. getOffset unboxes the stored
 * value, and equals, hashCode and toString depend on it alone.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class DialogOffsetArgs {
    private final HashMap values = new HashMap();

    private DialogOffsetArgs() {
    }

    @SuppressWarnings("unchecked")
    
    public static DialogOffsetArgs fromBundle(Bundle bundle) {
        DialogOffsetArgs __result = new DialogOffsetArgs();
        bundle.setClassLoader(DialogOffsetArgs.class.getClassLoader());
        if (bundle.containsKey("offset")) {
            int offset;
            // No range is enforced, so any int, including a negative one, is accepted. A non-int
            // value under the key reads as 0.
            offset = bundle.getInt("offset");
            __result.values.put("offset", offset);
        } else {
            throw new IllegalArgumentException("Required argument \"offset\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    
    @SuppressWarnings("unchecked")
    public int getOffset() {
        // Unboxing cannot meet null here, because fromBundle always stores the key.
        return (int) values.get("offset");
    }

    @SuppressWarnings("unchecked")
    @Override
    
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DialogOffsetArgs that = (DialogOffsetArgs) object;
        if (values.containsKey("offset") != that.values.containsKey("offset")) {
            return false;
        }
        if (getOffset() != that.getOffset()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: offset -200 gives 31*1 + (-200) = -169.
        result = 31 * result + getOffset();
        return result;
    }

    @Override
    public String toString() {
        return "DialogOffsetArgs{"
            + "offset=" + getOffset()
            + "}";
    }
}
