/*
 * Backs a folder picker that browses either the local file system, starting at external storage,
 * or a document tree the user granted, and shows only folders whose names don't start with a dot.
 * fileMode picks the branch: loadRoot switches to file paths, openTree switches to document URIs,
 * and openEntry and navigateUp follow whichever is active. Both branches end in publishEntries,
 * which sorts and posts the folder list, and both update currentPath for display. In tree mode a
 * URI history stack stands in for parent links, and the tree root is its floor.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quarevan.lrcmakerpro.model.DirectoryItem;
import com.quarevan.lrcmakerpro.lyrics.UriPathResolver;
import com.quarevan.lrcmakerpro.service.MediaReader;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserViewModel extends AndroidViewModel {

    /**
     * Children URI of the granted tree's root document; it stays null until openTree runs.
     */
    private Uri treeUri;
    /**
     * Stack of children URIs visited in tree mode, newest last; pushHistory empties it whenever
     * the root is reached again.
     */
    private ArrayList<Uri> uriHistory = new ArrayList<>();
    /**
     * Absolute path of external storage, cached once the permission check passes; navigateUp in
     * file mode stops here.
     */
    private String rootPath;
    private MutableLiveData<List<DirectoryItem>> entries = new MutableLiveData<>();
    private MutableLiveData<String> currentPath = new MutableLiveData<>();
    /**
     * True for file-system browsing and false for document-tree browsing; the constructor's
     * loadRoot sets it, so the unboxing reads in navigateUp, isFileMode and openEntry always find
     * a value.
     */
    private MutableLiveData<Boolean> fileMode = new MutableLiveData<>();
    private MutableLiveData<Boolean> selectionMode = new MutableLiveData<>(false);

    public FileBrowserViewModel(Application application) {
        super(application);
        loadRoot();
    }

    /**
     * Ignores null, which covers a query that returned no cursor, and swallows checked close
     * errors while runtime exceptions still propagate.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    private static boolean isDirectoryMime(String mimeType) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType);
    }

    private static boolean isVisibleDirectory(File file) {
        return file.isDirectory() && !file.getName().startsWith(".");
    }

    private void listDirectory(File directory) {
        // A folder that is unwritable or can't be listed is ignored without touching currentPath
        // or entries, so the previous listing stays on screen.
        if (directory == null || !directory.canWrite()) return;
        File[] files = directory.listFiles();
        if (files == null) return;

        currentPath.setValue(directory.getAbsolutePath());

        ArrayList<DirectoryItem> items = new ArrayList<>();
        for (File file : files) {
            if (isVisibleDirectory(file)) {
                items.add(new DirectoryItem(file.getName(), file.getAbsolutePath()));
            }
        }
        publishEntries(items);
    }

    private void listDocuments(Uri uri) {
        ContentResolver resolver = getApplication().getContentResolver();
        ArrayList<DirectoryItem> documents = new ArrayList<>();
        // The columns are read by position below, so their order must match this projection: ID,
        // display name, MIME type.
        Cursor cursor = resolver.query(
                uri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE},
                null,
                null,
                null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                String fileName = cursor.getString(1);
                String mimeType = cursor.getString(2);
                // In tree mode a DirectoryItem's path holds the document ID, which openEntry turns
                // back into a child URI.
                if (isDirectoryMime(mimeType) && !fileName.startsWith(".")) {
                    documents.add(new DirectoryItem(fileName, documentId));
                }
            }
        } finally {
            closeQuietly(cursor);
        }
        publishEntries(documents);
        String path = UriPathResolver.getPath(uri, getApplication(), !uri.equals(treeUri));
        currentPath.setValue(path);
        // Pushed after listing, which balances popHistory removing two entries: with history
        // [root, A, B], going up removes B and A, lists A and pushes it again, leaving [root, A].
        pushHistory(uri);
    }

    // Drops the current entry and returns the one before it.
    private Uri popHistory() {
        // With one entry or none it returns null and navigateUp does nothing; the returned entry
        // is removed too because listDocuments pushes it back.
        int size = uriHistory.size();
        if (size > 1) {
            uriHistory.remove(size - 1);
            return uriHistory.remove(size - 2);
        }
        return null;
    }

    private void pushHistory(Uri item) {
        // Reaching the root, through openTree or by going up, resets the stack so that the root is
        // its only entry.
        if (item.equals(treeUri)) uriHistory.clear();
        uriHistory.add(item);
    }

    private void publishEntries(List<DirectoryItem> entryList) {
        // Sorts the given list in place, by name and ignoring case, then uses setValue, so callers
        // must be on the main thread.
        Collections.sort(entryList, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
        entries.setValue(entryList);
    }

    public void startReader() {
        WorkManager manager = WorkManager.getInstance(getApplication());
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MediaReader.class);
        builder.setConstraints(Constraints.NONE);
        OneTimeWorkRequest request = builder.build();
        // Unique work named reader with REPLACE: a reader already queued or running under that
        // name is cancelled in favour of this one, and LocationViewModel.startReader uses the same
        // name.
        manager.enqueueUniqueWork("reader", ExistingWorkPolicy.REPLACE, request);
    }

    public void toggleSelectionMode() {
        // selectionMode is created holding false, so it has a value before the first toggle.
        boolean isSelection = selectionMode.getValue();
        selectionMode.setValue(!isSelection);
    }

    public MutableLiveData<List<DirectoryItem>> getEntries() {
        return entries;
    }

    public MutableLiveData<String> getCurrentPath() {
        return currentPath;
    }

    public Uri getCurrentUri() {
        // Falls back to treeUri while the history is empty, and that is null before openTree.
        if (uriHistory.size() > 0) return uriHistory.get(uriHistory.size() - 1);
        return treeUri;
    }

    public MutableLiveData<Boolean> getSelectionMode() {
        return selectionMode;
    }

    public void navigateUp() {
        if (fileMode.getValue()) {
            String current = currentPath.getValue();
            // Going up stops at the storage root; listDirectory ignores a null parent.
            if (current != null && !current.equals(rootPath)) {
                File parent = new File(current).getParentFile();
                listDirectory(parent);
            }
        } else {
            Uri parent = popHistory();
            if (parent != null) listDocuments(parent);
        }
    }

    public boolean isFileMode() {
        return fileMode.getValue();
    }

    public MutableLiveData<Boolean> getFileModeLive() {
        return fileMode;
    }

    public void loadRoot() {
        fileMode.setValue(true);
        if (rootPath == null) {
            // Without write permission rootPath stays null and nothing is listed, although
            // fileMode is already true; a later call repeats the check.
            if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                return;
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        listDirectory(new File(rootPath));
    }

    public void openEntry(DirectoryItem item) {
        if (fileMode.getValue()) {
            listDirectory(new File(item.getPath()));
        } else {
            // In this branch item.getPath() is a document ID, and the child URI is built against
            // the stored root children URI.
            Uri documentUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, item.getPath());
            if (documentUri != null) listDocuments(documentUri);
        }
    }

    public void openTree(Uri treeUri) {
        fileMode.setValue(false);
        String docId = DocumentsContract.getTreeDocumentId(treeUri);
        // The tree URI is converted to the children URI of its root document, which lists the
        // root's own entries. This stored value is what pushHistory compares against when
        // resetting history.
        this.treeUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId);
        listDocuments(this.treeUri);
    }

    public void setSelectionMode(boolean selected) {
        selectionMode.setValue(selected);
    }
}
