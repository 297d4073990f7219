/*
 * Wraps one optional boolean argument, requestSdPermission, read from a Bundle. fromBundle never
 * throws for a missing key and falls back to false, so every instance carries a value.
 * getRequestSdPermission unboxes that value, and equals, hashCode and toString depend only on it.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class DirectoryChooserArgs {
    /**
     * Maps the argument name to its boxed value; only fromBundle fills it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap values = new HashMap();

    @SuppressWarnings("unused")
    private DirectoryChooserArgs() {
    }

    @SuppressWarnings("unchecked")
    
    public static DirectoryChooserArgs fromBundle(Bundle bundle) {
        DirectoryChooserArgs __result = new DirectoryChooserArgs();
        bundle.setClassLoader(DirectoryChooserArgs.class.getClassLoader());
        if (bundle.containsKey("requestSdPermission")) {
            boolean requestSdPermission;
            // getBoolean returns false if the key holds a value of another type.
            requestSdPermission = bundle.getBoolean("requestSdPermission");
            __result.values.put("requestSdPermission", requestSdPermission);
        } else {
            // An absent key means false, so an explicit false and an omitted key produce equal
            // instances.
            __result.values.put("requestSdPermission", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getRequestSdPermission() {
        // The stored value cannot be null, because fromBundle always puts the key.
        return (boolean) values.get("requestSdPermission");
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
        DirectoryChooserArgs that = (DirectoryChooserArgs) object;
        if (values.containsKey("requestSdPermission") != that.values.containsKey("requestSdPermission")) {
            return false;
        }
        if (getRequestSdPermission() != that.getRequestSdPermission()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The hash is 32 for true and 31 for false.
        result = 31 * result + (getRequestSdPermission() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DialogDirectoryChooserFragmentArgs{"
            + "requestSdPermission=" + getRequestSdPermission()
            + "}";
    }
}
