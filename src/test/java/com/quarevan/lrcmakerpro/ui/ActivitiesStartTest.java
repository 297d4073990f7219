package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.launch.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each activity starts from the intent the app or the system gives it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splashStoresALyricsFolderAndOpensTheLibrary() throws Exception {
        Host host = new Host();
        host.start(new Intent(host.app, SplashActivity.class));

        assertTrue(host.current instanceof LyricList1Activity);
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(host.app).getString("lyrics_location", null));
    }

    @Test
    public void libraryOpensAnLrcFileItIsGiven() throws Exception {
        File file = tmp.newFile("given.lrc");
        Files.writeString(file.toPath(), "[ti:Given title]\n[ar:Given artist]\n[00:01.00]Given line");
        Host host = new Host();
        host.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(host.app, LyricList1Activity.class));

        List<String> texts = Host.texts(host.current.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.toString().contains("Given title"));
        assertTrue(texts.toString(), texts.toString().contains("Given line"));
    }

    @Test
    public void composerShowsTheLinesItIsGiven() throws Exception {
        Host host = new Host();
        host.start(new Intent("LRCFILE").setClass(host.app, LyricComposerActivity.class)
                .putExtra("text", "[00:01.00]First line\n[00:02.00]Second line"));

        List<String> texts = Host.texts(host.current.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.toString().contains("First line"));
        assertTrue(texts.toString(), texts.toString().contains("Second line"));
    }
}
