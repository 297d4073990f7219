/*
 * Wraps one optional boolean argument, showBottomMenu, read from a Bundle. Unlike the other flag
 * wrappers here, a missing key defaults to true, so a Bundle without the key yields
 * getShowBottomMenu() == true. equals, hashCode and toString depend only on that value.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class TextFilterOptionArgs {
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap values = new HashMap();

    @SuppressWarnings("unused")
    private TextFilterOptionArgs() {
    }

    @SuppressWarnings("unchecked")
    
    public static TextFilterOptionArgs fromBundle(Bundle bundle) {
        TextFilterOptionArgs __result = new TextFilterOptionArgs();
        bundle.setClassLoader(TextFilterOptionArgs.class.getClassLoader());
        if (bundle.containsKey("showBottomMenu")) {
            boolean showBottomMenu;
            // A value of another type under the key reads as false, not as the true default.
            showBottomMenu = bundle.getBoolean("showBottomMenu");
            __result.values.put("showBottomMenu", showBottomMenu);
        } else {
            // Only an explicit false turns the flag off.
            __result.values.put("showBottomMenu", true);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getShowBottomMenu() {
        // The stored value is never null, because fromBundle always stores the key.
        return (boolean) values.get("showBottomMenu");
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
        TextFilterOptionArgs that = (TextFilterOptionArgs) object;
        // For instances built by fromBundle, key presence always matches, so only the boolean
        // decides equality.
        if (values.containsKey("showBottomMenu") != that.values.containsKey("showBottomMenu")) {
            return false;
        }
        if (getShowBottomMenu() != that.getShowBottomMenu()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The hash is 32 when the flag is true and 31 when it is false.
        result = 31 * result + (getShowBottomMenu() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TextFilterOptionFragmentArgs{"
            + "showBottomMenu=" + getShowBottomMenu()
            + "}";
    }
}
