/*
 * Holds one found document or folder entry: its document id, display name, uri, whether it is a
 * file, an update flag, the folder it sits in, favourite and recent flags, and a linked song uri.
 * Every field except id is final and read through getters, and id has no setter in this class, so
 * its value comes only from the full constructor. The short constructor fills in defaults for a
 * fresh entry, while the full one takes every field, so callers that already hold an id and flags
 * use that one. toString builds a readable dump of the fields.
 */
package com.quarevan.lrcmakerpro.database.file;

public class MediaFile {

    /**
     * Not final, yet only the full constructor assigns it, so the short constructor always leaves
     * it 0.
     */
    private int id;

    private final String documentId;

    private final String name;

    private final String uri;

    /**
     * True for a file, false for a folder entry.
     */
    private final boolean isFile;

    private final boolean updateFlag;

    private final String folderName;

    private final boolean isFavorite;

    private final boolean isRecent;
    private final String songUri;

    /**
     * Constructor for a newly found entry: id 0, updateFlag true, not a favourite, not recent, and
     * a null songUri.
     */
    public MediaFile(String documentId, String name, String uri, boolean isFile,  String folderName) {
        this(0, documentId, name, uri, isFile, true, folderName, false, false, null);
    }

    public String getDocumentId() {
        return documentId;
    }


    public String getFolderName() {
        return folderName;
    }

    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public String getSongUri() {
        return songUri;
    }

    public String getUri() {
        return uri;
    }


    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    @Override
    public String toString() {
        // songUri is not included in this text.
        return "Media{" +
                "id=" + id +
                ", documentId='" + documentId + '\'' +
                ", uri='" + uri + '\'' +
                ", name='" + name + '\'' +
                ", isFile=" + isFile +
                ", updateFlag=" + updateFlag +
                ", folderName='" + folderName + '\'' +
                ", isFavorite=" + isFavorite +
                ", isRecent=" + isRecent +
                '}';
    }

    /**
     * Stores every argument as given with no checks; updateFlag sits before folderName and the two
     * list flags after it, so the booleans are easy to swap by position.
     */
    public MediaFile(int id, String documentId, String name, String uri, boolean isFile, boolean updateFlag,  String folderName, boolean isFavorite, boolean isRecent, String songUri) {
        this.id = id;
        this.documentId = documentId;
        this.name = name;
        this.uri = uri;
        this.isFile = isFile;
        this.updateFlag = updateFlag;
        this.folderName = folderName;
        this.isFavorite = isFavorite;
        this.isRecent = isRecent;
        this.songUri = songUri;
    }
}
