/*
 * Drives the library screen through Robolectric as a user would. Each test launches the app
 * through Host, taps rows, menus and popups, and then checks the navigation destination, the
 * visible texts, the database rows and the files on disk. Setup writes a small lyrics tree before
 * each test, and freshProcess runs both before and after each test so that no singletons carry
 * over. The helpers read screens by walking view trees, find popup windows through
 * WindowManagerGlobal, and run DAO calls off the main thread. Nearly every action ends with
 * host.follow(), so that pending work and navigation settle before anything is asserted.
 */
package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.database.LyricsDatabase;
import com.quarevan.lrcmakerpro.database.dao.MediaDao;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.launch.Host;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The library screen's jobs (B1-B13), run from the app's start as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * Built anew for each test in putLyrics; its current activity is replaced when a test launches
     * or recreates one.
     */
    private Host host;
    /**
     * The Lyrics folder under the app's external files dir; rename and delete tests check the
     * files here directly.
     */
    private File lyrics;

    /** A lyrics folder with two files, a sub-folder with one, and a file that is not a lyric. */
    @Before
    public void putLyrics() throws Exception {
        // Runs before a new Host is built as well as after each test, so the very first test also
        // starts with empty singletons and an empty FileProvider cache.
        freshProcess();
        host = new Host();
        // The folder name matters: b1 expects a folder row labelled "Lyrics".
        lyrics = new File(host.app.getExternalFilesDir(null), "Lyrics");
        new File(lyrics, "More").mkdirs();
        write(new File(lyrics, "alpha.lrc"), "[ti:Alpha]\n[00:01.00]Alpha first\n[00:03.00]Alpha second\n");
        write(new File(lyrics, "beta_Bob.lrc"), "[ti:Beta]\n[00:02.00]Beta line\n");
        // This file is not counted: b1 expects "2 files" for Lyrics although three files sit in
        // it.
        write(new File(lyrics, "notes.txt"), "not a lyric");
        // write creates More itself through mkdirs; this file gives More its "1 files".
        write(new File(lyrics, "More/gamma.lrc"), "[ti:Gamma]\n[00:01.00]Gamma line\n");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void b1_foldersShowTheirCountsAndOpenTheirFiles() throws Exception {
        start();
        // containsAll checks only that the texts are present, not their order; on failure the
        // message prints the whole screen.
        assertTrue(screen().toString(), screen().containsAll(List.of("Lyrics", "2 files", "More", "1 files")));
        clickRow("folder_list", "More");
        assertEquals(R.id.lyricList1Fragment, dest());
        // Lyric rows show the file name without its .lrc extension.
        assertEquals(List.of("gamma"), rowNames());
        // The banner at the bottom of the list, at the ad's height.
        ViewGroup root = (ViewGroup) host.find("list_root");
        // The last child of list_root is taken as the banner; it must be an AdView whose bottom
        // meets the bottom of the root.
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner.getTop() > 0 && banner.getBottom() == root.getHeight());
        // the phone turns: the list screen comes back (its banner asked for while it is restored)
        host.current.recreate();
        host.current = ((org.robolectric.android.controller.ActivityController<?>) org.robolectric.util.ReflectionHelpers
                .getField(shadowOf(host.current), "controller")).visible().get();
        host.follow();
        // After recreation the folder-access prompt can appear again, and back closes it.
        if (dest() == R.id.dialogAndroidRFragment) back(); // asked again until a folder is chosen
        assertEquals(R.id.lyricList1Fragment, dest());
    }

    @Test
    public void b2_recentAndFavouriteListsAndSwipeRemovesFromRecent() throws Exception {
        start();
        // The database id of the scanned alpha.lrc row, read before the favourite flag is set on
        // it.
        int alpha = idOf("alpha.lrc");
        db(() -> {
            dao().setFavorite(alpha, true); // the player's favourite button
            // saved.lrc is never written to disk, yet it counts toward the "3 files" that Lyrics
            // shows after the swipes.
            dao().insert(new MediaFile(0, null, "saved.lrc", new File(lyrics, "saved.lrc").getAbsolutePath(),
                    true, true, lyrics.getAbsolutePath(), false, true, null)); // a file the composer saved
            // a recent file that is gone from the disk
            return dao().insert(new MediaFile(0, null, "gone.lrc", "/nowhere/gone.lrc", true, false, "/nowhere", false, true, null));
        });
        // The favourites list shows only alpha, the row flagged just before.
        host.find("favorites_btn").performClick();
        host.follow();
        assertEquals("Favorites", title());
        assertEquals(List.of("alpha"), rowNames());
        back();
        host.find("recent_btn").performClick();
        host.follow();
        assertEquals("Recent", title());
        // Both inserted rows appear, gone before saved; the favourite alpha is not among them.
        assertEquals(List.of("gone", "saved"), rowNames());
        // Each swipe takes one row out of the Recent list; after both, the list reads empty.
        swipeRight(rowView("lyric_list", "saved"));
        swipeRight(rowView("lyric_list", "gone"));
        assertEquals(List.of(), rowNames());
        back();
        // the existing file stays in its folder; the missing one's row is gone
        assertTrue(screen().toString(), screen().contains("3 files"));
        // The missing file's row is removed from the database altogether, while saved's row stays
        // in its folder.
        assertTrue(db(() -> dao().searchMedia("gone.lrc")).isEmpty());
    }

    @Test
    public void b3_tappingALyricOpensThePlayerWithIt() throws Exception {
        start();
        clickRow("folder_list", "Lyrics");
        clickRow("lyric_list", "beta_Bob");
        assertEquals(R.id.playerFragment, dest());
        // The playlist's current song id equals the row's database id; the cast unboxes the
        // Integer held by the LiveData.
        assertEquals(idOf("beta_Bob.lrc"), (int) com.quarevan.lrcmakerpro.database.repository.PlaylistManager
                .getInstance(host.app).getCurrentSongIdLive().getValue());
        // The player shows the lyric's text line.
        assertTrue(screen().toString(), screen().contains("Beta line"));
    }

    @Test
    public void b4_rowMenuViewsAndSharesTheLyric() throws Exception {
        start();
        clickRow("folder_list", "Lyrics");
        // action_button on a row opens that row's popup menu.
        rowView("lyric_list", "alpha").findViewById(R.id.action_button).performClick();
        host.follow();
        // nothing plays, so there is no queue to add to
        assertEquals(List.of("View lyrics", "Share", "Rename", "Delete"), popupTexts());
        clickPopup("View lyrics");
        assertEquals(R.id.dialogLyricDetailFragment, dest());
        assertTrue(screen().toString(), screen().contains("Alpha"));
        back();
        rowView("lyric_list", "alpha").findViewById(R.id.action_button).performClick();
        host.follow();
        // false skips follow, so the chooser that Share starts stays the next started activity.
        clickPopup("Share", false);
        // Only idles the looper, so the started intent is not consumed before it is read.
        Host.idle();
        Intent chooser = shadowOf(host.current).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The lyric is shared as a content uri under the app's FileProvider authority.
        assertEquals("com.quarevan.lrcmakerpro.fileprovider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/alpha.lrc"));
    }

    @Test
    public void b4_whilePlayingTheRowMenuPlaysNextOrAddsToTheQueue() throws Exception {
        start();
        clickRow("folder_list", "Lyrics");
        // Tapping alpha makes the Lyrics folder the queue: alpha, beta_Bob.
        clickRow("lyric_list", "alpha"); // the folder becomes the queue
        back();
        // musicPlays feeds a playing state to the activity, so the queue entries appear in the
        // popup.
        musicPlays();
        back();
        clickRow("folder_list", "More");
        // Play next puts gamma right after the current alpha: alpha, gamma, beta_Bob.
        openRowMenu("gamma", "Play next");
        assertEquals(List.of("alpha", "gamma", "beta_Bob"), queue());
        rowView("lyric_list", "gamma").findViewById(R.id.action_button).performClick();
        host.follow();
        // While music plays, the two queue entries come before the usual four.
        assertEquals(List.of("Play next", "Add to queue", "View lyrics", "Share", "Rename", "Delete"), popupTexts());
        clickPopup("Add to queue");
        // Add to queue leaves gamma once, at the end: alpha, beta_Bob, gamma.
        assertEquals(List.of("alpha", "beta_Bob", "gamma"), queue());
    }

    @Test
    public void b5_renameRefusesABadNameThenRenamesFileAndRow() throws Exception {
        start();
        clickRow("folder_list", "Lyrics");
        openRowMenu("alpha", "Rename");
        // The first window is taken as the rename dialog, and its first EditText as the name
        // field.
        EditText name = find(host.windows()[0], EditText.class);
        // A colon makes the name illegal: an error text shows and alpha.lrc stays on disk.
        name.setText("al:pha");
        // The first MaterialButton in the dialog is taken as the confirm button.
        find(host.windows()[0], com.google.android.material.button.MaterialButton.class).performClick();
        host.follow();
        assertTrue(texts(host.windows()[0]).toString(),
                texts(host.windows()[0]).contains(host.app.getString(R.string.illegal_file_name_msg)));
        assertTrue(new File(lyrics, "alpha.lrc").exists());
        name.setText("omega");
        find(host.windows()[0], com.google.android.material.button.MaterialButton.class).performClick();
        host.follow();
        assertTrue(new File(lyrics, "omega.lrc").exists());
        assertFalse(new File(lyrics, "alpha.lrc").exists());
        assertEquals(host.app.getString(R.string.file_rename_success), ShadowToast.getTextOfLatestToast());
        // The list shows the new name and no longer shows alpha.
        assertEquals(List.of("beta_Bob", "omega"), rowNames());
    }

    @Test
    public void b6_deleteRemovesFileAndRowAlsoWhenTheFileIsAlreadyGone() throws Exception {
        start();
        clickRow("folder_list", "Lyrics");
        openRowMenu("alpha", "Delete");
        // The first text of the delete dialog names the file.
        assertTrue(texts(host.windows()[0]).toString(), texts(host.windows()[0]).get(0).contains("alpha"));
        host.find("delete_btn").performClick();
        host.follow();
        assertFalse(new File(lyrics, "alpha.lrc").exists());
        back();
        // The first four screen texts come before the folder rows; Lyrics now counts 1 file.
        assertEquals(List.of("Lyrics", "1 files", "More", "1 files"), screen().subList(4, 8));
        // The file goes from the disk while its database row stays.
        assertTrue(new File(lyrics, "beta_Bob.lrc").delete()); // removed behind the app's back
        clickRow("folder_list", "Lyrics");
        openRowMenu("beta_Bob", "Delete");
        host.find("delete_btn").performClick();
        host.follow();
        back();
        // Deleting the last row of Lyrics removes the folder row, leaving only More.
        assertEquals(List.of("More", "1 files"), screen().subList(4, 6));
    }

    @Test
    public void b5_b6_renameAndDeleteEndAlsoWhenTheDialogIsClosedMeanwhile() throws Exception {
        start();
        clickRow("folder_list", "Lyrics");
        // Rename: the user closes the dialog before the file work is done.
        java.util.concurrent.CountDownLatch go = holdBackgroundWork();
        openRowMenu("alpha", "Rename");
        find(host.windows()[0], EditText.class).setText("omega");
        find(host.windows()[0], com.google.android.material.button.MaterialButton.class).performClick();
        // The dialog is closed while the rename is still held back.
        back();
        // Releases the blocked task, so the rename runs with its dialog already gone.
        go.countDown();
        host.follow();
        assertTrue(new File(lyrics, "omega.lrc").exists());
        assertEquals(List.of("beta_Bob", "omega"), rowNames());

        // Delete: the same.
        go = holdBackgroundWork();
        openRowMenu("beta_Bob", "Delete");
        host.find("delete_btn").performClick();
        back();
        go.countDown();
        host.follow();
        assertFalse(new File(lyrics, "beta_Bob.lrc").exists());
        assertEquals(List.of("omega"), rowNames());
    }

    @Test
    public void b7_searchFiltersAsYouTypeAndSubmitNeedsANetwork() throws Exception {
        start();
        // The search action moves to the search result screen.
        menu(R.id.app_bar_search);
        assertEquals(R.id.searchResultFragment, dest());
        androidx.appcompat.widget.SearchView search = find(host.current.getWindow().getDecorView(),
                androidx.appcompat.widget.SearchView.class);
        // A single letter does not search; the list shows the empty-list text.
        search.setQuery("a", false); // too short: nothing is searched
        Host.idle();
        assertTrue(screen().toString(), screen().contains(host.app.getString(R.string.empty_list_text)));
        search.setQuery("am", false);
        Host.idle();
        // "am" matches only gamma; search rows show the full file name with its extension.
        assertEquals(List.of("gamma.lrc"), rowNames("search_list"));
        search.setQuery("a", false);
        // Queries typed without idling in between show only the last query's result.
        search.setQuery("be", false);
        Host.idle();
        assertEquals(List.of("beta_Bob.lrc"), rowNames("search_list"));
        android.net.ConnectivityManager network = (android.net.ConnectivityManager)
                host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // true submits the query; with no network a toast shows and the screen stays.
        search.setQuery("beta", true);
        Host.idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.searchResultFragment, dest());
        shadowOf(network).setActiveNetworkInfo(online);
        search.setQuery("beta", true);
        host.follow();
        // Once the network is back online, submitting opens the lyric displayer.
        assertEquals(R.id.lyricDisplayerFragment, dest());
    }

    @Test
    public void b8_mainMenuSettingsHelpAndClearingRecent() throws Exception {
        start();
        // Hidden on the library screen; toolbarItem rebuilds the menu before reading it.
        assertFalse(toolbarItem(R.id.action_recent).isVisible());
        menu(R.id.action_settings);
        assertEquals(R.id.settingsFragment, dest());
        back();
        menu(R.id.action_help);
        assertEquals(R.id.supportFragment, dest());
        back();
        // Gives the Recent list one row to clear.
        db(() -> dao().insert(new MediaFile(0, null, "saved.lrc", new File(lyrics, "saved.lrc").getAbsolutePath(),
                true, true, lyrics.getAbsolutePath(), false, true, null)));
        host.find("recent_btn").performClick();
        host.follow();
        assertEquals(List.of("saved"), rowNames());
        assertTrue(toolbarItem(R.id.action_recent).isVisible());
        // Clearing Recent empties the list.
        menu(R.id.action_recent);
        assertEquals(List.of(), rowNames());
        back();
        // Clearing Recent removes rows from that list only; the folder still counts 3 files.
        assertTrue(screen().toString(), screen().contains("3 files")); // the file itself stays
    }

    @Test
    public void b9_refreshRescansWithASnackbarUntilDone() throws Exception {
        start();
        // the first start's scan is over, and so is its message once its slide-out has run
        scanOver();
        // One more second lets the snackbar finish sliding out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(screen().toString(), screen().contains("2 files"));
        assertFalse(screen().toString(), screen().contains(host.app.getString(R.string.first_init_msg)));
        // A new file on disk that the database does not yet know.
        write(new File(lyrics, "delta.lrc"), "[00:01.00]Delta\n");
        menu(R.id.action_refresh);
        // Refresh shows the subsequent-scan snackbar at once, before the rescan runs.
        assertTrue(screen().toString(), screen().contains(host.app.getString(R.string.subsequent_init_msg)));
        // Android's part: the job scheduler runs the rescan once its 5 s delay is over
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) host.app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        // The first pending job is taken to be the rescan that WorkManager scheduled.
        android.app.job.JobInfo job = jobs.getAllPendingJobs().get(0);
        // The check is above 4000 ms, leaving a margin under the 5 s delay.
        assertTrue(job.getMinLatencyMillis() > 4000);
        // WorkManager keeps the work spec id in the job's extras; starting it by that id runs the
        // rescan without waiting out the delay.
        androidx.work.impl.WorkManagerImpl.getInstance(host.app).startWork(job.getExtras().getString("EXTRA_WORK_SPEC_ID"));
        host.follow();
        scanOver();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // delta is now counted: 3 files.
        assertTrue(screen().toString(), screen().contains("3 files"));
        assertFalse(screen().toString(), screen().contains(host.app.getString(R.string.subsequent_init_msg)));
    }

    @Test
    public void b10_anLrcOpenedFromOutsideShowsItsDetail() throws Exception {
        // The file lies outside the lyrics folder, in the cache dir.
        File outside = new File(host.app.getCacheDir(), "shared.lrc");
        write(outside, "[ti:Shared]\n[00:01.00]Shared line\n");
        // The intent names LyricList1Activity directly.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(outside))
                .setClassName(host.app, LyricList1Activity.class.getName());
        host.start(view);
        assertEquals(R.id.dialogLyricDetailFragment, dest());
        assertTrue(screen().toString(), screen().contains("Shared"));
        // a view intent without a file stays on the library
        host.start(new Intent(Intent.ACTION_VIEW).setClassName(host.app, LyricList1Activity.class.getName()));
        assertEquals(R.id.folder1Fragment, dest());
    }

    @Test
    public void b11_miniPlayerShowsWhileMusicPlaysAndOpensThePlayer() throws Exception {
        start();
        View bar = host.find("mini_player");
        // The mini player is hidden until something plays.
        assertEquals(View.GONE, bar.getVisibility());
        clickRow("folder_list", "Lyrics");
        // Opening a lyric and going back leaves a song current but not yet playing.
        clickRow("lyric_list", "beta_Bob");
        back();
        musicPlays();
        // The bar shows only once the playing state arrives.
        assertEquals(View.VISIBLE, bar.getVisibility());
        host.find("musicTitle").performClick();
        host.follow();
        assertEquals(R.id.playerFragment, dest());
        // The bar is hidden on the player screen.
        assertEquals(View.GONE, bar.getVisibility()); // the player has its own controls
    }

    @Test
    public void b12_autoSavePromptContinuesInTheComposerOrDiscards() throws Exception {
        // An auto.save file in the internal files dir makes the launch show the prompt.
        File autoSave = new File(host.app.getFilesDir(), "auto.save");
        write(autoSave, "[00:01.00]Saved one\n[00:02.00]Saved two\n");
        // launch, not start: start's back would close the prompt.
        host.launch();
        assertTrue(texts(host.windows()[0]).toString(),
                texts(host.windows()[0]).contains(host.app.getString(R.string.auto_save_body)));
        clickText(host.windows()[0], host.app.getString(R.string.auto_save_pos));
        // The positive button opens the composer with action AUTO_SAVE and the saved lines.
        assertTrue(host.current instanceof LyricComposerActivity);
        assertEquals("AUTO_SAVE", host.current.getIntent().getAction());
        List<String> composer = texts(host.current.getWindow().getDecorView());
        assertTrue(composer.toString(), composer.contains("Saved one") && composer.contains("Saved two"));
    }

    @Test
    public void b12_discardDeletesTheAutoSave() throws Exception {
        File autoSave = new File(host.app.getFilesDir(), "auto.save");
        write(autoSave, "[00:01.00]Saved one\n");
        host.launch();
        // The negative button deletes the file, shows a toast and stays on the library.
        clickText(host.windows()[0], host.app.getString(R.string.auto_save_neg));
        assertFalse(autoSave.exists());
        assertEquals("File discarded", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current instanceof LyricList1Activity);
    }

    @Test
    public void b13_ratingPromptLaterNeverAndRate() throws Exception {
        android.content.SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(host.app);
        // canAskRating is true and askWhen is a second in the past, so the prompt is due at
        // launch.
        prefs.edit().putBoolean("canAskRating", true).putLong("askWhen", System.currentTimeMillis() - 1000).apply();
        start();
        // A second of idle lets the delayed prompt appear.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        host.follow();
        assertEquals(R.id.dialogRatingFragment, dest());
        // A width above zero shows that the dialog has been laid out.
        assertTrue(host.find("btn_later").getWidth() > 0);
        host.find("btn_later").performClick();
        host.follow();
        // Later moves askWhen more than 17 hours ahead.
        assertTrue(prefs.getLong("askWhen", 0) > System.currentTimeMillis() + 17 * 3600_000L);
        assertEquals(R.id.folder1Fragment, dest());
        // Navigates straight to the prompt to stand in for its next showing.
        nav().navigate(R.id.action_rating); // the next time it asks
        host.follow();
        host.find("btn_rate").performClick();
        Host.idle();
        Intent store = shadowOf(host.current).getNextStartedActivity();
        // Rate opens the Play Store page and sets canAskRating to false.
        assertEquals("market://details?id=com.quarevan.lrcmakerpro", store.getDataString());
        assertFalse(prefs.getBoolean("canAskRating", true));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Each test is a new start of the app: the process-wide singletons that Robolectric keeps from
     * the test before (same sandbox) are dropped, as a new process would not have them.
     */
    @org.junit.After
    public void freshProcess() throws Exception {
        // Drops the process-wide singletons, as a new process would lack them.
        Host.reset();
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * Android's part of playing music: the media session tells the app's controller callback that
     * music plays (Robolectric does not carry a session's state to the controllers).
     */
    private void musicPlays() throws Exception {
        // The activity's callback is read by reflection and called directly.
        android.support.v4.media.session.MediaControllerCompat.Callback callback =
                org.robolectric.util.ReflectionHelpers.getField(host.current, "mediaCallback");
        // STATE_PLAYING at position 0 and speed 1.
        callback.onPlaybackStateChanged(new android.support.v4.media.session.PlaybackStateCompat.Builder()
                .setState(android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING, 0, 1f).build());
        host.follow();
    }

    private List<String> queue() {
        List<String> names = new ArrayList<>();
        // Names in playlist order, read from the LiveData's current value.
        for (com.quarevan.lrcmakerpro.model.MediaListItem l : com.quarevan.lrcmakerpro.database.repository.PlaylistManager
                .getInstance(host.app).getPlaylistLive().getValue()) names.add(l.getName());
        return names;
    }

    /** The app's background work waits until the test lets it go. */
    private java.util.concurrent.CountDownLatch holdBackgroundWork() {
        // One count releases it; each call makes a new latch.
        java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.ExecutorService one = Executors.newSingleThreadExecutor();
        // The single thread is taken by this waiting task, so every task submitted later queues
        // behind it.
        one.submit(() -> { go.await(); return null; });
        // Replaces the app's executor field by reflection.
        org.robolectric.util.ReflectionHelpers.setField(host.app, "executor", one);
        return go;
    }

    /** Starts the app and closes the folder-access prompt shown on each start (back), as a user does. */
    /** Waits, on a busy machine too, until the library scan (unique work "reader") has ended. */
    private void scanOver() throws Exception {
        // Idles at most 100 times; get(0) expects the unique work to exist, and isFinished covers
        // success, failure and cancellation.
        for (int i = 0; i < 100 && !androidx.work.WorkManager.getInstance(host.app)
                .getWorkInfosForUniqueWork("reader").get().get(0).getState().isFinished(); i++) {
            Host.idle();
        }
    }

    private void start() throws Exception {
        host.launch();
        // Closes the folder-access prompt when it shows.
        if (dest() == R.id.dialogAndroidRFragment) back();
    }

    private void back() throws Exception {
        // A showing dialog gets the back press first; otherwise the activity gets it.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.onBackPressed();
        else host.current.onBackPressed();
        host.follow();
    }

    private NavController nav() {
        return Navigation.findNavController(host.current, R.id.nav_host_main_fragment);
    }

    private int dest() {
        return nav().getCurrentDestination().getId();
    }

    private String title() {
        return ((Toolbar) host.find("toolbar")).getTitle().toString();
    }

    private android.view.MenuItem toolbarItem(int id) {
        Toolbar toolbar = (Toolbar) host.find("toolbar");
        // Invalidating and idling make the menu match the current screen.
        host.current.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar.getMenu().findItem(id);
    }

    private void menu(int id) throws Exception {
        Toolbar toolbar = (Toolbar) host.find("toolbar");
        // Runs the item as a tap on it would.
        toolbar.getMenu().performIdentifierAction(id, 0);
        host.follow();
    }

    private List<String> screen() {
        return texts(host.current.getWindow().getDecorView());
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Cuts everything up to and including the first ": " of each Host.texts entry, leaving
        // only the text.
        for (String t : Host.texts(v)) out.add(t.substring(t.indexOf(": ") + 2));
        return out;
    }

    private List<String> rowNames() {
        return rowNames("lyric_list");
    }

    private List<String> rowNames(String listId) {
        RecyclerView list = (RecyclerView) host.find(listId);
        List<String> out = new ArrayList<>();
        // A hidden list reads as empty, so an empty-list screen gives [].
        if (list.getVisibility() != View.VISIBLE) return out;
        // The first text of each row is its name; only attached children are read.
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)).get(0));
        return out;
    }

    private View rowView(String listId, String text) {
        RecyclerView list = (RecyclerView) host.find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The error lists the rows that are present.
        throw new AssertionError("no row " + text + " in " + rowNames(listId));
    }

    private void clickRow(String listId, String text) throws Exception {
        View row = rowView(listId, text);
        // Lyric rows are clicked on lyric_text, while folder rows without it are clicked on the
        // whole row.
        View lyric = row.findViewById(R.id.lyric_text);
        (lyric != null ? lyric : row).performClick();
        host.follow();
    }

    private void openRowMenu(String row, String entry) throws Exception {
        rowView("lyric_list", row).findViewById(R.id.action_button).performClick();
        host.follow();
        clickPopup(entry);
    }

    /** Swipes a row to the right with the finger, as on the screen. */
    private void swipeRight(View row) throws Exception {
        RecyclerView list = (RecyclerView) row.getParent();
        // Vertical middle of the row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each a tenth of the list's width further: with width 320, x
            // goes 42, 74 and so on up to 330.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        // Lifts at the list's full width, 110 ms after the finger went down.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // A second of idle lets the swipe animation and its callback finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        host.follow();
    }

    /** The entries of the showing popup menu (a window of its own). */
    private List<String> popupTexts() throws Exception {
        return texts(popupList());
    }

    private void clickPopup(String entry) throws Exception {
        clickPopup(entry, true);
    }

    /** Taps a popup entry; without follow, what the app starts is left for the test to read. */
    private void clickPopup(String entry, boolean follow) throws Exception {
        ListView list = popupList();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(entry)) {
                // Passes the row's position and id as a real tap would.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                if (follow) host.follow();
                return;
            }
        }
        throw new AssertionError("no popup entry " + entry + " in " + texts(list));
    }

    @SuppressWarnings("unchecked")
    private ListView popupList() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        // The root views of all windows, read from WindowManagerGlobal's singleton by reflection.
        List<View> views = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
        // Searches newest first, so the popup added last is found before older windows.
        for (int i = views.size() - 1; i >= 0; i--) {
            ListView l = find(views.get(i), ListView.class);
            // The window must be shown, so hidden windows that hold a list are skipped.
            if (l != null && views.get(i).isShown()) return l;
        }
        throw new AssertionError("no popup menu");
    }

    private void clickText(View root, String text) throws Exception {
        View v = findText(root, text);
        assertNotNull("no " + text + " in " + texts(root), v);
        v.performClick();
        host.follow();
    }

    private static View findText(View v, String text) {
        // contentEquals compares against the CharSequence without converting it to a String first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first, root included; the first match in child order wins, and null means none.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private MediaDao dao() {
        return LyricsDatabase.getInstance(host.app).mediaDao();
    }

    /** Runs database work off the main thread, as Room requires, and lets the screens update. */
    private <T> T db(Callable<T> work) throws Exception {
        // Each call uses a new thread; get blocks until done and rethrows a failure wrapped in
        // ExecutionException.
        T result = Executors.newSingleThreadExecutor().submit(work).get();
        host.follow();
        return result;
    }

    private int idOf(String name) throws Exception {
        // The id of the first search hit for the name.
        return db(() -> dao().searchMedia(name).get(0).getId());
    }

    private static void write(File f, String text) throws Exception {
        // Creates missing folders such as More.
        f.getParentFile().mkdirs();
        // Writes the text as UTF-8, replacing any existing file.
        Files.writeString(f.toPath(), text);
    }
}
