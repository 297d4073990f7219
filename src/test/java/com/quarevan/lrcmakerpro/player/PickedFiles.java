/*
 * Stands in for the system picker's documents provider in tests. pick builds a document Uri for a
 * file, points the provider at the file's folder, and gives the content resolver a stream supplier
 * for that Uri. query then returns the file's display name and size, so the app sees the same name
 * and bytes as from a real pick. The folder is shared static state, so only files of the most
 * recent folder resolve.
 */
package com.quarevan.lrcmakerpro.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import java.io.File;
import java.io.FileNotFoundException;
import org.robolectric.Robolectric;

/** Android's part for files the user picks in the system picker: their documents provider (name, content). */
public class PickedFiles extends ContentProvider {
    /**
     * This matches the authority of the picked Uri in LinkMusicTest.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * query resolves every name against this folder, so only files of the last folder passed to
     * pick resolve.
     */
    static File folder;

    /** The picker's Uri of a file of the folder, whose provider is set up the first time. */
    static Uri pick(File file) {
        // The provider is set up again only when the folder changes, so picks from the same folder
        // reuse it.
        if (folder == null || !folder.equals(file.getParentFile())) {
            folder = file.getParentFile();
            Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
        }
        Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("document").appendPath(file.getName()).build();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> {
                    try {
                        return new java.io.FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                });
        return uri;
    }

    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String sort) {
        // Every query returns exactly one row, with the file's name and its length in bytes.
        MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        File f = new File(folder, uri.getLastPathSegment());
        c.addRow(new Object[]{f.getName(), f.length()});
        return c;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "application/octet-stream"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
