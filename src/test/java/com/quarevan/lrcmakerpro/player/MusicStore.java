/*
 * Stands in for MediaStore's audio side during tests. install fills a static table with rows of
 * id, title and display name, and registers this provider under the media authority. It also tells
 * the Robolectric MediaPlayer and MediaMetadataRetriever shadows the title and duration of each
 * track's Uri. query answers list, single-item and "column LIKE ?" lookups from that table.
 * decodes is also called alone for Uris outside MediaStore, such as picked documents.
 */
package com.quarevan.lrcmakerpro.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Android's part for music: MediaStore's audio rows (a provider under the "media" authority that
 * answers "column LIKE ?" queries), and the decoding of each track (its duration for MediaPlayer
 * and MediaMetadataRetriever).
 */
public class MusicStore extends ContentProvider {
    /**
     * Rows of {id, title, display name}. The table is static and shared by every query, and
     * install clears it, so each test sees only its own tracks.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** Puts tracks (title, display name, duration in ms) in MediaStore; returns their Uris. */
    public static List<Uri> install(Context context, Object[]... tracks) {
        // Clearing the table restarts ids at 100 for each install.
        ROWS.clear();
        Robolectric.setupContentProvider(MusicStore.class, MediaStore.AUTHORITY);
        List<Uri> uris = new ArrayList<>();
        for (Object[] t : tracks) {
            // ids follow the row count: the first track gets 100 and the second 101.
            // PlayerMenuTest expects .../media/100 for the first track.
            long id = 100 + ROWS.size();
            ROWS.add(new Object[]{id, t[0], t[1]});
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
            // t[2] must be an Integer, or the cast throws ClassCastException.
            decodes(context, uri, (String) t[0], (Integer) t[2]);
            uris.add(uri);
        }
        return uris;
    }

    /** A track that MediaPlayer and MediaMetadataRetriever can read. */
    public static void decodes(Context context, Uri uri, String title, int duration) {
        // The data source is keyed by context and Uri. The player has to be given the same Uri for
        // these shadows to find the data.
        DataSource source = DataSource.toDataSource(context, uri);
        // The second MediaInfo argument is a preparation delay of 0, so preparing completes
        // without waiting.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        // The collection Uri has three path segments (external/audio/media). A fourth one is a row
        // id, and it limits the result to that row: .../media/101 yields only the second track.
        String item = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        for (Object[] row : ROWS) {
            if (item != null && !item.equals(String.valueOf(row[0]))) continue;
            if (selection != null) {
                // A selection that starts with the title column filters on column 1, and any other
                // selection filters on the display name. Only args[0] is read.
                int col = selection.startsWith(MediaStore.Audio.Media.TITLE) ? 1 : 2;
                String pattern = args[0].toLowerCase(), value = ((String) row[col]).toLowerCase();
                String core = pattern.replace("%", "");
                // The match ignores case. "%ng b%" keeps titles containing "ng b", while "song%"
                // keeps those that start with "song".
                if (pattern.startsWith("%") ? !value.contains(core) : !value.startsWith(core)) continue;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "audio/mpeg"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
