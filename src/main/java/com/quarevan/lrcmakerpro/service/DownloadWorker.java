/*
 * Fetches lyrics for download records as a WorkManager job and writes each result to a
 * user-granted document tree, an SD card lyrics folder, or a local folder, then records where it
 * went. The "save" input flag picks the mode: persistent mode drains every record with status 1,
 * while one-off mode handles only the record matching the "url" input. initStorage has to run
 * first, because it sets the target URIs and folders that buildExportTask reads. buildExportTask
 * chooses a free file name and returns the writing task, leaving either pendingLyricFile or
 * savedPath for saveRecord and the output data.
 */
package com.quarevan.lrcmakerpro.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.DownloadTaskDao;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.LibraryItem;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.lyrics.FileExportTask;
import com.quarevan.lrcmakerpro.lyrics.LyricsFetcher;
import com.quarevan.lrcmakerpro.lyrics.SaveLyricsTask;
import com.quarevan.lrcmakerpro.lyrics.TextPatterns;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadWorker extends Worker {
    private DownloadTaskDao downloadDao;
    private MediaDao lyricFileDao;
    /**
     * savedPath is set only in one-off mode, to the file written or reused, and becomes the "path"
     * output; a failed fetch resets it to null.
     */
    private String lyricsDir, cacheDir, savedPath;
    /**
     * sdTreeUri is the granted SD tree and sdLyricsUri the lyrics folder inside it; initStorage
     * sets both together, and buildExportTask uses them only when lyricsTreeUri is null.
     */
    private Uri sdTreeUri, lyricsTreeUri;
    private Uri sdLyricsUri;
    /**
     * Set by buildExportTask and consumed by saveRecord, so for each persistent item the export
     * task must be built before the record is saved.
     */
    private MediaFile pendingLyricFile;

    @SuppressWarnings("unused")
    public DownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
        LyricsDatabase db = LyricsDatabase.getInstance(context);
        downloadDao = db.downloadTaskDao();
        lyricFileDao = db.mediaDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing "save" key means persistent mode.
        boolean persist = getInputData().getBoolean("save", true);

        String fileName = getInputData().getString("name");
        String url = getInputData().getString("url");

        initStorage(persist);
        final LyricsFetcher lyricsFetcher = LyricsFetcher.getInstance();
        // Persistent mode starts from the first queued record (status 1), while one-off mode looks
        // up the given url.
        LibraryItem item = !persist ?
                downloadDao.findByUrl(url) :
                downloadDao.findByStatus(1);
        // An unknown url gets a record with id 0, so the status update at the top of the loop is
        // skipped for it.
        if (item == null && !persist)
            item = new LibraryItem(0, fileName, url, 1);
        while (item != null) {
            // Moving the item off status 1 before working on it keeps findByStatus(1) from
            // returning it again, so the persistent loop moves on. One-off mode leaves the status
            // alone, since reusing a cached file writes no record that would clear it.
            if (persist && item.getId() != 0)
                downloadDao.updateStatus(item.getId(), 4);
            // A persisted record keeps its new file key as the saved path, so an integer is
            // treated as a key, not a path, and the lyrics are fetched again.
            if ((item.getSavedPath() != null) && !TextPatterns.isInteger(item.getSavedPath()) && fileExists(item.getSavedPath()))
                if (persist) {
                    ((FileExportTask) buildExportTask(item.getFileName(), null, true, item.getSavedPath())).call();
                    // The existing file is exported to a newly chosen place, and the record is
                    // repointed at the new file key.
                    saveRecord(item, true);
                } else
                    savedPath = item.getSavedPath();
            else {
                String lyrics = lyricsFetcher.fetchLyrics(item.getUrl());

                // An empty fetch marks the record with status 2 and clears savedPath, so one-off
                // mode reports a null path.
                if (lyrics.isEmpty()) {
                    downloadDao.updateStatus(item.getId(), 2);
                    savedPath = null;
                } else {
                    ((SaveLyricsTask) buildExportTask(item.getFileName(), lyrics, persist, null)).call();
                    saveRecord(item, persist);
                }
            }
            // Persistent mode ends only when no record with status 1 is left.
            if (!persist)
                item = null;
            else
                item = downloadDao.findByStatus(1);
        }
        // "name" is the requested name, not a renamed one; "path" stays null in persistent mode
        // because only one-off mode sets savedPath.
        Data successData = new Data.Builder()
                .putString("path", savedPath)
                .putString("name", fileName)
                .build();
        return Result.success(successData);
    }

    /**
     * Targets a new document in the lyrics tree, otherwise a new document in the SD lyrics folder,
     * otherwise a free file in cacheDir, and returns a task that either writes lyrics there or
     * exports oldFilePath there.
     */
    @NonNull
    private Callable<Void> buildExportTask(String fileName, String lyrics, boolean persistent, String oldFilePath) {
        Uri documentUri = null;
        if (lyricsTreeUri != null) {
            DocumentFile documentDir = DocumentFile.fromTreeUri(getApplicationContext(),
                    lyricsTreeUri);
            if (documentDir != null) {
                // The child's id is the folder id plus "/" plus the name, so its existence can be
                // checked before creating it.
                String docId = DocumentsContract.getDocumentId(documentDir.getUri()) + "/" + fileName;
                Uri childUri = DocumentsContract.buildDocumentUriUsingTree(lyricsTreeUri, docId);
                DocumentFile childFile = DocumentFile.fromSingleUri(getApplicationContext(),
                        childUri);
                int repeats = 1;
                // Append a counter until the name is free
                while (childFile != null && childFile.exists()) {
                    int extIndex = fileName.lastIndexOf('.');
                    if (extIndex > 0) {
                        fileName = fileName.substring(0, extIndex);
                    }
                    // Counters stack here because each try reuses the last tried name: "song.lrc"
                    // becomes "song(1).lrc" and then "song(1)(2).lrc"; a name with no dot past
                    // index 0, such as "track", becomes "track(1).lrc".
                    fileName = fileName + "(" + repeats + ").lrc";
                    repeats++;
                    docId = DocumentsContract.getDocumentId(documentDir.getUri()) + "/" + fileName;
                    Uri tempUri = DocumentsContract.buildDocumentUriUsingTree(lyricsTreeUri, docId);
                    childFile = DocumentFile.fromSingleUri(getApplicationContext(),
                            tempUri);
                }
                // A null result leaves documentUri null, so the local file fallback below is used.
                DocumentFile createdFile = documentDir.createFile("application/octet-stream", fileName);
                if (createdFile != null)
                    documentUri = createdFile.getUri();
            }
        } else if (sdLyricsUri != null) {
            try {
                String docId = DocumentsContract.getDocumentId(sdLyricsUri) + "/" + fileName;
                Uri childUri = DocumentsContract.buildDocumentUriUsingTree(sdTreeUri, docId);
                DocumentFile childFile = DocumentFile.fromSingleUri(getApplicationContext(),
                        childUri);
                int repeats = 1;
                while (childFile != null && childFile.exists()) {
                    int extIndex = fileName.lastIndexOf('.');
                    if (extIndex > 0)
                        fileName = fileName.substring(0, extIndex);
                    fileName = fileName + "(" + repeats + ").lrc";
                    repeats++;
                    docId = DocumentsContract.getDocumentId(sdLyricsUri) + "/" + fileName;
                    Uri tempUri = DocumentsContract.buildDocumentUriUsingTree(sdTreeUri, docId);
                    childFile = DocumentFile.fromSingleUri(getApplicationContext(),
                            tempUri);
                }
                // Any exception thrown while probing or creating the document is printed and
                // leaves documentUri null, which again falls back to a local file.
                documentUri = DocumentsContract.createDocument(getApplicationContext().getContentResolver(), sdLyricsUri,
                        "application/octet-stream", fileName);
            } catch (IOException | RuntimeException ex) {
                ex.printStackTrace();
            }
        }

        File localFile = null;
        if (documentUri == null) {
            localFile = new File(cacheDir, fileName);
            int repeats = 1;
            while (localFile.exists()) {
                int extIndex = fileName.lastIndexOf('.');
                if (extIndex > 0)
                    fileName = fileName.substring(0, extIndex);
                // Unlike the document branches, the base name is kept here, so "song.lrc" leads to
                // "song(1).lrc" and then "song(2).lrc".
                localFile = new File(cacheDir, fileName + "(" + repeats + ").lrc");
                repeats++;
            }
            // The record and the alternate path take the name of the file actually written.
            fileName = localFile.getName();
        }
        Callable<Void> saveTask;
        // A non-null oldFilePath means an existing file is copied to the new target rather than
        // fetched lyrics being written.
        if (oldFilePath != null)
            saveTask = createExportTask(documentUri, oldFilePath, localFile);
        else
            saveTask = createSaveTask(documentUri, localFile, fileName, lyrics);
        if (persistent) {
            // Exactly one of documentId and absolutePath is non-null, so the record describes a
            // single location.
            String documentId = documentUri != null ? DocumentsContract.getDocumentId(documentUri) : null;
            String absolutePath = localFile != null ? localFile.getPath() : null;
            String folderPath = null;
            if (documentId != null) {
                // The folder is the id's text before the last "/"; an id without a "/" past index
                // 0 is filed under "Downloads".
                int end = documentId.lastIndexOf('/');
                if (end > 0)
                    folderPath = documentId.substring(0, end);
                if (folderPath == null)
                    folderPath = "Downloads";
            } else if (localFile != null) {
                int end = localFile.getAbsolutePath().lastIndexOf('/');
                if (end > 0)
                    folderPath = localFile.getAbsolutePath().substring(0, end);
            }
            // The fifth argument is true exactly when the file was written locally.
            pendingLyricFile = new MediaFile(0, documentId, fileName, absolutePath,
                    documentUri == null, true, folderPath, false, true, null);
        } else {
            // One-off mode always has localFile here, because initStorage sets lyricsTreeUri and
            // sdLyricsUri only in persistent mode.
            savedPath = localFile.getAbsolutePath();
        }
        return saveTask;
    }


    @NonNull
    private FileExportTask createExportTask(Uri documentUri, String oldFilePath, File localFile) {
        // A document target passes the context and the URI; a local target passes only the file
        // path.
        return (documentUri != null) ?
                new FileExportTask(getApplicationContext(), oldFilePath,
                        documentUri, null) :
                new FileExportTask(null, oldFilePath,
                        null, localFile.getPath());
    }

    @NonNull
    private SaveLyricsTask createSaveTask(Uri documentUri, File localFile, String fileName, String lyrics) {
        // Both variants pass lyricsDir + "/" + fileName as an extra path, and the boolean is true
        // only for the local target.
        return (documentUri != null) ?
                new SaveLyricsTask(getApplicationContext(),
                        documentUri.toString(), false, lyrics,
                        lyricsDir + "/" + fileName, null) :
                new SaveLyricsTask(null,
                        localFile.getAbsolutePath(), true, lyrics,
                        lyricsDir + "/" + fileName, null);
    }

    /**
     * Persistent mode inserts pendingLyricFile and stores its new key in the record; one-off mode
     * inserts a record named after the last segment of savedPath, so "a/b/song(1).lrc" gives
     * "song(1).lrc".
     */
    private void saveRecord(LibraryItem item, boolean persistent) {
        if (persistent) {
            // The new row key becomes the item's saved path, with status 0.
            long newFileKey = lyricFileDao.insert(pendingLyricFile);
            downloadDao.update(new LibraryItem(item.getId(), item.getFileName(), item.getUrl(),
                    0, String.valueOf(newFileKey)));
        } else
            downloadDao.insert(new LibraryItem(item.getId(), savedPath.substring(savedPath.lastIndexOf('/') + 1),
                    item.getUrl(), 0, savedPath));
    }

    private static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Order of choice: the "lyrics_uri" tree when it has a persisted grant; failing that, the
     * "lyrics_sd" folder when "sd_directory" is granted; failing that, the "lyrics_location"
     * folder. A set "lyrics_uri" without a grant skips the other two.
     */
    private void initStorage(boolean persist) {
        if (persist) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String uriString = prefs.getString("lyrics_uri", null);
            if (uriString != null) {
                DocumentFile docFile = DocumentFile.fromTreeUri(getApplicationContext().getApplicationContext(), Uri.parse(uriString));
                if (docFile != null && hasPersistedPermission(getApplicationContext().getContentResolver(), Uri.parse(uriString)))
                    lyricsTreeUri = docFile.getUri();
            } else {
                String sdString = prefs.getString("sd_directory", "content://dummy_uri");
                String sdLyrics = prefs.getString("lyrics_sd", null);
                if (sdLyrics != null && hasPersistedPermission(getApplicationContext().getContentResolver(), Uri.parse(sdString))) {
                    sdTreeUri = Uri.parse(sdString);
                    sdLyricsUri = Uri.parse(sdLyrics);
                } else {
                    String locationValue = prefs.getString("lyrics_location", null);
                    if (locationValue != null)
                        cacheDir = locationValue;
                }
            }
        }
        //Fall back to the app's cached folder
        if (cacheDir == null) {
            // cacheDir is always non-null after this step, since buildExportTask falls back to it
            // whenever no document could be created.
            String backupLocation = getApplicationContext().getFilesDir().getAbsolutePath() + "/cached";
            File backupFolder = new File(backupLocation);
            if (!backupFolder.exists())
                //noinspection ResultOfMethodCallIgnored
                backupFolder.mkdirs();
            cacheDir = backupFolder.getAbsolutePath();
        }

        // lyricsDir stays null when external storage is unavailable.
        File dir = getApplicationContext().getExternalFilesDir(null);
        if (dir != null) {
            File file = new File(dir, "lyrics");
            //noinspection ResultOfMethodCallIgnored
            if (!file.exists())
                file.mkdirs();
            lyricsDir = file.getAbsolutePath();
        }
    }

    /**
     * Uses exact Uri equality, so a URI inside a granted tree does not count as granted.
     */
    private static boolean hasPersistedPermission(ContentResolver resolver, Uri uri) {
        List<UriPermission> permissions = resolver.getPersistedUriPermissions();
        for (UriPermission targetUri : permissions) {
            if (targetUri.getUri().equals(uri)) return true;
        }
        return false;
    }
 }
