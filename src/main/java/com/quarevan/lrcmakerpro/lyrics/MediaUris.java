/*
 * Static helpers for media and Storage Access Framework URIs: finding an audio item in the
 * MediaStore by name prefix, turning a URI into a display name, building document URIs under tree
 * URIs saved in preferences, and checking, validating and releasing persisted permissions. The
 * methods share no state; the preference keys "sd_directory" and "lyrics_uri" hold the tree URIs
 * that the build methods read.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import java.util.List;

public class MediaUris
{
    @Nullable
    public static Uri findAudioUri(@NonNull Context context, @NonNull String audioFileName, @NonNull String column)
    {	// Tries (best effort) to find the uri of the first audio file whose column value starts with the given name
        long id = -1L;
        // Trimmed first so a blank name returns null without a query.
        audioFileName = audioFileName.trim();
        Uri uri = null;
        if (audioFileName.isEmpty())
        {
            return uri;
        }
        final String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
        };
        final String selection = column + " LIKE ?";
        // Prefix match: "song" matches both "song.mp3" and "songbook.mp3", and the ascending sort
        // makes the alphabetically first win; '%' or '_' in the name also act as LIKE wildcards.
        final String[] selectionValues = new String[]{audioFileName + "%"};
        // Only the first row by that column is read; recent media providers refuse a LIMIT in the
        // sort order.
        final String sortOrder =
                column + " ASC";
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionValues, sortOrder))
        {
            int idCol;
            if (cursor != null)
            {
                idCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                if (cursor.moveToNext())
                {
                    id = cursor.getLong(idCol);
                }
            }
        }
        // id stays -1 when the provider returns no cursor or no rows.
        if (id != -1)
        {
            uri = audioUri(id);
        }
        return uri;
    }

    @NonNull
    public static String getDisplayName(@NonNull Context context, @Nullable Uri uri)
    {
        if (uri == null)
        {
            return "<Unknown>";
        }
        String result = null;
        try
        {
            // Only content URIs are queried; other schemes go straight to the path fallback.
            if ("content".equals(uri.getScheme()))
            {
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null))
                {
                    if (cursor != null && cursor.moveToFirst())
                    {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    }
                } catch (IllegalStateException | SecurityException ignored) {}
            }

            if (result == null)
            {
                String path = uri.getPath();
                if (path != null)
                {
                    int cut = path.lastIndexOf('/');
                    // Cuts four characters, fitting a three-letter extension: "/music/song.mp3"
                    // gives cut 6, length 11 and "song"; when length is not past cut, as in "/ab",
                    // the whole path is returned.
                    int length = path.length() - 4;	// Filenames without an extension
                    if (cut != -1 && length > cut)
                    {
                        result = path.substring(cut + 1, length);
                    }
                    else
                    {
                        result = path;
                    }
                }
            }
        }

        catch (RuntimeException ignored)
        {
            result = null;
        }
        // Null, blank and failed lookups all end as "<Unknown>", so callers never get null.
        if (result == null || result.trim().length() == 0)
        {
            result = "<Unknown>";
        }
        return result;
    }

    @Nullable
    public static Uri buildSdDocumentUri(@NonNull Context context, @NonNull String fileName)
    {
        Uri uri = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String directory = prefs.getString("sd_directory", null);
        if (directory != null)
        {
            // fileName is used as the document ID under the saved tree; the result is null when
            // the preference was never set.
            uri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(directory), fileName);
        }
        return uri;
    }

    @Nullable
    public static Uri buildLyricsDocumentUri(@NonNull Context context, @NonNull String fileName)
    {
        Uri uri = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String directory = prefs.getString("lyrics_uri", null);
        if (directory != null)
        {
            uri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(directory), fileName);
        }
        return uri;
    }

    public static boolean hasPersistedPermission(@NonNull Context context, @Nullable Uri uri)
    {
        boolean result = false;
        final List<UriPermission> permission = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission currPermission : permission)
        {
            // Exact Uri equality only; a null uri matches nothing and yields false.
            result = currPermission.getUri().equals(uri);
            if (result)
            {
                break;
            }
        }
        return result;
    }

    public static boolean hasPersistedPermissionForPref(@NonNull Context context, @NonNull String pref)
    {
        String uriString = PreferenceManager.getDefaultSharedPreferences(context).getString(pref, null);
        boolean result = false;
        if (uriString != null)
        {
            Uri uri = Uri.parse(uriString);
            if (uri != null)
            {
                result = hasPersistedPermission(context, uri);
            }
        }
        return result;
    }

    /**
     * Any one of these rejects a name; an empty name contains none and passes.
     */
    private final static String[] ILLEGAL_CHARS = new String[] {"\\", "/", "\"", ":", "?", "|", "<", ">", "*"};

    public static boolean isValidFileName(@NonNull String fileName)
    {
        boolean result = true;
        for (String illegalChar : MediaUris.ILLEGAL_CHARS)
        {
            result = !fileName.contains(illegalChar);
            if (!result)
            {
                break;
            }
        }
        return result;
    }

    @NonNull
    public static Uri audioUri(long id)
    {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
    
    public static void releasePermission(@NonNull Context context, @NonNull Uri uri)
    {
        try
        {
            // Read and write grants are released together; a runtime exception is logged, not
            // thrown.
            context.getContentResolver().releasePersistableUriPermission(uri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
    }
}
