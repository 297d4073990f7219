/*
 * Holds one library entry: id, file name, url, integer status and an optional saved path, each
 * fixed at construction.
 */
package com.quarevan.lrcmakerpro.database.file;

public class LibraryItem {

    /**
     * RecordAdapter returns this as the stable item id for the row.
     */
    private final int id;
    private final String fileName;
    private final String savedPath;
    /**
     * Plain int with no range enforced here.
     */
    private final int status;
    private final String url;

    /**
     * Leaves savedPath null.
     */
    public LibraryItem(int id, String fileName, String url, int status) {
        this(id, fileName, url, status, null);
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    /**
     * All fields are final and stored as given; nothing here checks the url, fileName or status.
     */
    public LibraryItem(int id, String fileName, String url, int status, String savedPath) {
        this.id = id;
        this.fileName = fileName;
        this.url = url;
        this.status = status;
        this.savedPath = savedPath;
    }
}
