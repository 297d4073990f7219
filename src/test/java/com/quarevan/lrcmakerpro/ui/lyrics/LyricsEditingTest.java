/*
 * Tests two view models against the real database and real files in a temporary folder. The
 * composer parses text into timed lines and saves a new file twice under one name, keeping a
 * single database record. The lyric detail view model rewrites a library file's tags, offset and
 * times, and saves a file opened by uri back to that file while playlist navigation still returns
 * to the library file. setUp gives each test a fresh Host and the DAO of the shared database.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.database.repository.LyricComposerViewModel;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.model.MediaListItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Composing and saving a new .lrc, and rewriting a library file's tags, offset and times. */
@RunWith(RobolectricTestRunner.class)
public class LyricsEditingTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    private MediaDao dao;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        dao = LyricsDatabase.getInstance(host.app).mediaDao();
    }

    @Test
    public void composerTurnsTextIntoStampedLinesAndSavesOneRecord() throws Exception {
        File dir = tmp.newFolder("lyrics");
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString("lyrics_location", dir.getAbsolutePath()).commit();
        LyricComposerViewModel composer = new LyricComposerViewModel(host.app);

        // The call returns null here. linesToText then keeps only the timed lines, dropping the
        // [ti:] tag, and keeps them in the given order, 02.50 before 01.00, without sorting.
        assertNull(composer.parseInBackground("[ti:Song]\n[00:02.50]Second\n[00:01.00]First", true));
        Host.idle();
        assertEquals("[00:02.50]Second\n[00:01.00]First", composer.linesToText());

        // Saving twice under the same name: the file ends with the second header, and the database
        // still holds one record.
        composer.writeLyrics("[ti:Song]\n", "new.lrc");
        Host.idle();
        composer.writeLyrics("[ti:Song again]\n", "new.lrc");
        Host.idle();

        assertEquals("[ti:Song again]\n[00:02.50]Second\n[00:01.00]First",
                Files.readString(new File(dir, "new.lrc").toPath()));
        List<MediaListItem> recent = Host.valueOf(dao.getRecentMedia(true));
        assertEquals(1, recent.size());
        MediaFile row = Host.inBackground(() -> dao.getById(recent.get(0).getId()));
        // The record stores the file's absolute path as its uri and its directory as the folder
        // name.
        assertEquals(new File(dir, "new.lrc").getAbsolutePath(), row.getUri());
        assertEquals(dir.getAbsolutePath(), row.getFolderName());
    }

    @Test
    public void detailRewritesTagsOffsetAndTimesOfTheOpenFile() throws Exception {
        File file = tmp.newFile("rain.lrc");
        // The é is written as UTF-8 bytes, so the readback checks that saving keeps the encoding.
        Files.write(file.toPath(), ("[ti:Rain]\n[ar:Singer]\n[00:01.00]First\n[00:05.00]Second café")
                .getBytes(StandardCharsets.UTF_8));
        // insert returns the new row id as a long, which is narrowed to int for selectFileById.
        int id = (int) (long) Host.inBackground(() -> dao.insert(new MediaFile(null, "rain.lrc",
                file.getAbsolutePath(), true, tmp.getRoot().getAbsolutePath())));
        LyricsViewModel vm = new LyricsViewModel(host.app);
        vm.setEditorState(2);

        vm.selectFileById(id);
        // Waiting for the current file means the text and title below are loaded.
        Host.valueOf(vm.getCurrentFile());
        assertEquals("Rain", vm.getTitle().getValue());
        // The editable text holds the timed lines only, with the tags shown separately.
        assertEquals("[00:01.00]First\n[00:05.00]Second café", vm.getLrcText().getValue());

        vm.saveWithTimeOffset(300);
        Host.idle();
        // Saving with 300 writes a full header: the re tag, the kept ti and ar, empty al and au,
        // offset 300 and a blank line. The timed lines are left unchanged.
        assertEquals("[re:LRC Maker Pro]\n[ti:Rain]\n[ar:Singer]\n[al:]\n[au:]\n[offset:300]\n\n"
                + "[00:01.00]First\n[00:05.00]Second café", Files.readString(file.toPath()));
        assertEquals(300, (int) vm.getTimeOffset().getValue());

        vm.getTimeOffset().setValue(1500);
        // Rebuilding with 1500 ms subtracts 1.50 s from each time and drops the offset tag.
        // 00:05.00 becomes 00:03.50, and 00:01.00 would go below zero, so it is clamped to
        // 00:00.00.
        vm.rebuildWithOffset();
        Host.idle();
        assertEquals("[re:LRC Maker Pro]\n[ti:Rain]\n[ar:Singer]\n[al:]\n[au:]\n"
                + "[00:00.00]First\n[00:03.50]Second café", Files.readString(file.toPath()));

        vm.saveWithPrefix("[ti:New name]\n");
        Host.idle();
        // The prefix replaces the whole header, while the timed lines from the rebuild are kept.
        assertEquals("[ti:New name]\n[00:00.00]First\n[00:03.50]Second café", Files.readString(file.toPath()));
        assertEquals("File saved successfully", vm.getMessage().getValue());
    }

    @Test
    public void aFileOpenedByUriIsSavedToItselfAndNextLoadsThePlaylistFileAgain() throws Exception {
        File library = tmp.newFile("library.lrc");
        Files.writeString(library.toPath(), "[ti:Library]\n[00:01.00]Library line");
        File opened = tmp.newFile("opened.lrc");
        Files.writeString(opened.toPath(), "[ti:Opened]\n[00:01.00]Opened line");
        // A recent file outside the scanned folders, so the library scan leaves its row.
        int id = (int) (long) Host.inBackground(() -> dao.insert(new MediaFile(0, null, "library.lrc",
                library.getAbsolutePath(), true, false, tmp.getRoot().getAbsolutePath(), false, true, null)));
        LyricsViewModel vm = new LyricsViewModel(host.app);
        vm.setEditorState(2);
        vm.openSong(id, false);
        Host.valueOf(vm.getCurrentFile());
        assertEquals("[00:01.00]Library line", vm.getLrcText().getValue());

        // A file opened by its uri after the library file is saved to itself.
        vm.loadFromUri(Uri.fromFile(opened));
        Host.idle();
        assertEquals("[00:01.00]Opened line", vm.getLrcText().getValue());
        vm.saveWithPrefix("[ti:Opened again]\n");
        Host.idle();
        // Only the file opened by uri is rewritten, and the library file keeps its content.
        assertEquals("[ti:Opened again]\n[00:01.00]Opened line", Files.readString(opened.toPath()));
        assertEquals("[ti:Library]\n[00:01.00]Library line", Files.readString(library.toPath()));

        // Next in the playlist (its one file) loads that file again, not the one opened by uri.
        vm.playNext();
        Host.idle();
        // With one file in the playlist, next loads the library file again instead of staying on
        // the uri file.
        assertEquals("[00:01.00]Library line", vm.getLrcText().getValue());
    }
}
