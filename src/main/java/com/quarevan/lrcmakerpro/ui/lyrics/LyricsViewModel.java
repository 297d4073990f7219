/*
 * Keeps the lyric editor and player state for one screen and ties it to the lyrics repository, the
 * playlist manager and a background media read. A playlist id flows through idObserver into
 * selectedId, and currentFile is switch-mapped from it. fileObserver then calls startLoader, which
 * runs a LyricsLoader on the application executor. Loading and saving both report through
 * fileCallback, which may parse the text and post title, artist, album, creator, offset and body.
 * Most methods share the mutable fields lyricText, lrcParser, fileUri, currentPath and encoding.
 * fileUri and currentPath pick where the text is read from and where saves go.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import androidx.documentfile.provider.DocumentFile;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.ResultCallback;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.database.repository.LyricsRepository;
import com.quarevan.lrcmakerpro.database.repository.PlaylistManager;
import com.quarevan.lrcmakerpro.lyrics.LrcParser;
import com.quarevan.lrcmakerpro.lyrics.LyricsLoader;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;
import com.quarevan.lrcmakerpro.lyrics.SaveLyricsTask;
import com.quarevan.lrcmakerpro.lyrics.TextPatterns;
import com.quarevan.lrcmakerpro.lyrics.TimeUtils;
import com.quarevan.lrcmakerpro.model.LyricEntry;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.model.SongInfo;
import com.quarevan.lrcmakerpro.model.TimedLine;
import com.quarevan.lrcmakerpro.service.MediaReader;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class LyricsViewModel extends AndroidViewModel {
    private LyricsRepository lrcRepository;
    private PlaylistManager playlistManager;
    /**
     * Starts at 1. Only the values 2, 5 and 7 change behaviour here: they gate parsing in
     * fileCallback and loading in fileObserver.
     */
    private final MutableLiveData<Integer> editorState = new MutableLiveData<>(1);
    private final MutableLiveData<Integer> filterMode;
    private final MutableLiveData<List<MediaListItem>> searchResults;
    private final LiveData<List<MediaListItem>> filteredSongs;
    /**
     * Used as the file name under both Lyrics folders that saveLyricsFile builds, so it must hold
     * the current file's name before any save.
     */
    private final MutableLiveData<String> fileName = new MutableLiveData<>("lrc");
    private final MutableLiveData<Integer> selectedId = new MutableLiveData<>();
    private final LiveData<MediaFile> currentFile;
    private final LiveData<List<MediaListItem>> allSongs;
    private final MutableLiveData<Boolean> playing;
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final LiveData<List<WorkInfo>> workInfos;
    private final MutableLiveData<String> title;
    private final MutableLiveData<String> artist;
    private final MutableLiveData<String> album;
    private final MutableLiveData<String> creator;
    private final MutableLiveData<String> lrcText;
    private final MutableLiveData<Integer> timeOffset;
    private final MutableLiveData<Boolean> modified;
    /**
     * Only setFileName writes it, and only ever to true. isLrcFile reports it.
     */
    private boolean lrcLoaded;
    /**
     * Set by markPendingReload and cleared on every reloadIfPending call, whether or not a reload
     * happened.
     */
    private boolean pendingReload;
    /**
     * Obtained lazily from LrcParser.getInstance. Save methods read getMetadata, getLines and
     * getLyricsText from it, so they see whatever it last parsed.
     */
    private LrcParser lrcParser;
    private String defaultText;
    /**
     * Raw text of the last loaded file, or the text of the last save. Every parse and rebuild
     * starts from it.
     */
    private String lyricText;
    /**
     * When set, it is the document or content uri that startLoader reads and that saveLyricsFile
     * writes if no currentPath is set.
     */
    private Uri fileUri;
    /**
     * Plain file path of the current file. saveLyricsFile checks it before fileUri.
     */
    private String currentPath;
    private String searchQuery;
    private String encoding = "UTF-8";
    /**
     * Forwards the playlist index into selectedId. currentFile is switchMapped from selectedId, so
     * this also drives which file is loaded. fileUri is cleared first, as in selectFileById, so
     * that startLoader resolves the playlist's file instead of a document or uri opened before.
     */
    private Observer<Integer> idObserver = id -> {
        fileUri = null;
        selectedId.setValue(id);
    };
    /**
     * Fires on each currentFile emission. The name is posted directly rather than through
     * setFileName, so lrcLoaded is left unchanged here.
     */
    private Observer<MediaFile> fileObserver = mediaFile -> {
        if (mediaFile == null) {
            // A missing file is reported only in state 5; in any other state it is ignored
            // silently.
            if (editorState.getValue() == 5)
                message.postValue("File unavailable");
            return;
        }
        fileName.postValue(mediaFile.getName());
        // In state 7 only the name changes; no load is started.
        if (editorState.getValue() != 7)
            startLoader();
    };
    /**
     * fromSave=false carries a load result: null means the file could not be opened, otherwise
     * result is the text. fromSave=true carries one of the save status codes below.
     */
    private ResultCallback fileCallback = new ResultCallback() {
        @Override
        public void onResult(boolean fromSave, String result) {
            if (!fromSave) {
                if (result == null) {
                    message.postValue("Unable to open file");
                    return;
                }
                // The text is kept even when the encoding warning below is posted, so callers can
                // still show it while the user picks another encoding.
                lyricText = result;
                // Replacement characters or a byte order mark suggest the wrong encoding was used
                if (result.startsWith("\uFFFD\uFFFD") || result.startsWith("ÿþ") ||
                        result.startsWith("\uFFFE") || result.endsWith("\uFFFD"))
                    message.postValue("err:enc");
                // Only states 2 and 5 parse the loaded text and mark it modified. Other states
                // just keep lyricText.
                switch (editorState.getValue()) {
                    case 2:
                    case 5:
                        parseLyrics();
                        modified.postValue(true);
                }

            } else
                switch (result) {
                    // A successful save resets encoding to UTF-8 and, in states 5 and 2, re-parses
                    // lyricText. saveLyricsFile already replaced lyricText, so the metadata fields
                    // then match the saved text.
                    case "_-1-_":
                        encoding = "UTF-8";
                        message.postValue("File saved successfully");
                        if (editorState.getValue() == 5 ||
                                editorState.getValue() == 2)
                            parseLyrics();
                        break;
                    case "_-2-_":
                        message.postValue("Unable to save File");
                        break;
                    case "_-4-_":
                        message.postValue("Insufficient permission to save file!");
                        break;
                    case "_-3-_":
                        message.postValue("File saved to default location");
                        break;
                }

        }
    };

    public MutableLiveData<String> getMessage() {
        return message;
    }

    /**
     * Flips the stored flag based on the file's current value. With no selected file it does
     * nothing.
     */
    public void toggleFavorite() {
        MediaFile file = currentFile.getValue();
        if (file != null)
            lrcRepository.setFavorite(file.getId(), !file.isFavorite());
    }

    public String getLyricText() {
        return lyricText;
    }

    public LyricsViewModel(Application application) {
        super(application);
        // Both singletons are per application, so this model shares playlist and repository state
        // with any other user of them.
        lrcRepository = LyricsRepository.getInstance(application);
        playlistManager = PlaylistManager.getInstance(application);
        filterMode = new MutableLiveData<>();
        searchResults = new MutableLiveData<>();
        // Each new filterMode value swaps in a fresh repository query. setFilterMode with -2
        // clears the list without setting a new value.
        filteredSongs = Transformations.switchMap(filterMode, mode -> lrcRepository.getEntriesByFilter(mode));
        // Each new selectedId swaps currentFile to the repository's live entry for that id.
        currentFile = Transformations.switchMap(selectedId, (id) -> lrcRepository.getLyricLive(id));
        allSongs = lrcRepository.getFolders();
        playing = new MutableLiveData<>(false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        // Both requests use the unique name "reader" with KEEP. If a read is already pending,
        // the new one is dropped.
        workInfos = WorkManager.getInstance(application).getWorkInfosForUniqueWorkLiveData("reader");

        // The first launch enqueues an immediate read tagged "1". Later launches use tag "0",
        // which enqueueReadWork delays by 5 seconds.
        if (preferences.getBoolean("first_read", true)) {
            // The flag is written before enqueueing, so only the first construction ever uses tag
            // "1". apply stores it asynchronously.
            preferences.edit().putBoolean("first_read", false).apply();
            enqueueReadWork("1");
        } else enqueueReadWork("0");

        // Both observers are attached forever, with no lifecycle owner, so onCleared must remove
        // them. currentFile is observed first so the switch map is active before idObserver, which
        // can fire at once with the current id, sets selectedId.
        currentFile.observeForever(fileObserver);
        playlistManager.getCurrentSongIdLive().observeForever(idObserver);

        title = new MutableLiveData<>();
        artist = new MutableLiveData<>();
        album = new MutableLiveData<>();
        creator = new MutableLiveData<>();
        lrcText = new MutableLiveData<>();
        timeOffset = new MutableLiveData<>(0);
        modified = new MutableLiveData<>(false);
    }

    /**
     * Persists against the playlist's current song id, not currentFile's id. It does nothing when
     * no file is selected.
     */
    public void saveMusicUri(String uri) {
        if (currentFile.getValue() != null)
            playlistManager.persistPath(playlistManager.getCurrentSongId(), uri, null, getApplication());
    }

    public MutableLiveData<String> getFileName() {
        return fileName;
    }

    public LiveData<List<MediaListItem>> getAllSongs() {
        return allSongs;
    }

    public LiveData<List<MediaListItem>> getFilteredSongs() {
        return filteredSongs;
    }

    public MutableLiveData<String> getLrcText() {
        return lrcText;
    }

    public LiveData<MediaFile> getCurrentFile() {
        return currentFile;
    }

    public LiveData<MediaFile> getFileById(int id) {
        return lrcRepository.getLyricLive(id);
    }

    public MutableLiveData<SongInfo> getTrackInfo() {
        return playlistManager.getCurrentSongLive();
    }

    public MutableLiveData<String> getMusicUri() {
        return playlistManager.getPathLive();
    }

    public MutableLiveData<Integer> getPlaylistPosition() {
        return playlistManager.getPlaylistPositionLive();
    }

    public MutableLiveData<Integer> getTimeOffset() {
        return timeOffset;
    }

    public MutableLiveData<Integer> getLoadError() {
        return playlistManager.getErrorResLive();
    }

    public MutableLiveData<Boolean> getPlaying() {
        return playing;
    }

    public MutableLiveData<List<MediaListItem>> getPlaylist() {
        return playlistManager.getPlaylistLive();
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public MutableLiveData<List<MediaListItem>> getSearchResults() {
        return searchResults;
    }

    public MutableLiveData<List<LyricEntry>> getLyricLines() {
        return playlistManager.getLyricLinesLive();
    }

    public MutableLiveData<Integer> getPlaybackOffset() {
        return playlistManager.getOffsetLive();
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    public LiveData<List<WorkInfo>> getWorkInfos() {
        return workInfos;
    }

    public boolean isLrcFile() {
        return lrcLoaded;
    }

    /**
     * Shifts every timed line by the offset and writes the result back, so no offset tag is
     * emitted. A zero offset saves nothing. The player shows a line once position + offset reaches
     * its time, so the offset is subtracted. Times are clamped at 0, e.g. 500 with offset 800
     * becomes 0.
     */
    public void rebuildWithOffset() {
        int offset = timeOffset.getValue();
        if (offset == 0) return;
        StringBuilder builder = new StringBuilder();
        if (lrcParser == null)
            lrcParser = LrcParser.getInstance();
        // Parses with mode 1, unlike the other callers, which pass 0.
        lrcParser.parse(lyricText, 1);
        String[] fields = lrcParser.getMetadata();
        String[] labels = getApplication().getResources().getStringArray(R.array.lrc_param);
        // Header: labels[0] followed by the app name, then labels 1 to 4 paired with metadata
        // fields 0 to 3. No labels[5] offset tag is written.
        builder.append("[").append(labels[0]).append("LRC Maker Pro").append("]").append("\n");
        for (int i = 0; i < 4; i++)
            builder.append("[").append(labels[i + 1]).append(fields[i]).append("]").append("\n");
        List<TimedLine> lines = lrcParser.getLines();
        // remove(0) consumes the parser's line list, so after this loop getLines is empty until
        // the next parse.
        while (lines.size() > 0) {
            TimedLine line = lines.remove(0);
            int lineOffset = line.getTime();
            lineOffset -= offset;
            if (lineOffset < 0) lineOffset = 0;
            builder.append("[")
                    .append(TimeUtils.formatTimestamp(lineOffset)).append("]")
                    .append(line.getText())
                    .append("\n");
        }
        // Whatever getLyricsText returns goes after the timed lines, and the whole text is
        // trimmed.
        builder.append(lrcParser.getLyricsText());
        String lrcText = builder.toString().trim();
        saveLyricsFile(lrcText);
    }

    /**
     * Only a document or uri source is reloaded. With no fileUri, the pending flag is simply
     * dropped.
     */
    public void reloadIfPending() {
        if (pendingReload) {
            if (fileUri != null) {
                resetFields();
                setFileName(MediaUris.getDisplayName(getApplication(), fileUri));
                startLoader();
            }
        }
        pendingReload = false;
    }

    @Override
    protected void onCleared() {
        // Removes both forever observers attached in the constructor and releases the repository
        // before dropping the references.
        lrcParser = null;
        super.onCleared();
        currentFile.removeObserver(fileObserver);
        lrcRepository.release();
        playlistManager.getCurrentSongIdLive().removeObserver(idObserver);
        lrcRepository = null;
        playlistManager = null;
    }

    /**
     * Clearing fileUri makes the next startLoader, reached through fileObserver, use the
     * repository file. resetFields also sets encoding back to UTF-8.
     */
    public void selectFileById(int id) {
        fileUri = null;
        selectedId.setValue(id);
        resetFields();
    }

    /**
     * currentPath is cleared so that saves go back to this uri. setFileName also marks an ".lrc"
     * name as LRC.
     */
    public void loadFromUri(Uri uri) {
        resetFields();
        currentPath = null;
        fileUri = uri;
        setFileName(MediaUris.getDisplayName(getApplication(), uri));
        startLoader();
    }

    public void openSong(int id, boolean useFilteredList) {
        // Id 0 reselects the playlist's current entry. Other ids rebuild the playlist,
        // from filteredSongs when useFilteredList is true.
        if (id == 0)
            selectedId.setValue(playlistManager.getCurrentSongId());
        else {
            fileUri = null;
            // Passes filteredSongs as the playlist source only when useFilteredList is true;
            // otherwise it passes null.
            playlistManager.setPlaylist(id, useFilteredList ? filteredSongs : null);
            playlistManager.loadSong(id, false, (MyApplication) getApplication());
        }
    }

    public void playNext() {
        playlistManager.playNext((MyApplication) getApplication(), false);
    }

    public void playPrevious() {
        playlistManager.playPrevious((MyApplication) getApplication());
    }

    public void markPendingReload() {
        pendingReload = true;
    }

    public void removeFromRecent(int id) {
        lrcRepository.removeFromRecent(id);
    }

    public void addToPlaylist(MediaListItem song, boolean next) {
        playlistManager.addToPlaylist(song, next);
    }

    public void clearMessage() {
        message.setValue(null);
    }

    /**
     * Reloads the same source with the new encoding. Any load path that used fileUri reuses it.
     */
    public void setEncoding(String enc) {
        encoding = enc;
        startLoader();
    }

    public void clearLoadError() {
        playlistManager.clearError();
    }

    /**
     * Parses only when no parser existed yet. Otherwise it uses the parser's last result, which
     * may come from another method's parse.
     */
    public void saveWithPrefix(String fileHeader) {
        if (lrcParser == null) {
            lrcParser = LrcParser.getInstance();
            lrcParser.parse(lyricText, 0);
        }
        String combinedString = fileHeader + lrcParser.getLyricsText();
        saveLyricsFile(combinedString);
    }

    /**
     * Target order: currentPath as a plain file, then fileUri through the application context,
     * then Lyrics/<fileName> under the app's external files directory. Each task also gets the
     * public storage path Lyrics/<fileName>.
     */
    public void saveLyricsFile(String text) {
        // lyricText is replaced before the save finishes, so later parses use the new text even if
        // the save fails.
        lyricText = text;
        String assetPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Lyrics/" + fileName.getValue();
        File file = new File(assetPath);
        SaveLyricsTask task;
        if (currentPath != null)
            task = new SaveLyricsTask(null, currentPath, true, text, file.getAbsolutePath(), fileCallback);
        else if (fileUri != null)
            task = new SaveLyricsTask(getApplication(), fileUri.toString(), false, text, file.getAbsolutePath(), fileCallback);
        else {
            String internalPath = new File(new File(getApplication().getExternalFilesDir(null), "Lyrics"), fileName.getValue()).getAbsolutePath();
            task = new SaveLyricsTask(null, internalPath, true, text, file.getAbsolutePath(), fileCallback);
        }
        // Runs on the application executor. The status code comes back through fileCallback with
        // fromSave set to true.
        FutureTask<?> futureTask = new FutureTask<>(task);
        ((MyApplication) getApplication()).execute(futureTask);

    }

    /**
     * Keeps the line times as they are and writes labels[5] with the given offset. For example,
     * 300 gives a line "[" + labels[5] + "300]", followed by a blank line before the body.
     */
    public void saveWithTimeOffset(int offset) {
        StringBuilder builder = new StringBuilder();
        if (lrcParser == null)
            lrcParser = LrcParser.getInstance();
        lrcParser.parse(lyricText, 0);
        String[] fields = lrcParser.getMetadata();
        String[] labels = getApplication().getResources().getStringArray(R.array.lrc_param);
        builder.append("[").append(labels[0]).append("LRC Maker Pro").append("]").append("\n");
        for (int i = 0; i < 4; i++)
            builder.append("[").append(labels[i + 1]).append(fields[i]).append("]").append("\n");
        builder.append("[").append(labels[5]).append(offset).append("]").append("\n");
        builder.append("\n").append(lrcParser.getLyricsText());
        String lrcText = builder.toString().trim();
        saveLyricsFile(lrcText);
    }

    /**
     * Builds the text from the player's own metadata, offset and lyric lines instead of lyricText.
     */
    public void saveFromPlayer() {
        StringBuilder builder = new StringBuilder();
        String[] fields = playlistManager.getMetadata();
        String[] labels = getApplication().getResources().getStringArray(R.array.lrc_param);
        builder.append("[").append(labels[0]).append("LRC Maker Pro").append("]").append("\n");
        for (int i = 0; i < 4; i++)
            builder.append("[").append(labels[i + 1]).append(fields[i]).append("]").append("\n");
        builder.append("[").append(labels[5]).append(playlistManager.getOffsetLive().getValue()).append("]").append("\n").append("\n");
        List<LyricEntry> lines = playlistManager.getLyricLinesLive().getValue();
        // The first and last entries are skipped, so at least three are needed. For example, five
        // entries write indices 1 to 3.
        if (lines != null && lines.size() > 2) {
            int lineLength = lines.size();
            for (int i = 1; i < lineLength - 1; i++) {
                LyricEntry line = lines.get(i);
                builder.append("[")
                        .append(TimeUtils.formatTimestamp(line.getTime())).append("]")
                        .append(line.getText())
                        .append("\n");
            }
        }
        builder.append(playlistManager.getLyricsText());
        MediaFile file = currentFile.getValue();
        // With no current file nothing is saved, even though the text is already built.
        if (file == null) return;
        // Uses the same target resolution as startLoader: a file path, or the SD document uri with
        // the lyrics document uri as a fallback when the first does not exist.
        if (file.isFile()) currentPath = file.getUri();
        else {
            currentPath = null;
            fileUri = MediaUris.buildSdDocumentUri(getApplication(), file.getDocumentId());
            if (!DocumentFile.fromSingleUri(getApplication(), fileUri).exists())
                fileUri = MediaUris.buildLyricsDocumentUri(getApplication(), file.getDocumentId());
        }
        String lrcText = builder.toString().trim();
        saveLyricsFile(lrcText);
    }

    public void clearRecent() {
        lrcRepository.removeFromRecent(null);
    }

    /**
     * Queries shorter than two characters clear the results. For example, "a" gives null and "ab"
     * searches.
     */
    public void searchSongs(String query) {
        if (query.isEmpty() || query.length() < 2) {
            searchResults.setValue(null);
            return;
        }
        searchQuery = query;

        Runnable task = () -> {
            // The % wrappers make a substring LIKE pattern, e.g. "ab" becomes "%ab%". The query
            // runs on the executor and posts the result.
            List<MediaListItem> songEntities = lrcRepository.searchLyrics("%" + query + "%");
            searchResults.postValue(songEntities);
        };
        ((MyApplication) getApplication()).execute(task);
    }

    public MutableLiveData<String> getAlbum() {
        return album;
    }

    /**
     * With -2 and a loaded list, the list is cleared in place. No new value is set, so observers
     * are not notified and filterMode keeps its last value.
     */
    public void setFilterMode(int filterId) {
        if (filterId == -2 && filteredSongs != null &&
                filteredSongs.getValue() != null) {
            List<MediaListItem> list = filteredSongs.getValue();
            list.clear();
        } else filterMode.setValue(filterId);
    }

    public MutableLiveData<String> getArtist() {
        return artist;
    }

    public void setEditorState(int state) {
        editorState.setValue(state);
    }

    public MutableLiveData<String> getCreator() {
        return creator;
    }

    public void setModified(boolean changed) {
        modified.setValue(changed);
    }

    public MutableLiveData<Integer> getFilterMode() {
        return filterMode;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getLyricLength() {
        return lyricText != null ? lyricText.length() : 0;
    }

    public void setFileName(String name) {
        // The check ignores case, so "Song.LRC" also sets lrcLoaded.
        if (name.toLowerCase().endsWith(".lrc"))
            lrcLoaded = true;
        fileName.setValue(name);
    }

    public MutableLiveData<Integer> getEditorState() {
        return editorState;
    }

    public void setPlaybackOffset(int offset) {
        playlistManager.setOffset(offset);
    }

    public MutableLiveData<Boolean> getModified() {
        return modified;
    }

    public void setPlaying(boolean isPlaying) {
        playing.setValue(isPlaying);
    }

    public String getDefaultText() {
        return defaultText;
    }

    /**
     * Picks the source in this order: the repository file by path, the repository document by uri,
     * and otherwise fileUri. Reaching the last branch requires fileUri to be non-null.
     */
    private void startLoader() {
        LyricsLoader lyricsLoader = null;
        if (currentFile != null && currentFile.getValue() != null && fileUri == null) {
            MediaFile lyricFile = currentFile.getValue();
            if (lyricFile.isFile()) {
                // Recording the path sends later saves back to the same file.
                currentPath = lyricFile.getUri();
                lyricsLoader = new LyricsLoader(null, lyricFile.getUri(),
                        lyricFile.isFile(), encoding, fileCallback);
            } else {
                // A document is saved through fileUri, so an earlier file's path must not win.
                currentPath = null;
                // The SD card document uri is tried first. If no document exists there, the lyrics
                // document uri is used instead.
                fileUri = MediaUris.buildSdDocumentUri(getApplication(), lyricFile.getDocumentId());
                if (!DocumentFile.fromSingleUri(getApplication(), fileUri).exists()) {
                    fileUri = MediaUris.buildLyricsDocumentUri(getApplication(), lyricFile.getDocumentId());
                }
                if (fileUri != null)
                    lyricsLoader = new LyricsLoader(getApplication(),
                            fileUri.toString(), lyricFile.isFile(), encoding, fileCallback);
            }
        } else lyricsLoader = new LyricsLoader(getApplication(),
                fileUri.toString(), false, encoding, fileCallback);
        // A null loader means no source could be resolved, and nothing runs.
        if (lyricsLoader != null) {
            FutureTask<?> futureTask = new FutureTask<>(lyricsLoader);
            ((MyApplication) getApplication()).execute(futureTask);
        }
    }

    /**
     * Uses setValue, so it must run on the main thread. Encoding returns to UTF-8 for the next
     * load.
     */
    private void resetFields() {
        encoding = "UTF-8";
        title.setValue(null);
        artist.setValue(null);
        album.setValue(null);
        creator.setValue(null);
        lrcText.setValue(null);
        modified.setValue(false);
        message.setValue(null);
    }

    private void parseLyrics() {
        if (lrcParser == null)
            lrcParser = LrcParser.getInstance();
        // Runs on the loader or save thread through fileCallback, which is why the results below
        // use postValue.
        lrcParser.parse(lyricText, 0);
        applyMetadata(lrcParser.getMetadata());
        lrcText.postValue(lrcParser.getLyricsText());
    }

    private void applyMetadata(String[] metaData) {
        // The not_found string is loaded once and stands in for every empty field.
        if (defaultText == null)
            defaultText = getApplication().getResources().getString(R.string.not_found);
        title.postValue(metaData[0].isEmpty() ? defaultText : metaData[0]);
        artist.postValue(metaData[1].isEmpty() ? defaultText : metaData[1]);
        album.postValue(metaData[2].isEmpty() ? defaultText : metaData[2]);
        creator.postValue(metaData[3].isEmpty() ? defaultText : metaData[3]);
        // metaData[4] becomes the offset only if TextPatterns.isInteger accepts it; otherwise the
        // offset is 0.
        timeOffset.postValue(TextPatterns.isInteger(metaData[4]) ?
                Integer.parseInt(metaData[4]) : 0);
    }

    public void enqueueReadWork(String tag) {
        WorkManager wm = WorkManager.getInstance(getApplication());
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> readWorkBuilder = new OneTimeWorkRequest.Builder(MediaReader.class);
        // No constraints are set, so the read can start regardless of network or battery state.
        readWorkBuilder.setConstraints(Constraints.NONE);
        readWorkBuilder.addTag(tag);
        // Only the "0" request is delayed.
        if (tag.equals("0"))
            readWorkBuilder.setInitialDelay(5, TimeUnit.SECONDS);
        // KEEP under the single name "reader" drops this request if a read with that name is still
        // pending or running.
        wm.enqueueUniqueWork("reader", ExistingWorkPolicy.KEEP, readWorkBuilder.build());
    }
}
