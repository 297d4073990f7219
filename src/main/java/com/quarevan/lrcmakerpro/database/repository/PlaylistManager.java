/*
 * Keeps shared playback state as LiveData: the playlist and position, the loaded song id, its
 * lyric lines, offset, source path, song info and error. loadSong drives a load: on the main
 * thread it clears the path and sets the id, then on the application executor it reads the record,
 * loads and parses the lyrics, resolves an audio Uri through resolveSource and posts the lines.
 * resolveSource then starts loadMetadata on the executor and may store a found Uri through
 * persistPath. playNext, playPrevious and selectById move the position and call loadSong, while
 * setPlaylist and addToPlaylist edit the list. A setPlaylist call with no data sets resetPlaylist,
 * and the next loadSong then replaces the playlist with just the loaded song.
 */
package com.quarevan.lrcmakerpro.database.repository;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.lyrics.LrcParser;
import com.quarevan.lrcmakerpro.lyrics.LyricsLoader;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;
import com.quarevan.lrcmakerpro.lyrics.TextPatterns;
import com.quarevan.lrcmakerpro.model.LyricEntry;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.model.SongInfo;
import com.quarevan.lrcmakerpro.model.TimedLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide playback state. It holds the playlist and the position in it, the loaded song id in
 * currentSongId, its parsed lines in lyricLines, the LRC offset and the audio source. errorRes
 * holds an error string resource, or null.
 */
public class PlaylistManager {
    /**
     * Created lazily by getInstance.
     */
    public static PlaylistManager instance;

    private final MediaDao dao;
    private final LrcParser lrcParser;
    /**
     * Read and cleared by the next loadSong task.
     */
    private boolean resetPlaylist;
    private final MutableLiveData<SongInfo> currentSong = new MutableLiveData<>(new SongInfo("", "Playing Music", 0));
    private final MutableLiveData<Integer> currentSongId = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> playlistPosition = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> errorRes = new MutableLiveData<>(null);

    private final MutableLiveData<String> path;
    private final MutableLiveData<List<LyricEntry>> lyricLines;
    private final MutableLiveData<Integer> offset;
    private final MutableLiveData<List<MediaListItem>> playlist;
    private PlaylistManager(Application application){
        LyricsDatabase database = LyricsDatabase.getInstance(application);
        dao = database.mediaDao();
        lyricLines = new MutableLiveData<>();
        offset = new MutableLiveData<>(0);
        path = new MutableLiveData<>();
        lrcParser = new LrcParser();
        playlist = new MutableLiveData<>(new ArrayList<>(0));

    }

    /**
     * A null uri posts a SongInfo with an empty title and duration 0 at once. Otherwise the title
     * and duration are read on the executor and posted from there.
     */
    private void loadMetadata(final Uri uri, final String fileName, final Application application)
    {
        if(uri == null)
        {
            currentSong.postValue(new SongInfo("", fileName, 0));
            return;
        }

        Runnable task = () -> {

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            SongInfo info;
            String duration = "00.00", title = null;
            try
            {
                retriever.setDataSource(application.getApplicationContext(), uri);
                title =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                duration =retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            }catch (Exception e){ e.printStackTrace();}
            finally {
                // Runs in finally, so the retriever is released even when setDataSource throws.
                try{ retriever.release();}catch (Exception e){e.printStackTrace();}
            }
            if(title == null) title = MediaUris.getDisplayName(application.getApplicationContext(), uri);
            // The default "00.00" contains a dot, so a failed read gives duration 0. A read of
            // "215000" is parsed to 215000.
            if(TextPatterns.isInteger(duration) && !duration.contains(".")) info = new SongInfo(title, fileName, Integer.parseInt(duration));
            else info = new SongInfo(title, fileName, 0);
            currentSong.postValue(info);
        };

        MyApplication app = (MyApplication) application;
        app.execute(task);

    }

    /**
     * An all-digit songUri is taken as a MediaStore audio id, anything else as a Uri string. With no
     * source, it searches by the title tag, then by file name, and stores any Uri found back on
     * the record with id key.
     */
    private void resolveSource(final int key, final String songUri, final String title, String name, final Application application)
    {
        Uri uri = null;
        if(songUri != null)
        {
            // For example "42" is turned into the MediaStore audio Uri for id 42.
            if(TextPatterns.isInteger(songUri)) uri = MediaUris.audioUri(Integer.parseInt(songUri));
            else uri = Uri.parse(songUri);
        }

        if(uri == null)
        {
            if(title != null && !title.isEmpty()) uri = MediaUris.findAudioUri(application, title, MediaStore.Audio.AudioColumns.TITLE);
            if(uri == null && name != null)
            {
                // Removes every ".lrc" in the name, so "song.lrc" becomes "song" before the
                // display-name search.
                name = name.replace(".lrc", "");
                uri = MediaUris.findAudioUri(application, name, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            }
            // A non-null name is passed, so persistPath does not reload metadata. loadMetadata is
            // called below either way.
            if(uri != null) persistPath(key, uri.toString(), name, application);
        }

        loadMetadata(uri, name, application);
        // Posts null when no Uri was found.
        path.postValue(uri != null ? uri.toString() : null);
    }

    /**
     * Once the instance exists, later application arguments are ignored.
     */
    public static PlaylistManager getInstance(Application application) {
        if (instance == null) {
            synchronized (PlaylistManager.class) {
                if (instance == null) {
                    instance = new PlaylistManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Moves one item with adjacent swaps, so the items in between shift by one. From 1 to 3,
     * [A,B,C,D] becomes [A,C,D,B]. The list is edited in place, and no new value is set on
     * playlist.
     */
    private void moveItem(int from, int to){
        if(playlist == null) return;
        List<MediaListItem> list = playlist.getValue();
        if (from < to) for (int i = from; i < to; i++) Collections.swap(list, i, i + 1);
        else for (int i = from; i > to; i--) Collections.swap(list, i, i - 1);
    }

    /**
     * Copies the given list and points the position at the first item whose id equals key. If no
     * item matches, the position is left unchanged. setValue is used, so this must run on the main
     * thread.
     */
    public void setPlaylist(final int key, LiveData<List<MediaListItem>> data){
        Log.d("TAG", "setPlaylist: ");
        if(data == null || data.getValue() == null)
        {
            // Empty input clears the existing list object in place rather than setting a new one.
            playlist.getValue().clear();
            playlistPosition.postValue(0);
            resetPlaylist = true;
            return;
        }
        List<MediaListItem> items = new ArrayList<>(data.getValue());
        int len = items.size();
        playlist.setValue(items);
        boolean set = false;
        for (int i = 0; i < len; i++) {
            MediaListItem line = items.get(i);
            if (!set && key == line.getId()) {
                playlistPosition.postValue(i);
                set = true;
            }
        }
    }
    public void setOffset(int value) {offset.setValue(value);}

    public void persistPath(final int key, String uri, String name, Application application)
    {
        // With no name, metadata is reloaded for the new Uri under the current song's file name.
        // The Uri is stored on the record with id key, the song it was found or picked for.
        if(name == null) loadMetadata(Uri.parse(uri), currentSong.getValue().getFileName(), application);
        path.postValue(uri);
        MyApplication app = (MyApplication)application;
        app.execute(()->{
            dao.updateSongUri(key, uri);
        });
    }

    /**
     * A new entry is appended, or with queued it is inserted just after the current position. At
     * position 2, it goes to index 3. An entry already present, other than the current one, is
     * moved after the current one or to the end. Membership uses the list's indexOf, which relies
     * on MediaListItem equality.
     */
    public void addToPlaylist(MediaListItem entry, boolean queued)
    {
        List<MediaListItem> list = playlist.getValue();
        int index = list.indexOf(entry);
        if(index < 0)
        {
            if(queued && playlistPosition.getValue() < list.size()) list.add(playlistPosition.getValue() +1, entry);
            else list.add(entry);


        }else{
            if(index != playlistPosition.getValue())
            {
                int position = playlistPosition.getValue();
                if(queued && position < list.size())
                {
                    // An entry from before the current one takes the current one's place, as that moves back by one
                    moveItem(index, index < position ? position : position+1);
                }else moveItem(index, list.size()-1);
                // Moving an item from before the current one down the list shifts the current song
                // back by one place.
                if(index < position) playlistPosition.setValue(position - 1);
            }
        }
    }

    /**
     * If the key already sits at the current position, nothing happens. Otherwise the position is
     * posted for each match, and the song is force-loaded even when the key is not in the
     * playlist.
     */
    public void selectById(int key, MyApplication application){
        if(playlist != null) {
            int len = playlist.getValue().size();
            for (int i = 0; i < len; i++) {
                if (key == playlist.getValue().get(i).getId()) {
                    if (i == playlistPosition.getValue()) return;
                    playlistPosition.postValue(i);
                }
            }
            loadSong(key, true, application);
        }
    }
    public MutableLiveData<Integer> getErrorResLive() {return errorRes;}

    public String getLyricsText() {return lrcParser.getLyricsText();}
    public MutableLiveData<SongInfo> getCurrentSongLive() {
        return currentSong;
    }
    /**
     * Parses the stored string each call; a null path gives a null Uri.
     */
    public Uri getPathUri() { return path.getValue() == null ? null : Uri.parse(path.getValue());}
    public MutableLiveData<String> getPathLive() {return path;}
    public MutableLiveData<Integer> getPlaylistPositionLive() {return playlistPosition;}
    /**
     * Unboxes the current id, which starts at 0.
     */
    public int getCurrentSongId() {return currentSongId.getValue();}
    public MutableLiveData<Integer> getCurrentSongIdLive() {return currentSongId;}
    public MutableLiveData<List<MediaListItem>> getPlaylistLive() {return playlist;}
    public MutableLiveData<List<LyricEntry>> getLyricLinesLive() {return lyricLines;}
    public MutableLiveData<Integer> getOffsetLive() {return offset;}
    public String[] getMetadata() {return lrcParser.getMetadata();}

    public boolean hasMultipleSongs(){ return playlist != null && playlist.getValue().size() > 1;}

    /**
     * Moves to the next item and wraps to index 0 after the last item, unless stopAtEnd. With 3
     * items at position 2, stopAtEnd returns false and otherwise index 0 is loaded. The position
     * is set after loadSong has already set the new id.
     */
    public boolean playNext(MyApplication application, boolean stopAtEnd){

        if(playlist != null && playlist.getValue().size() > 0)
        {
            int index = playlistPosition.getValue();
            if(index < playlist.getValue().size() -1) index = index+1;
            else if(stopAtEnd) return false;
            else index = 0;
            loadSong(playlist.getValue().get(index).getId(), true, application);
            playlistPosition.setValue(index);
            return true;
        }
        return false;
    }

    /**
     * currentSongId and path use setValue, so this must be called on the main thread. Without
     * force, asking for the already loaded id does nothing.
     */
    public void loadSong(final int key, final boolean force, MyApplication application){
        // With force the song is reloaded even when the id is unchanged.
        if(!force && currentSongId.getValue() == key) return;
        // Cleared first so observers never pair the new id with the previous song's path.
        path.setValue(null);
        currentSongId.setValue(key);

        application.execute(
        () -> {

            MediaFile song = dao.getById(key);
            // Replaces the playlist with a single item for this song after setPlaylist received no
            // data.
            if(resetPlaylist)
            {
                List<MediaListItem> items = new ArrayList<>(1);
                items.add(new MediaListItem(song.getId(), song.getName(), ""));
                playlist.postValue(items);
                resetPlaylist = false;
            }
            LyricsLoader loader;
            // File records are opened from their stored Uri. Other records use an SD document Uri
            // built from the document id, with a lyrics document Uri as the fallback when the
            // first one does not exist.
            if(song.isFile()) loader = new LyricsLoader(application, song.getUri(), true, "UTF-8", null);
            else{
                Uri uri = MediaUris.buildSdDocumentUri(application, song.getDocumentId());
                DocumentFile file = DocumentFile.fromSingleUri(application, uri);
                if (!file.exists()) uri = MediaUris.buildLyricsDocumentUri(application, song.getDocumentId());
                loader = new LyricsLoader(application, uri.toString(), false, "UTF-8", null);
            }
            // The load runs synchronously inside this executor task; null means the text could not
            // be read.
            String string = loader.call();
            TimedLine lastLine = null;
            // On failure the error, offset 0 and a single empty line are posted, along with song
            // info from the file name and a null path.
            if(string == null)
            {
                errorRes.postValue(R.string.file_open_error);
                offset.postValue(0);
                List<LyricEntry> items = new ArrayList<>(2);
                items.add(new LyricEntry("", 0));
                lyricLines.postValue(items);
                loadMetadata(null, song.getName(), application);
                path.postValue(null);
                return;
            }
            errorRes.postValue(null);
            lrcParser.parse(string, 1);
            String[] meta = lrcParser.getMetadata();
            // meta[4] becomes the offset when it is an integer, otherwise 0. meta[0] is passed to
            // resolveSource as the title tag.
            offset.postValue((TextPatterns.isInteger(meta[4])) ? Integer.parseInt(meta[4]) : 0);
            resolveSource(key, song.getSongUri(), meta[0], song.getName(), application);
            List<TimedLine> lines = lrcParser.getLines();
            List<LyricEntry> items;
            if(lines == null)
            {
                items = new ArrayList<>();
            }else {
                items = new ArrayList<>(lines.size()+2);
                if (lines.size() > 1) {
                    // Sorted ascending by time before the entries are built.
                    Collections.sort(lines, (o1, o2) -> o1.getTime() - o2.getTime());
                }
                // A header entry with time -1 always comes first in a non-null result.
                LyricEntry entry = new LyricEntry("", -1);
                entry.setHeader(true);
                items.add(entry);
                // Drains the parser's line list, so n lines give n+2 entries with the header and
                // the trailer.
                while (lines.size() != 0) {
                    lastLine = lines.remove(0);
                    // A time of 0 is stored as 1. Other times are kept unchanged.
                    int stamp = lastLine.getTime() == 0 ? lastLine.getTime() + 1 : lastLine.getTime();
                    items.add(new LyricEntry(lastLine.getText(), stamp));
                }
                // A trailing empty entry 1000 past the last line, so a last time of 65000 gives
                // 66000.
                if(lastLine != null) items.add(new LyricEntry("", lastLine.getTime() + 1000));
            }
            lyricLines.postValue(items);
        });

    }

    /**
     * Moves back one item and wraps from index 0 to the last item. It returns true whenever the
     * playlist is non-empty.
     */
    public boolean playPrevious(MyApplication application){
        if(playlist != null && playlist.getValue().size() > 0) {
            int index = playlistPosition.getValue();
            if(index > 0) index = index-1;
            else index = playlist.getValue().size()-1;
            loadSong(playlist.getValue().get(index).getId(), true, application);
            playlistPosition.setValue(index);
            return true;
        }
        return false;

    }

    public void clearError() {
        // Posted, so it can be called from any thread.
        errorRes.postValue(null);
    }


}
