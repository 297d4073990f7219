/*
 * Parses a Bundle that must hold one boolean, isPremium, into a small value object. fromBundle is
 * the only way to build one, and it throws when the key is absent. The getter, equals, hashCode
 * and toString all read that single entry from a private map.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class DialogPurchaseSuccessArgs {
    /**
     * Only fromBundle writes here, so every instance holds just the isPremium entry, boxed as a
     * Boolean.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so every instance passes through fromBundle and its required-key check.
     */
    private DialogPurchaseSuccessArgs() {

    }

    public static DialogPurchaseSuccessArgs fromBundle(Bundle bundle) {
        DialogPurchaseSuccessArgs __result = new DialogPurchaseSuccessArgs();
        // Set before any read so the Bundle unmarshals its contents with this class's loader.
        bundle.setClassLoader(DialogPurchaseSuccessArgs.class.getClassLoader());
        if (bundle.containsKey("isPremium")) {
            boolean isPremium;
            isPremium = bundle.getBoolean("isPremium");
            __result.arguments.put("isPremium", Boolean.valueOf(isPremium));
        } else {
            // An absent key fails rather than defaulting to false, since no default value is
            // declared.
            throw new IllegalArgumentException("Required argument \"isPremium\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsPremium() {
        return (boolean) arguments.get("isPremium");
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DialogPurchaseSuccessArgs that = (DialogPurchaseSuccessArgs) object;
        if (arguments.containsKey("isPremium") != that.arguments.containsKey("isPremium")) {
            return false;
        }
        if (getIsPremium() != that.getIsPremium()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With seed 1 the result is 32 for true and 31 for false, e.g. 31*1+1 = 32.
        result = 31 * result + (getIsPremium() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DialogPurchaseSuccessArgs{"
                + "isPremium=" + getIsPremium()
                + "}";
    }
}
