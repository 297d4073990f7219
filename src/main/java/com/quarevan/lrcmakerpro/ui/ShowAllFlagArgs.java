/*
 * Wraps one optional boolean argument, showAll, read from a Bundle, with the same shape as
 * ProFlagArgs. A missing key becomes false rather than an error, so getShowAll always finds a
 * stored value to unbox. equals, hashCode and toString depend only on that value.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class ShowAllFlagArgs {
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap values = new HashMap();

    @SuppressWarnings("unused")
    private ShowAllFlagArgs() {
    }

    @SuppressWarnings("unchecked")
    
    public static ShowAllFlagArgs fromBundle(Bundle bundle) {
        ShowAllFlagArgs __result = new ShowAllFlagArgs();
        bundle.setClassLoader(ShowAllFlagArgs.class.getClassLoader());
        if (bundle.containsKey("showAll")) {
            boolean showAll;
            // getBoolean reads a value of another type as false.
            showAll = bundle.getBoolean("showAll");
            __result.values.put("showAll", showAll);
        } else {
            // An omitted key and an explicit false give equal instances.
            __result.values.put("showAll", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getShowAll() {
        return (boolean) values.get("showAll");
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
        ShowAllFlagArgs that = (ShowAllFlagArgs) object;
        // Both instances always contain the key, so only the boolean decides equality.
        if (values.containsKey("showAll") != that.values.containsKey("showAll")) {
            return false;
        }
        if (getShowAll() != that.getShowAll()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The hash is 32 for true and 31 for false.
        result = 31 * result + (getShowAll() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The printed label is DialogAndroidRFragmentArgs, not the class name.
        return "DialogAndroidRFragmentArgs{"
            + "showAll=" + getShowAll()
            + "}";
    }
}
