/*
 * Declares the download_task operations: insert, two kinds of update, delete, lookups by url or
 * status, and a LiveData of all rows; DownloadTaskDao_Impl runs them.
 */
package com.quarevan.lrcmakerpro.database.dao;

import androidx.lifecycle.LiveData;

import com.quarevan.lrcmakerpro.database.file.LibraryItem;

import java.util.List;

public interface DownloadTaskDao {

    void insert(LibraryItem downloadTask);

    public void updateStatus(int id, int status);

    void update(LibraryItem downloadTask);

    int delete(LibraryItem downloadTask);

    int getIdByUrl(String url);

    LibraryItem findByUrl(String url);

    LiveData<List<LibraryItem>> getAll();

    LibraryItem findByStatus(int status);
}
