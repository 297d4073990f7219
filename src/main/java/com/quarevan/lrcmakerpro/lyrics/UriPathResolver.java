/*
 * Converts a storage-access-framework Uri into a filesystem path string. getPath takes the volume
 * id from the tree document id, the part before the first colon. getStoragePath then finds that
 * volume's mount path by calling StorageManager and StorageVolume methods through reflection.
 * Finally getPath appends the part after the colon, taken from either the document id or the tree
 * id. Example: tree id "primary:Music/Lrc" on a primary volume mounted at /mnt/v gives
 * /mnt/v/Music/Lrc.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public final class UriPathResolver {
    /**
     * Returns the second colon-separated field of the document id, or the separator when there is
     * none. Example: "primary:" splits into one element because split drops trailing empty
     * strings, so it yields the separator and getPath resolves to the volume root.
     */
    private static String getDocumentRelativePath(final Uri uri) {
        final String[] splitted = DocumentsContract.getDocumentId(uri).split(":");
        if (splitted.length >= 2 && splitted[1] != null) {
            return splitted[1];
        }

        return File.separator;
    }

    /**
     * Same rule as getDocumentRelativePath, applied to the tree document id.
     */
    private static String getTreeRelativePath(final Uri uri) {
        final String[] splitted = DocumentsContract.getTreeDocumentId(uri).split(":");
        if (splitted.length >= 2 && splitted[1] != null) {
            return splitted[1];
        }

        return File.separator;
    }

    public static String getPath(Uri uri, final Context context, final boolean fromDocument) {
        if (uri == null) {
            return null;
        }

        // The Downloads root tree is matched by its exact Uri string and mapped to the public
        // Downloads directory without consulting the volumes.
        if (uri.toString().equals("content://com.android.providers.downloads.documents/tree/downloads")) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }

        // An unknown volume yields the bare separator rather than null; only a null Uri gives
        // null.
        final String volumePath = UriPathResolver.getStoragePath(UriPathResolver.getVolumeId(uri), context);
        if (volumePath == null) {
            return File.separator;
        }

        String volumePathCorrected = volumePath;
        // One trailing separator is removed from each part so the join below puts exactly one
        // between them, e.g. "/mnt/v/" and "/Music/" become "/mnt/v/Music".
        if (volumePathCorrected.endsWith(File.separator)) {
            volumePathCorrected = volumePathCorrected.substring(0, volumePathCorrected.length() - 1);
        }

        String relativePath;
        if (fromDocument) {
            relativePath = UriPathResolver.getDocumentRelativePath(uri);
        } else {
            relativePath = UriPathResolver.getTreeRelativePath(uri);
        }

        if (relativePath.endsWith(File.separator)) {
            relativePath = relativePath.substring(0, relativePath.length() - 1);
        }
        // A relative part that was only the separator is empty after the strip, so the volume path
        // itself is returned.
        if (relativePath.length() > 0) {
            if (relativePath.startsWith(File.separator)) {
                return volumePathCorrected + relativePath;
            }
            else {
                return volumePathCorrected + File.separator + relativePath;
            }
        }
        else {
            return volumePathCorrected;
        }
    }

    /**
     * Read from the tree document id even when getPath takes the relative part from the document
     * id.
     */
    private static String getVolumeId(final Uri uri) {
        final String[] splitted = DocumentsContract.getTreeDocumentId(uri).split(":");
        if (splitted.length > 0) {
            return splitted[0];
        }

        return null;
    }

    private static String getStoragePath(final String volumeId, final Context context) {
        String result = null;

        try {
            // Any failure in the lookup, including a missing method or a failed cast, is swallowed
            // and leaves the result null.
            final StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            final Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            final Method getVolumeListMethod = storageManager.getClass().getMethod("getVolumeList");
            final Method getUuidMethod = storageVolumeClazz.getMethod("getUuid");
            final Method getPath = storageVolumeClazz.getMethod("getPath");
            final Method isPrimaryMethod = storageVolumeClazz.getMethod("isPrimary");
            final Object result2 = getVolumeListMethod.invoke(storageManager);
            final int length = Array.getLength(result2);
            for (int i = 0; i < length; ++ i) {
                final Object storageVolumeElement = Array.get(result2, i);
                final String uuid = (String) getUuidMethod.invoke(storageVolumeElement);
                final Boolean primary = (Boolean) isPrimaryMethod.invoke(storageVolumeElement);
                // primary volume?
                if (primary && "primary".equals(volumeId)) {
                    result = (String) getPath.invoke(storageVolumeElement);
                    break;
                }
                // other volumes?
                if (uuid != null && uuid.equals(volumeId)) {
                    result = (String) getPath.invoke(storageVolumeElement);
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }
}
