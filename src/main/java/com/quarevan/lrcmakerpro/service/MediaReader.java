/*
 * Rebuilds the database's list of .lrc files as a WorkManager job by walking a file system folder
 * and, when still granted, an SD card document tree. doWork first resets the flag on all stored
 * rows, then runs both scans, which queue found files in the shared pendingFiles list and upsert
 * them in batches. It then writes the leftovers and calls deleteByFlagAndRecent(false). The reset
 * must come before the scans and the delete after the final upsert, because the delete selects
 * rows by the flag value the reset wrote.
 */
package com.quarevan.lrcmakerpro.service;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MediaReader extends Worker {
    private final MediaDao lyricFileDao;
    /**
     * Shared by both scans and flushed once it holds more than 70 entries, so the initial capacity
     * of 75 is never exceeded.
     */
    private final List<MediaFile> pendingFiles;

    @SuppressWarnings("unused")
    public MediaReader(Context context, WorkerParameters params) {
        super(context, params);
        LyricsDatabase db = LyricsDatabase.getInstance(context);
        lyricFileDao = db.mediaDao();
        pendingFiles = new ArrayList<>(75);
    }

    @NonNull
    @Override
    public Result doWork() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //With storage permission scan the whole external storage, else only the chosen lyrics folder
        String diskPath = hasStoragePermission() ?
                Environment.getExternalStorageDirectory().toString() :
                preferences.getString("lyrics_location", null);

        // Must happen before any upsert, since the final delete selects rows by this flag value.
        lyricFileDao.setAllFlagged(false);

        //Attempt search if a defined path is available
        if (diskPath != null)
            scanDirectory(diskPath);

        //Scan the SD card tree if access is still granted
        String sdLocation = preferences.getString("sd_directory", null);

        if (sdLocation != null) {
            Uri sdCardUri = Uri.parse(sdLocation);
            if (MediaUris.hasPersistedPermission(getApplicationContext(), sdCardUri))
                scanDocumentTree(sdCardUri);
        }
        //Write the remaining files
        lyricFileDao.upsertAll(pendingFiles);
        lyricFileDao.deleteByFlagAndRecent(false);
        pendingFiles.clear();
        return Result.success();
    }

    private boolean hasStoragePermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Walks the folders breadth first, using the list as a queue; folders whose listFiles returns
     * null, such as unreadable ones, are skipped.
     */
    private void scanDirectory(String diskPath) {
        File rootFolder = new File(diskPath);
        List<File> unscannedFolders = new LinkedList<>();
        unscannedFolders.add(rootFolder);
        while (!unscannedFolders.isEmpty()) {
            File currentFolder = unscannedFolders.remove(0);
            File[] files = currentFolder.listFiles();
            if (files != null)
                for (File file : files) {
                    if (file.isDirectory())
                        unscannedFolders.add(file);
                    else if (isLrcFile(file.getName())) {
                        String fileName = file.getAbsolutePath();
                        MediaFile mediaFile = new MediaFile(null,
                                fileName.substring(fileName.lastIndexOf('/') + 1),
                                fileName, true, currentFolder.getAbsolutePath());
                        pendingFiles.add(mediaFile);
                    }
                    //Write in batches
                    if (pendingFiles.size() > 70) {
                        lyricFileDao.upsertAll(pendingFiles);
                        pendingFiles.clear();
                    }
                }
        }
    }

    /**
     * Walks the SD tree breadth first through content queries rather than file paths.
     */
    private void scanDocumentTree(Uri sdCardUri) {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        Uri rootUri = DocumentsContract.buildDocumentUriUsingTree(sdCardUri,
                DocumentsContract.getTreeDocumentId(sdCardUri));

        List<Uri> unscannedFolders = new LinkedList<>();
        unscannedFolders.add(rootUri);
        //Kept across entries, so an id without a folder part reuses the last folder found
        String folderPath = null;
        while (!unscannedFolders.isEmpty()) {
            Uri currentFolder = unscannedFolders.remove(0);
            // The first query is on the root document itself, so it returns only the root's own
            // row; since the root is a folder, its children URI is queued, which starts the actual
            // listing.
            Cursor cursor = resolver.query(currentFolder,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String docId = cursor.getString(0);
                    String name = cursor.getString(1);
                    String mime = cursor.getString(2);

                    if (isDirectoryMime(mime)) {
                        Uri subFolder = DocumentsContract.buildChildDocumentsUriUsingTree(
                                sdCardUri, docId);
                        unscannedFolders.add(subFolder);
                    } else if (isLrcFile(name)) {
                        // For an id such as "x/y.lrc" the folder is "x".
                        int end = docId.lastIndexOf('/');
                        if (end > 0)
                            folderPath = docId.substring(0, end);
                        // "SD Card" is used only if no earlier file in the scan set a folder.
                        if (folderPath == null)
                            folderPath = "SD Card";
                        MediaFile mediaFile = new MediaFile(docId,
                                name, null, false, folderPath);
                        pendingFiles.add(mediaFile);
                    }
                    if (pendingFiles.size() > 70) {
                        lyricFileDao.upsertAll(pendingFiles);
                        pendingFiles.clear();
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when an upsert throws partway
                // through a folder.
                closeQuietly(cursor);
            }
        }
    }
    private static boolean isDirectoryMime(String mime) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mime);
    }

    private static boolean isLrcFile(String name) {
        // Matches the extension case-insensitively, so "SONG.LRC" counts.
        return name.toLowerCase().endsWith(".lrc");
    }

    /**
     * Runtime exceptions from close are rethrown; only checked ones are ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }
}
