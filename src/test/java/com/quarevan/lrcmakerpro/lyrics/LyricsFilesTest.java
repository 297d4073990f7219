/*
 * Runs LyricsLoader, SaveLyricsTask and FileExportTask directly through call() on files in a
 * temporary folder. It checks the text or the result codes that the callbacks get, and what ends
 * up on disk. /dev/full, where every write fails because the disk is full, stands in for a disk
 * with no space.
 */
package com.quarevan.lrcmakerpro.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading lyrics files in a charset, writing them with their result codes, and exporting them. */
@RunWith(RobolectricTestRunner.class)
public class LyricsFilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * With a null context and a null callback, the text comes only from call().
     */
    private static String load(File file, String charset) {
        return new LyricsLoader(null, file.getAbsolutePath(), true, charset, null).call();
    }

    @Test
    public void loaderReadsTheChosenCharsetAndReportsWhatItCannotRead() throws Exception {
        File utf8 = tmp.newFile("utf8.lrc");
        // The CRLF and the trailing newline are both gone from the expected text.
        Files.write(utf8.toPath(), "[ti:Café]\r\n[00:01.00]Déjà vu\n".getBytes(StandardCharsets.UTF_8));
        File latin = tmp.newFile("latin.lrc");
        Files.write(latin.toPath(), "[ti:Café]\n[00:01.00]Déjà vu".getBytes(StandardCharsets.ISO_8859_1));

        // A null charset reads the file as UTF-8.
        assertEquals("[ti:Café]\n[00:01.00]Déjà vu", load(utf8, null));
        assertEquals("[ti:Café]\n[00:01.00]Déjà vu", load(latin, "ISO-8859-1"));
        // An unknown charset name gives the string DECODING_ERROR rather than an exception, and a
        // missing file gives null.
        assertEquals("DECODING_ERROR", load(latin, "NO-SUCH-CHARSET"));
        assertNull(load(new File(tmp.getRoot(), "missing.lrc"), "UTF-8"));

        List<String> results = new ArrayList<>();
        // With a context and a callback, the text is also handed to the callback, and its flag is
        // false for this call.
        new LyricsLoader(RuntimeEnvironment.getApplication(), utf8.getAbsolutePath(), true, "UTF-8",
                (success, text) -> results.add(success + " " + text)).call();
        assertEquals(List.of("false [ti:Café]\n[00:01.00]Déjà vu"), results);
    }

    @Test
    public void saveReportsSuccessFallbackOrFailure() throws Exception {
        List<String> codes = new ArrayList<>();
        File target = new File(tmp.getRoot(), "song.lrc");
        File unreachable = new File(tmp.getRoot(), "no/such/folder/song.lrc");
        File fallback = new File(tmp.getRoot(), "fallback.lrc");

        // The codes are "_-1-_" when the target was written, "_-3-_" when the fallback path was
        // written instead, and "_-2-_" when nothing was written.
        new SaveLyricsTask(null, target.getAbsolutePath(), true, "[00:01.00]Één", null, (ok, code) -> codes.add(code)).call();
        new SaveLyricsTask(null, unreachable.getAbsolutePath(), true, "[00:02.00]Two", fallback.getAbsolutePath(), (ok, code) -> codes.add(code)).call();
        new SaveLyricsTask(null, unreachable.getAbsolutePath(), true, "lost", null, (ok, code) -> codes.add(code)).call();
        new SaveLyricsTask(null, "content://nowhere/song.lrc", false, "lost", null, (ok, code) -> codes.add(code)).call();

        assertEquals(List.of("_-1-_", "_-3-_", "_-2-_", "_-2-_"), codes);
        assertEquals("[00:01.00]Één", Files.readString(target.toPath()));
        assertEquals("[00:02.00]Two", Files.readString(fallback.toPath()));
    }

    @Test
    public void saveToAFullDiskReportsFailureOrTheFallback() throws Exception {
        List<String> codes = new ArrayList<>();
        File fallback = new File(tmp.getRoot(), "fallback.lrc");

        new SaveLyricsTask(null, "/dev/full", true, "[00:01.00]Lost", null, (ok, code) -> codes.add(code)).call();
        new SaveLyricsTask(null, "/dev/full", true, "[00:02.00]Kept", fallback.getAbsolutePath(), (ok, code) -> codes.add(code)).call();
        // A fallback that is also full still ends in "_-2-_".
        new SaveLyricsTask(null, "/dev/full", true, "[00:03.00]Lost", "/dev/full", (ok, code) -> codes.add(code)).call();

        assertEquals(List.of("_-2-_", "_-3-_", "_-2-_"), codes);
        assertEquals("[00:02.00]Kept", Files.readString(fallback.toPath()));
    }

    @Test
    public void exportToAFullDiskKeepsTheSource() throws Exception {
        File source = tmp.newFile("download.lrc");
        Files.writeString(source.toPath(), "[00:01.00]Only copy");

        // The failed copy leaves the source in place, so the only copy is not lost.
        new FileExportTask(RuntimeEnvironment.getApplication(), source.getAbsolutePath(), null, "/dev/full").call();

        assertEquals("[00:01.00]Only copy", Files.readString(source.toPath()));
    }

    @Test
    public void exportCopiesTheFileAndRemovesTheSource() throws Exception {
        File source = tmp.newFile("download.lrc");
        Files.writeString(source.toPath(), "[00:01.00]Exported");
        File dest = new File(tmp.getRoot(), "exported.lrc");

        new FileExportTask(RuntimeEnvironment.getApplication(), source.getAbsolutePath(), null, dest.getAbsolutePath()).call();

        assertEquals("[00:01.00]Exported", Files.readString(dest.toPath()));
        // A successful export moves the file: the destination has the text and the source is
        // deleted.
        assertFalse(source.exists());
    }
}
