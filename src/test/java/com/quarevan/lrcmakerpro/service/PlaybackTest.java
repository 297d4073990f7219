package com.quarevan.lrcmakerpro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MutableLiveData;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.database.repository.PlaylistManager;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.model.LyricEntry;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.player.MusicStore;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The play queue (PlaylistManager) and the music service that plays it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    private MyApplication app;
    private PlaylistManager playlist;
    /**
     * Items for the three songs in insert order; their ids come from the database, so tests always
     * look them up here instead of assuming values.
     */
    private final List<MediaListItem> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        app = (MyApplication) host.app;
        MediaDao dao = LyricsDatabase.getInstance(app).mediaDao();
        // Song 0 has an offset tag and lines out of time order, so the queue test can see both the
        // sorting and the separately reported offset; songs 1 and 2 have a single line each.
        String[] texts = {"[offset:200]\n[00:05.00]Five\n[00:00.00]Zero\n[00:01.00]One", "[00:01.00]B", "[00:01.00]C"};
        for (int i = 0; i < texts.length; i++) {
            File file = tmp.newFile("song" + i + ".lrc");
            Files.writeString(file.toPath(), texts[i]);
            String music = "file:///music/song" + i + ".mp3";
            // Length 180000 ms with no prepare delay; without this registration the shadow player
            // has no media for the URI the service is given.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(music)), new ShadowMediaPlayer.MediaInfo(180000, 0));
            // The insert runs through Host.inBackground and waits for it; the returned long row id
            // is narrowed to int for MediaListItem.
            int id = (int) (long) Host.inBackground(() -> dao.insert(new MediaFile(0, null, file.getName(),
                    file.getAbsolutePath(), true, true, tmp.getRoot().getAbsolutePath(), false, false, music)));
            songs.add(new MediaListItem(id, file.getName(), "1"));
        }
        playlist = PlaylistManager.getInstance(app);
        // The playlist starts at song 0, which the next/previous test counts from as position 0.
        playlist.setPlaylist(songs.get(0).getId(), new MutableLiveData<>(songs));
    }

    /**
     * Formats each entry as time and text so whole queues compare as plain strings; the 00:01.00
     * line of song 0 becomes "1000 One".
     */
    private static List<String> queue(List<LyricEntry> entries) {
        List<String> out = new ArrayList<>();
        for (LyricEntry e : entries) out.add(e.getTime() + " " + e.getText());
        return out;
    }

    @Test
    public void loadedSongGivesSortedQueueOffsetAndSource() throws Exception {
        playlist.loadSong(songs.get(0).getId(), false, app);
        Host.idle();

        // Lines come back sorted by time, framed by an empty entry at -1 and an empty one 1000 ms
        // after the last line (5000 to 6000). The 00:00.00 line is expected at 1, and the 200
        // offset is reported apart instead of being added to the times.
        assertEquals(List.of("-1 ", "1 Zero", "1000 One", "5000 Five", "6000 "), queue(playlist.getLyricLinesLive().getValue()));
        assertEquals(200, (int) playlist.getOffsetLive().getValue());
        assertEquals("file:///music/song0.mp3", playlist.getPathLive().getValue());
    }

    @Test
    public void aSourceFoundByNameStaysWithItsSongWhenTheUserSkips() throws Exception {
        MediaDao dao = LyricsDatabase.getInstance(app).mediaDao();
        // install returns one Uri per installed row; this one, for song0.mp3, is expected to be
        // attached to song 0 by its name.
        Uri found = MusicStore.install(app, new Object[]{"Zero", "song0.mp3", 9000}).get(0);
        // Clearing song 0's stored uri forces loadSong to look its music up by name.
        Host.inBackground(() -> { dao.updateSongUri(songs.get(0).getId(), null); return null; });
        // song0 has no music yet: it is looked up by name while the user already skips to song1.
        playlist.loadSong(songs.get(0).getId(), false, app);
        // Song 1 is loaded before anything is idled, so song 0's lookup is still pending when the
        // current song changes.
        playlist.loadSong(songs.get(1).getId(), false, app);
        Host.idle();

        // The found uri must land on song 0, the song it was looked up for, even though song 1 was
        // current when the lookup finished. Song 1 must keep its own source.
        assertEquals(found.toString(), Host.inBackground(() -> dao.getById(songs.get(0).getId()).getSongUri()));
        assertEquals("file:///music/song1.mp3", Host.inBackground(() -> dao.getById(songs.get(1).getId()).getSongUri()));
    }

    @Test
    public void aMissingFileGivesAnErrorAndAnEmptyQueue() throws Exception {
        // Deleting the lyric file of song 1 makes the following load fail to open it.
        new File(tmp.getRoot(), "song1.lrc").delete();
        playlist.loadSong(songs.get(1).getId(), false, app);
        Host.idle();

        assertEquals(R.string.file_open_error, (int) playlist.getErrorResLive().getValue());
        // On a failed open the queue holds a single empty entry at time 0, not nothing.
        assertEquals(List.of("0 "), queue(playlist.getLyricLinesLive().getValue()));
    }

    @Test
    public void nextAndPreviousWrapAndQueuedSongsGoAfterTheCurrentOne() throws Exception {
        // Lets the load started by setPlaylist finish before positions are counted.
        Host.idle();
        // From 0 the first two calls without the flag step to 1 and 2. With true at the last song
        // the call returns false and stays at 2. The next call without it wraps to 0.
        assertTrue(playlist.playNext(app, false));
        assertTrue(playlist.playNext(app, false));
        assertFalse(playlist.playNext(app, true));
        assertTrue(playlist.playNext(app, false));
        assertEquals(0, (int) playlist.getPlaylistPositionLive().getValue());
        // playPrevious from position 0 wraps to the last song, 2.
        assertTrue(playlist.playPrevious(app));
        assertEquals(2, (int) playlist.getPlaylistPositionLive().getValue());
        assertEquals(songs.get(2).getId(), playlist.getCurrentSongId());

        // With [s0, s1, s2] and s2 current, re-adding s0 with true moves it instead of duplicating
        // it. It leaves index 0 and goes right after the current song, so s2 shifts to index 1.
        // The new item added with false goes at the end.
        playlist.addToPlaylist(songs.get(0), true);
        MediaListItem extra = new MediaListItem(99, "extra.lrc", "1");
        playlist.addToPlaylist(extra, false);
        assertEquals(List.of(songs.get(1), songs.get(2), songs.get(0), extra), playlist.getPlaylistLive().getValue());
        assertEquals(1, (int) playlist.getPlaylistPositionLive().getValue());
        // Drains loads started by the calls above so no work runs on into the next test.
        Host.idle();
    }

    @Test
    public void serviceBindsPlaysPausesAndSkips() throws Exception {
        // Built with the play intent the app uses; create only runs onCreate, and the intent is
        // delivered by startCommand.
        ServiceController<MusicService1> controller = Robolectric.buildService(MusicService1.class, new Intent("play")).create();
        MusicService1 service = controller.get();
        // Robolectric's session does not hand its metadata to its controller: do Android's part
        shadowOf((MediaController) service.getController().getMediaController()).setMetadata(
                new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Playing Music").build());
        // Start ids increase through the test, 1 to 4, one for each delivered intent.
        controller.startCommand(0, 1);
        // Binding must hand out a LocalBinder that returns this same service instance.
        assertSame(service, ((MusicService1.LocalBinder) service.onBind(new Intent(app, MusicService1.class))).getService());

        playlist.loadSong(songs.get(0).getId(), false, app);
        Host.idle();
        // Loading a song on the manager alone is enough for the started service to reach
        // STATE_PLAYING.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getController().getPlaybackState().getState());

        // Each command is checked through the session's playback state, which is what
        // notifications and other controllers read.
        controller.withIntent(new Intent("pause")).startCommand(0, 2);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getController().getPlaybackState().getState());
        controller.withIntent(new Intent("play")).startCommand(0, 3);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getController().getPlaybackState().getState());

        // next goes through the PlaylistManager, so the current song id and path change along with
        // the service's state.
        controller.withIntent(new Intent("next")).startCommand(0, 4);
        Host.idle();
        assertEquals(songs.get(1).getId(), playlist.getCurrentSongId());
        assertEquals("file:///music/song1.mp3", playlist.getPathLive().getValue());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getController().getPlaybackState().getState());
        // Destroying the service ends it so its player and session do not outlive the test.
        controller.destroy();
    }

    @Test
    public void playRequestsWhilePreparingOrAfterAStopPlay() throws Exception {
        // song0's music takes a second to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("file:///music/song0.mp3")), new ShadowMediaPlayer.MediaInfo(180000, 1000));
        // The service is started through startedService so any player call made in a state Android
        // forbids fails the test.
        ServiceController<MusicService1> controller = startedService();
        MusicService1 service = controller.get();
        playlist.loadSong(songs.get(0).getId(), false, app);
        Host.idle();
        // play_pause arrives while song 0 still needs its 1000 ms to prepare; 2500 ms of main
        // looper time covers preparing and the start after it.
        controller.withIntent(new Intent("play_pause")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(player(service).isPlaying());

        // Stopped while a client keeps the service bound, then played again.
        service.stop();
        // After stop a play request must prepare the player again before starting; with ASSERT
        // set, starting a stopped player would fail here.
        controller.withIntent(new Intent("play")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(player(service).isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getController().getPlaybackState().getState());
        controller.destroy();
    }

    @Test
    public void focusComingBackResumesOnlyWhatItsLossPaused() throws Exception {
        ServiceController<MusicService1> controller = startedService();
        MusicService1 service = controller.get();
        playlist.loadSong(songs.get(0).getId(), false, app);
        Host.idle();
        // A transient loss pauses the player and the gain that follows resumes it, because the
        // loss was what paused it.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player(service).isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player(service).isPlaying());

        // Paused by the user: a short loss of focus and its return leave it paused.
        controller.withIntent(new Intent("pause")).startCommand(0, 2);
        // After a user pause the same loss and gain must not resume, and the session must still
        // report paused.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player(service).isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getController().getPlaybackState().getState());
        controller.destroy();
    }

    /** The service as the app starts it; a player call in a state where Android refuses it fails the test. */
    private ServiceController<MusicService1> startedService() {
        // The controller is created first so the player exists and its shadow can be set to ASSERT
        // before the first start command reaches it.
        ServiceController<MusicService1> controller = Robolectric.buildService(MusicService1.class, new Intent("play")).create();
        shadowOf(player(controller.get())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        controller.startCommand(0, 1);
        return controller;
    }

    /**
     * Reads the service's private mediaPlayer field by reflection; the string must match the
     * field's name.
     */
    private static MediaPlayer player(MusicService1 service) {
        return ReflectionHelpers.getField(service, "mediaPlayer");
    }
}
