/*
 * Launches the app through its splash with a lyrics folder holding two .lrc files and one .txt
 * file. It checks that the library opens, shows its Lyrics title, and counts two files, so the
 * text file is not counted.
 */
package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertTrue;

import com.quarevan.lrcmakerpro.launch.Host;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splashLeadsToTheLibraryWithTheScannedFiles() throws Exception {
        File folder = tmp.newFolder();
        Files.writeString(new File(folder, "one.lrc").toPath(), "[ti:One]\n[00:01.00]First\n");
        Files.writeString(new File(folder, "two.lrc").toPath(), "[ti:Two]\n[00:02.00]Second\n");
        Files.writeString(new File(folder, "notes.txt").toPath(), "not a lyric");
        Host host = new Host();
        // Makes the folder the lyrics location the app scans on launch.
        host.putLyrics(folder);

        // Goes through the normal launch, so splash and scanning run before the library opens.
        host.launch();

        assertTrue(host.current instanceof LyricList1Activity);
        List<String> texts = Host.texts(host.current.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("MaterialTextView: Lyrics"));
        // The count text is built from the folder_count string with "2", so the check follows the
        // resource's wording.
        assertTrue(texts.toString(), texts.contains("MaterialTextView: " + host.app.getString(
                com.quarevan.lrcmakerpro.R.string.folder_count, "2")));
    }
}
