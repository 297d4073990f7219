/*
 * Holds the arguments fileName and fileId, read from a Bundle. fromBundle is the only way to
 * create an instance. It rejects a Bundle that lacks either key or carries a null fileName, so
 * every instance has a non-null name and an int id. The getters unbox the stored values, and
 * equals, hashCode and toString are built from both values.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class DeleteLyricDialogArgs {
    private final HashMap values = new HashMap();

    private DeleteLyricDialogArgs() {
    }

    @SuppressWarnings("unchecked")
    
    public static DeleteLyricDialogArgs fromBundle(Bundle bundle) {
        DeleteLyricDialogArgs __result = new DeleteLyricDialogArgs();
        // Sets the class loader the Bundle uses when unpacking its values, before any key is read.
        bundle.setClassLoader(DeleteLyricDialogArgs.class.getClassLoader());
        if (bundle.containsKey("fileName")) {
            String fileName;
            fileName = bundle.getString("fileName");
            // A key that is present but holds null is rejected separately from a key that is
            // missing.
            if (fileName == null) {
                throw new IllegalArgumentException("Argument \"fileName\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("fileName", fileName);
        } else {
            throw new IllegalArgumentException("Required argument \"fileName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("fileId")) {
            int fileId;
            // getInt yields 0 if the stored value is not an int, so only the key's presence is
            // checked.
            fileId = bundle.getInt("fileId");
            __result.values.put("fileId", fileId);
        } else {
            throw new IllegalArgumentException("Required argument \"fileId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    
    @SuppressWarnings("unchecked")
    public int getFileId() {
        return (int) values.get("fileId");
    }

    
    @SuppressWarnings("unchecked")
    public String getFileName() {
        return (String) values.get("fileName");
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
        DeleteLyricDialogArgs that = (DeleteLyricDialogArgs) object;
        if (values.containsKey("fileName") != that.values.containsKey("fileName")) {
            return false;
        }
        // This is a null-aware string comparison, although fromBundle never stores a null name.
        if (getFileName() != null ? !getFileName().equals(that.getFileName()) : that.getFileName() != null) {
            return false;
        }
        if (values.containsKey("fileId") != that.values.containsKey("fileId")) {
            return false;
        }
        if (getFileId() != that.getFileId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: fileName "a" (hash 97) and fileId 5 give 31*1+97 = 128, then 31*128+5 = 3973.
        result = 31 * result + (getFileName() != null ? getFileName().hashCode() : 0);
        result = 31 * result + getFileId();
        return result;
    }

    @Override
    public String toString() {
        return "DialogDeleteLyricFragmentArgs{"
            + "fileName=" + getFileName()
            + ", fileId=" + getFileId()
            + "}";
    }
}
