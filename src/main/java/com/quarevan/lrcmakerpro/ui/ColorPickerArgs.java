/*
 * Holds the two int arguments offset and colorType, read from a Bundle. fromBundle is the only way
 * to build an instance and throws IllegalArgumentException when either key is missing. Both values
 * are stored boxed in a map that the getters unbox, and equals, hashCode and toString compare and
 * print those two values.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class ColorPickerArgs {
    private final HashMap values = new HashMap();

    private ColorPickerArgs() {
    }

    @SuppressWarnings("unchecked")
    
    public static ColorPickerArgs fromBundle(Bundle bundle) {
        ColorPickerArgs __result = new ColorPickerArgs();
        // Sets the class loader the Bundle uses to unpack its contents before any key is read.
        bundle.setClassLoader(ColorPickerArgs.class.getClassLoader());
        if (bundle.containsKey("offset")) {
            int offset;
            // getInt returns 0 if the key holds a non-int value, so only the key's presence is
            // checked.
            offset = bundle.getInt("offset");
            __result.values.put("offset", offset);
        } else {
            throw new IllegalArgumentException("Required argument \"offset\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("colorType")) {
            int colorType;
            colorType = bundle.getInt("colorType");
            __result.values.put("colorType", colorType);
        } else {
            throw new IllegalArgumentException("Required argument \"colorType\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    
    @SuppressWarnings("unchecked")
    public int getColorType() {
        // Casting the stored Integer to int unboxes it. fromBundle always stores both keys, so no
        // null reaches the cast.
        return (int) values.get("colorType");
    }

    
    @SuppressWarnings("unchecked")
    public int getOffset() {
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
        ColorPickerArgs that = (ColorPickerArgs) object;
        if (values.containsKey("offset") != that.values.containsKey("offset")) {
            return false;
        }
        if (getOffset() != that.getOffset()) {
            return false;
        }
        if (values.containsKey("colorType") != that.values.containsKey("colorType")) {
            return false;
        }
        if (getColorType() != that.getColorType()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: offset 2 and colorType 1 give 31*1+2 = 33, then 31*33+1 = 1024.
        result = 31 * result + getOffset();
        result = 31 * result + getColorType();
        return result;
    }

    @Override
    public String toString() {
        return "ColorPickerFragmentArgs{"
            + "offset=" + getOffset()
            + ", colorType=" + getColorType()
            + "}";
    }
}
