/*
 * Starts each activity from the kind of intent the app or the system sends it and checks what
 * comes up. SplashActivity is checked for its normal start, which stores a lyrics folder and opens
 * LyricList1Activity, and for its permission flow through the app's settings page.
 * LyricList1Activity is given a lyric file by ACTION_VIEW, and LyricComposerActivity is given text
 * in an LRCFILE intent. The screen checks read every text on the window through Host.texts.
 */
package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.launch.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Each activity starts from the intent the app or the system gives it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splashStoresALyricsFolderAndOpensTheLibrary() throws Exception {
        Host host = new Host();
        // Host.start launches the activity and follows the activities it starts, so current ends
        // on the library after the splash.
        host.start(new Intent(host.app, SplashActivity.class));

        assertTrue(host.current instanceof LyricList1Activity);
        // Only the presence of a stored folder is checked, not its path.
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(host.app).getString("lyrics_location", null));
    }

    @Test
    public void splashAskedForThePermissionAsksAgainWhenTheUserComesBackFromSettingsWithoutIt() throws Exception {
        Host host = new Host();
        // The Permission action starts the splash in its permission-asking mode; setup takes it
        // through create, start and resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent("Permission").setClass(host.app, SplashActivity.class)).setup();
        Host.idle();
        // The permission was refused for good: the app sends the user to its settings page.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Positive button of the dialog shown for a permission refused for good; it opens the
        // app's details page for a result.
        Host.idle();
        // getNextStartedActivityForResult removes the intent it returns, so the later call sees
        // only the second trip to settings.
        ShadowActivity.IntentForResult settings = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Kept to prove that a new dialog, not the old one, is shown after the user comes back.
        Dialog first = ShadowDialog.getLatestDialog();

        // Back without granting it: no success is reported, the app asks again.
        splash.pause();
        // The result arrives between pause and resume, as it does on return from another activity.
        // It is CANCELED both times, so only the permission state can tell the two returns apart.
        shadowOf(splash.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        splash.resume();
        Host.idle();
        // Without the permission the splash stays open and shows a fresh dialog that asks again.
        assertFalse(splash.get().isFinishing());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Back with it granted: the caller hears of it.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.idle();
        settings = shadowOf(splash.get()).getNextStartedActivityForResult();
        // The permission is granted before the result arrives, as if the user turned it on in
        // settings.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.pause();
        shadowOf(splash.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        splash.resume();
        Host.idle();
        // With the permission granted the splash finishes and reports RESULT_OK to whoever started
        // it.
        assertTrue(splash.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash.get()).getResultCode());
    }

    @Test
    public void libraryOpensAnLrcFileItIsGiven() throws Exception {
        File file = tmp.newFile("given.lrc");
        Files.writeString(file.toPath(), "[ti:Given title]\n[ar:Given artist]\n[00:01.00]Given line");
        Host host = new Host();
        // A file URI in an ACTION_VIEW intent, as a file manager would send; its title tag and its
        // line must both reach the screen.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(host.app, LyricList1Activity.class));

        List<String> texts = Host.texts(host.current.getWindow().getDecorView());
        // The full list of texts is the failure message, so a failure shows what the screen did
        // show.
        assertTrue(texts.toString(), texts.toString().contains("Given title"));
        assertTrue(texts.toString(), texts.toString().contains("Given line"));
    }

    @Test
    public void composerShowsTheLinesItIsGiven() throws Exception {
        Host host = new Host();
        // The lines arrive as text in the extra, not as a file; both timed lines must appear in
        // the composer.
        host.start(new Intent("LRCFILE").setClass(host.app, LyricComposerActivity.class)
                .putExtra("text", "[00:01.00]First line\n[00:02.00]Second line"));

        List<String> texts = Host.texts(host.current.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.toString().contains("First line"));
        assertTrue(texts.toString(), texts.toString().contains("Second line"));
    }
}
