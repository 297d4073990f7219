/*
 * Declares the media-table operations and builds compound ones from them: upsertAll marks listed
 * entries present or inserts them, and the recent-list helpers clear recent marks and delete rows
 * no longer kept. Package-private abstract methods are reachable only inside the package and back
 * these compound methods.
 */
package com.quarevan.lrcmakerpro.database.dao;

import androidx.lifecycle.LiveData;

import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.model.IndexedText;
import com.quarevan.lrcmakerpro.model.MediaListItem;

import java.util.List;

public abstract class MediaDao {

    /********************** DATA OPERATIONS *******************************/

    public abstract long insert(MediaFile media);

    /**
     * Files are matched by uri and other entries by document id; an id above 0 means the row
     * exists, so only its flag is set, otherwise the item is inserted. Example: a uri lookup
     * returning 12 gives updateFlag(12, true), a lookup returning 0 inserts the item. An empty
     * list does nothing.
     */
    public void upsertAll(List<MediaFile> mediaFileList){
        final int size = mediaFileList.size();
        for (int i = 0; i < size; i++){
            int id;
            final MediaFile mediaFile = mediaFileList.get(i);

            if (mediaFile.isFile())
                id = getIdByUri(mediaFile.getUri());
            else {
                id = getIdByDocId(mediaFile.getDocumentId());
            }

            if (id > 0){
                // exist -> set true flag
                updateFlag(id, true);
            } else { // not exist -> insert
                insert(mediaFileList.get(i));
            }
        }
    }

    public abstract void update(MediaFile media);

    public abstract void setFavorite(int id, boolean favorite);

    public abstract void setAllFlagged(boolean flag);

    /**
     * Clears the recent mark on every media row, then drops the rows that are neither flagged nor
     * recent.
     */
    public void clearRecent(){
        setAllRecent(false);
        deleteByFlagAndRecent(false);
    }

    public abstract void setRecent(boolean recent, int id);

    public abstract void deleteByFlagAndRecent(boolean value);

    /**
     * When getFlag reports 0 the row is deleted through deleteById. Otherwise its recent
     * mark is removed.
     */
    public void removeFromRecent(int id){
        if (getFlag(id) == 0)
            deleteById(id);
        else
            setRecent(false, id);
    }

    /**
     * Package-private; within this class only clearRecent calls it.
     */
    abstract void setAllRecent(boolean recent);

    public abstract void updateSongUri(int id, String songUri);

    /********************** DATA QUERY *****************************/

    public abstract MediaFile getById(int id);

    public abstract LiveData<MediaFile> watchById(int id);

    /**
     * upsertAll treats any result not above 0 from these lookups as a missing row.
     */
    abstract int getIdByDocId(String docId);

    abstract int getIdByUri(String uri);

    abstract void updateFlag(int id, boolean flag);

    abstract int getFlag(int id);

    public abstract void deleteById(int id);

    public abstract LiveData<List<MediaListItem>> getRecentMedia(boolean recent);

    public abstract LiveData<List<MediaListItem>> getFavoriteMedia(boolean favorite);

    public abstract LiveData<List<MediaListItem>> getMediaByFolder(int folderId);

    public abstract LiveData<List<MediaListItem>> getFolders();

    public abstract List<MediaListItem> searchMedia(final String searchString);

    public abstract IndexedText getMediaDetail(int id);
}
