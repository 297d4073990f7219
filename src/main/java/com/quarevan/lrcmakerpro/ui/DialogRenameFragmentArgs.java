/*
 * Parses a Bundle that must hold a non-null String fileName and an int fileId into a value object.
 * The getters, equals, hashCode and toString read both values from a private map. fromBundle is
 * the only way to build one, and it throws IllegalArgumentException when either key is missing or
 * fileName is null. As a result, every instance holds both entries.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;

import java.util.HashMap;

public class DialogRenameFragmentArgs {
  /**
   * Written only by fromBundle, which stores fileName as a String and fileId boxed as an Integer.
   */
  private final HashMap arguments = new HashMap();

  private DialogRenameFragmentArgs() {}

  public static DialogRenameFragmentArgs fromBundle(final Bundle bundle) {
    DialogRenameFragmentArgs result = new DialogRenameFragmentArgs();
    bundle.setClassLoader(DialogRenameFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("fileName")) {
      String fileName;
      fileName = bundle.getString("fileName");
      // containsKey is true even for a key stored with a null value, so null needs its own check
      // after the presence check.
      if (fileName == null) {
        throw new IllegalArgumentException("Argument \"fileName\" is marked as non-null but was passed a null value.");
      }
      result.arguments.put("fileName", fileName);
    } else {
      throw new IllegalArgumentException("Required argument \"fileName\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("fileId")) {
      int fileId;
      fileId = bundle.getInt("fileId");
      // Autoboxed to Integer here; getFileId casts it back and unboxes it.
      result.arguments.put("fileId", fileId);
    } else {
      throw new IllegalArgumentException("Required argument \"fileId\" is missing and does not have an android:defaultValue");
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public int getFileId() {
    return (int) arguments.get("fileId");
  }

  @SuppressWarnings("unchecked")
  public String getFileName() {
    return (String) arguments.get("fileName");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    DialogRenameFragmentArgs that = (DialogRenameFragmentArgs) object;
    if (arguments.containsKey("fileName") != that.arguments.containsKey("fileName")) {
      return false;
    }
    // Compares by content with null tolerance, though fromBundle never stores a null fileName.
    if (getFileName() != null ? !getFileName().equals(that.getFileName()) : that.getFileName() != null) {
      return false;
    }
    if (arguments.containsKey("fileId") != that.arguments.containsKey("fileId")) {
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
    result = 31 * result + (getFileName() != null ? getFileName().hashCode() : 0);
    // Folds both fields in order, e.g. fileName "a" (hash 97) and fileId 5 give 31*(31*1+97)+5 =
    // 31*128+5 = 3973.
    result = 31 * result + getFileId();
    return result;
  }

  @Override
  public String toString() {
    return "DialogRenameFragmentArgs{"
        + "fileName=" + getFileName()
        + ", fileId=" + getFileId()
        + "}";
  }
}
