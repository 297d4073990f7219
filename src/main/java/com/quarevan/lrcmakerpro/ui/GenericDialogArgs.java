/*
 * Holds dialog arguments read from a Bundle: four required ints (title, body, positive and
 * negative) and an optional boolean, cancelable. fromBundle is the only way to create an instance.
 * It checks the keys in that order and throws IllegalArgumentException at the first missing int,
 * while a missing cancelable becomes true. Every instance therefore holds all five values. The
 * getters unbox them, and equals, hashCode and toString combine them in the same order.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class GenericDialogArgs {
    /**
     * Maps argument names to boxed Integer or Boolean values; only fromBundle writes to it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap values = new HashMap();

    /**
     * The constructor is private, so callers must go through fromBundle and its key checks.
     */
    @SuppressWarnings("unused")
    private GenericDialogArgs() {
    }

    @SuppressWarnings("unchecked")
    
    public static GenericDialogArgs fromBundle(Bundle bundle) {
        GenericDialogArgs __result = new GenericDialogArgs();
        // Sets the class loader the Bundle uses to unpack its values before any key is read.
        bundle.setClassLoader(GenericDialogArgs.class.getClassLoader());
        if (bundle.containsKey("title")) {
            int title;
            // getInt returns 0 for a value of another type, so the key's presence is the only
            // check.
            title = bundle.getInt("title");
            __result.values.put("title", title);
        } else {
            throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("body")) {
            int body;
            body = bundle.getInt("body");
            __result.values.put("body", body);
        } else {
            throw new IllegalArgumentException("Required argument \"body\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("positive")) {
            int positive;
            positive = bundle.getInt("positive");
            __result.values.put("positive", positive);
        } else {
            throw new IllegalArgumentException("Required argument \"positive\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("negative")) {
            int negative;
            negative = bundle.getInt("negative");
            __result.values.put("negative", negative);
        } else {
            throw new IllegalArgumentException("Required argument \"negative\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("cancelable")) {
            boolean cancelable;
            cancelable = bundle.getBoolean("cancelable");
            __result.values.put("cancelable", cancelable);
        } else {
            // An omitted cancelable defaults to true, unlike the int keys, which have no default.
            __result.values.put("cancelable", true);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getBody() {
        // Unboxes the stored Integer. fromBundle always stores it, so no null reaches the cast.
        return (int) values.get("body");
    }

    @SuppressWarnings("unchecked")
    public boolean getCancelable() {
        return (boolean) values.get("cancelable");
    }

    @SuppressWarnings("unchecked")
    public int getNegative() {
        return (int) values.get("negative");
    }

    @SuppressWarnings("unchecked")
    public int getPositive() {
        return (int) values.get("positive");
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
        GenericDialogArgs that = (GenericDialogArgs) object;
        // For instances built by fromBundle, the key-presence checks always agree, so the values
        // alone decide equality.
        if (values.containsKey("title") != that.values.containsKey("title")) {
            return false;
        }
        if (getTitle() != that.getTitle()) {
            return false;
        }
        if (values.containsKey("body") != that.values.containsKey("body")) {
            return false;
        }
        if (getBody() != that.getBody()) {
            return false;
        }
        if (values.containsKey("positive") != that.values.containsKey("positive")) {
            return false;
        }
        if (getPositive() != that.getPositive()) {
            return false;
        }
        if (values.containsKey("negative") != that.values.containsKey("negative")) {
            return false;
        }
        if (getNegative() != that.getNegative()) {
            return false;
        }
        if (values.containsKey("cancelable") != that.values.containsKey("cancelable")) {
            return false;
        }
        if (getCancelable() != that.getCancelable()) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public int getTitle() {
        return (int) values.get("title");
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: title 1, body 2, positive 3, negative 4 and cancelable true give 32, 994,
        // 30817, 955331, then 29615262. Larger values wrap silently in int arithmetic.
        result = 31 * result + getTitle();
        result = 31 * result + getBody();
        result = 31 * result + getPositive();
        result = 31 * result + getNegative();
        result = 31 * result + (getCancelable() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The printed label is DialogGeneric1FragmentArgs rather than the class name, so search
        // logs for that label.
        return "DialogGeneric1FragmentArgs{"
            + "title=" + getTitle()
            + ", body=" + getBody()
            + ", positive=" + getPositive()
            + ", negative=" + getNegative()
            + ", cancelable=" + getCancelable()
            + "}";
    }
}
