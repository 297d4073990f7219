/*
 * Drives the app's settings jobs end to end under Robolectric, acting as a user would: it taps
 * views by id or shown text, clicks menu items, taps preference rows, answers activities started
 * for a result and presses Back. A fake documents provider, registered under the external storage
 * authority, answers the folder picker's tree URIs. A primary storage volume backed by a directory
 * in the app's files dir lets picked trees appear as filesystem paths. Assertions read the default
 * SharedPreferences, the navigation host's fragment stack and the texts of every window. After
 * each test, static state in Host, ThemeManager and AppCompatDelegate is reset, so the next test
 * starts like a new process.
 */
package com.quarevan.lrcmakerpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.lyrics.ThemeManager;
import com.quarevan.lrcmakerpro.model.DirectoryItem;
import com.quarevan.lrcmakerpro.ui.lyrics.FileBrowserViewModel;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen's jobs, each run from the app's start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Android's external storage documents provider, serving the folder the test made up. */
    public static class Documents extends ContentProvider {
        /**
         * Raw DocumentsContract.Document column names (document id, display name, MIME type), in
         * the order each addRow below fills them.
         */
        static final String[] COLUMNS = {"document_id", "_display_name", "mime_type"};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            // For a children URI built from a tree, the segments run tree, tree id, document,
            // document id, children, so index 3 is the document id. A bare tree URI has only two
            // segments and yields the empty id.
            String doc = uri.getPathSegments().size() > 3 ? uri.getPathSegments().get(3) : "";
            // Every children query lists three files: two lyrics files whose extensions differ
            // only in case, and one text file. Only the Music document adds a subfolder, so Songs
            // has none and Music has exactly one.
            if (uri.getLastPathSegment().equals("children")) {
                c.addRow(new Object[]{doc + "/one.lrc", "one.lrc", "application/octet-stream"});
                c.addRow(new Object[]{doc + "/two.LRC", "two.LRC", "application/octet-stream"});
                c.addRow(new Object[]{doc + "/notes.txt", "notes.txt", "text/plain"});
                if (doc.equals("primary:Music")) c.addRow(new Object[]{doc + "/Old", "Old", DocumentsContract.Document.MIME_TYPE_DIR});
            } else {
                // Any query that is not for children is answered as a single directory named
                // Songs, whatever document was asked for.
                c.addRow(new Object[]{doc, "Songs", DocumentsContract.Document.MIME_TYPE_DIR});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The document ids name the primary volume, so they can map to folders under the storage
     * directory that start() registers for that volume.
     */
    static final Uri SONGS_TREE = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Songs");
    static final Uri MUSIC_TREE = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music");
    static final Uri SAVE_TREE = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Saved");

    /** Each test is a new start of the app: a new process keeps no singletons of the one before. */
    @org.junit.After
    public void freshProcess() throws Exception {
        Host.reset();
        // Puts the cached theme field back to -1, so no theme from the previous run stays in
        // memory.
        ReflectionHelpers.setStaticField(ThemeManager.class, "savedThemeRes", -1);
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // Undoes a night mode set by the theme test, so Dark does not carry over into later tests.
        ReflectionHelpers.setStaticField(AppCompatDelegate.class, "sDefaultNightMode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    /**
     * The volume and the provider must be registered before launch, because the first screen may
     * already resolve the stored folder.
     */
    private Host start() throws Exception {
        Host host = new Host();
        // The directory must exist to back the volume; the tests later expect picked folders to
        // show as this path plus the folder name.
        File storage = new File(host.app.getFilesDir(), "storage");
        storage.mkdirs();
        StorageManager sm = host.app.getSystemService(StorageManager.class);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", storage, "Internal", Process.myUserHandle(), "mounted")
                .setIsPrimary(true).build());
        Robolectric.setupContentProvider(Documents.class, "com.android.externalstorage.documents");
        host.launch();
        return host;
    }

    private static SharedPreferences prefs(Host host) {
        return PreferenceManager.getDefaultSharedPreferences(host.app);
    }

    /** The screens of the navigation host, the one on top last. */
    private static List<Fragment> screens(Host host) {
        // Assumes the current activity is a FragmentActivity hosting nav_host_main_fragment;
        // otherwise the cast or the lookup fails.
        return ((NavHostFragment) ((FragmentActivity) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_main_fragment)).getChildFragmentManager().getFragments();
    }

    private static Fragment shown(Host host) {
        List<Fragment> all = screens(host);
        // The child fragment manager lists fragments in the order they were added, so the last is
        // on top. An empty stack throws here.
        return all.get(all.size() - 1);
    }

    /**
     * Clicks through the activity's shadow, so the item is chosen without the overflow menu ever
     * being shown.
     */
    private static void menu(Host host, int id) throws Exception {
        shadowOf(host.current).clickMenuItem(id);
        host.follow();
    }

    /** Scrolls the settings list to the preference and taps its row. */
    private static void tapPreference(Host host, String key) throws Exception {
        tapPreference(host, key, 1);
    }

    /** Taps the preference's row the given number of times in quick succession. */
    private static void tapPreference(Host host, String key, int taps) throws Exception {
        // Keeps the last SettingsFragment in the stack. If none is present, settings stays null
        // and the next line throws.
        SettingsFragment settings = null;
        for (Fragment f : screens(host)) {
            if (f instanceof SettingsFragment) settings = (SettingsFragment) f;
        }
        RecyclerView list = settings.getListView();
        // The preference adapter implements PreferencePositionCallback, which maps a key to its
        // row; an unknown key gives no valid row.
        int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        // RecyclerView only creates view holders for rows it has laid out. Scrolling and then
        // measuring and laying out at 1080x1920 makes the row's holder exist, so
        // findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // All taps land before follow() runs, so nothing queued by the first tap can happen before
        // the second, as with a quick double tap.
        for (int i = 0; i < taps; i++) list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        host.follow();
    }

    /** The next activity started for a result (plain starts, with no request code, are passed over). */
    private static ShadowActivity.IntentForResult nextRequest(Host host) {
        ShadowActivity.IntentForResult next;
        // Robolectric records a plain startActivity with request code -1, so negative codes are
        // skipped. The result is null once the queue is empty.
        do {
            next = shadowOf(host.current).getNextStartedActivityForResult();
        } while (next != null && next.requestCode < 0);
        return next;
    }

    /** Answers the system picker the app started last, as the user picking a folder would. */
    private static Intent answerPicker(Host host, int result, Uri picked) throws Exception {
        ShadowActivity.IntentForResult asked = nextRequest(host);
        assertNotNull(asked);
        // A cancelled answer carries no data intent, the same as a user backing out of the picker.
        shadowOf(host.current).receiveResult(asked.intent, result, picked == null ? null : new Intent().setData(picked));
        host.follow();
        return asked.intent;
    }

    /** The Back key: the showing dialog takes it first, else the activity. */
    private static void back(Host host) throws Exception {
        // The latest dialog may already be dismissed, so only a dialog that is still showing takes
        // the key.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.onBackPressed();
        else host.current.onBackPressed();
        host.follow();
    }

    /** Taps the view showing this text: a button, or a row of a list such as a choice dialog's. */
    private static void tapText(Host host, String text) throws Exception {
        // Windows are searched in order, dialogs included, and only the first match is tapped.
        for (View w : host.windows()) {
            View v = findText(w, text);
            if (v == null) continue;
            // Rows of an AdapterView, such as a choice dialog's list, react to item clicks rather
            // than view clicks. performItemClick reaches the list's OnItemClickListener with the
            // row's position and id.
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            } else {
                v.performClick();
            }
            host.follow();
            return;
        }
        throw new AssertionError("no view shows " + text + ": " + texts(host));
    }

    private static View findText(View v, String text) {
        // An invisible or gone view hides its whole subtree, so text that is present but not shown
        // is never tapped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact and case-sensitive on the view's whole text.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void later(long millis) throws Exception {
        // Advances the main looper's clock by the given time and runs the tasks that fall due,
        // such as delayed dialogs and timeouts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        Host.idle();
    }

    private static void tap(Host host, String id) throws Exception {
        host.find(id).performClick();
        host.follow();
    }

    /** A returning user above Q who has already given the lyrics folder. */
    private Host startReturning() throws Exception {
        // Written to the application's preferences before Host is built, so the launch already
        // sees the folder as given. The first test shows that picking a folder sets this same
        // flag.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("r_perm", true).apply();
        return start();
    }

    private static String texts(Host host) {
        StringBuilder b = new StringBuilder();
        for (View w : host.windows()) b.append(Host.texts(w)).append('\n');
        return b.toString();
    }

    @Test
    public void folderAccessAboveQStoresTheFolderAndRescansIt() throws Exception {
        Host host = start();
        // A first start above Q opens the folder-access dialog. The user backs out of the picker.
        tap(host, "read_directory");
        // Backing out still proves the dialog asked for a document tree, and it stores no folder.
        Intent asked = answerPicker(host, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.getAction());
        assertNull(prefs(host).getString("sd_directory", null));

        // Then picks the Songs folder (two lyrics and a text file): it is stored, shown and scanned.
        tap(host, "read_directory");
        answerPicker(host, Activity.RESULT_OK, SONGS_TREE);
        // primary:Songs resolves through the primary volume to the storage directory plus /Songs.
        String storage = new File(host.app.getFilesDir(), "storage").getAbsolutePath();
        assertTrue(texts(host), texts(host).contains("Lyrics are read from: " + storage + "/Songs"));
        assertEquals(SONGS_TREE.toString(), prefs(host).getString("sd_directory", null));
        assertTrue(prefs(host).getBoolean("r_perm", false));
        back(host);
        // Of one.lrc, two.LRC and notes.txt, two are counted, so lyrics match by extension without
        // regard to case and the text file is left out.
        assertTrue(texts(host), texts(host).contains("MaterialTextView: Songs, MaterialTextView: 2 files"));

        // From settings the dialog also offers the save folder.
        menu(host, R.id.action_settings);
        tapPreference(host, "lyrics_location");
        tap(host, "write_directory");
        answerPicker(host, Activity.RESULT_OK, SAVE_TREE);
        assertTrue(texts(host), texts(host).contains("Lyrics are saved to: " + storage + "/Saved"));
        // The save folder is stored under its own key, separate from the read folder in
        // sd_directory.
        assertEquals(SAVE_TREE.toString(), prefs(host).getString("lyrics_uri", null));
        // The Songs folder is still where lyrics are read from, so its grant stays.
        assertTrue(com.quarevan.lrcmakerpro.lyrics.MediaUris.hasPersistedPermission(host.app, SONGS_TREE));
    }

    @Test
    public void folderChooserListsTheSubfoldersOfThePickedFolder() throws Exception {
        // Needs no launch: the view model is built on the application and reads the fake provider
        // directly.
        Host host = new Host();
        Robolectric.setupContentProvider(Documents.class, "com.android.externalstorage.documents");
        FileBrowserViewModel browser = new FileBrowserViewModel(host.app);
        browser.openTree(MUSIC_TREE);
        List<DirectoryItem> shown = browser.getEntries().getValue();
        // Music's children are three files and the Old folder, and only the folder is listed, so
        // the chooser shows subfolders alone.
        assertEquals(1, shown.size());
        assertEquals("Old", shown.get(0).getName());
    }

    @Test
    public void themeAppliesAndStaysAfterARestart() throws Exception {
        Host host = startReturning();
        menu(host, R.id.action_settings);
        tapPreference(host, "curr_theme");
        tapText(host, "Dark");
        // Dark is stored as the string "1" and is applied at once through AppCompatDelegate's
        // default night mode.
        assertEquals("1", prefs(host).getString("curr_theme", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A restart: a new process has no theme in memory; the stored choice is applied again.
        freshProcess();
        host = new Host();
        host.launch();
        // A returning user with the folder already given lands directly on LyricList1Activity.
        assertTrue(host.current instanceof LyricList1Activity);
        assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES,
                host.current.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void floatingLyricsAskForTheOverlayPermission() throws Exception {
        Host host = startReturning();
        menu(host, R.id.action_settings);
        // Without the permission the switch stays off and the app asks; Cancel leaves it off.
        tapPreference(host, "hud");
        tapText(host, "Cancel");
        // Cancel starts no activity for a result, and the switch stays off.
        assertNull(nextRequest(host));
        assertFalse(prefs(host).getBoolean("hud", false));

        tapPreference(host, "hud");
        tapText(host, "Enable");
        // The permission is granted before the result arrives. The result code is a cancel, so the
        // switch turning on depends on the permission check, not on the code.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // the user allows it there
        Intent asked = answerPicker(host, Activity.RESULT_CANCELED, null);
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // The request targets this app's own package, so the system opens the overlay setting for
        // this app.
        assertEquals("package:com.quarevan.lrcmakerpro", asked.getDataString());
        assertTrue(prefs(host).getBoolean("hud", false));
    }

    @Test
    public void aQuickDoubleTapOpensOneScreen() throws Exception {
        // Set before start, so the settings screen shows the upgrade menu item.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("user_ultra", true).apply(); // the ultra level shows the upgrade item
        Host host = startReturning();
        menu(host, R.id.action_settings);
        // Both clicks land before follow(), yet only one DialogProFragment ends up on the stack.
        shadowOf(host.current).clickMenuItem(R.id.action_pro);
        shadowOf(host.current).clickMenuItem(R.id.action_pro);
        host.follow();
        assertTrue(shown(host) instanceof DialogProFragment);
        assertEquals(1, screens(host).stream().filter(f -> f instanceof DialogProFragment).count());
        back(host);

        // Two quick taps on the hud row, which needs the overlay permission, leave only one
        // DialogGeneric1Fragment.
        tapPreference(host, "hud", 2);
        assertEquals(1, screens(host).stream().filter(f -> f instanceof DialogGeneric1Fragment).count());
    }

    @Test
    public void proPurchaseStaysUnpaidUntilTheTestApprovesIt() throws Exception {
        Host host = startReturning();
        menu(host, R.id.action_settings);
        tapPreference(host, "buy_msg");
        assertTrue(shown(host) instanceof DialogProFragment);
        // recreate() replaces the activity instance. The shadow's controller holds the new one, so
        // host.current is pointed at it before anything else reads it.
        host.current.recreate(); // the user turns the phone
        Host.idle();
        host.current = ((org.robolectric.android.controller.ActivityController<?>)
                ReflectionHelpers.getField(shadowOf(host.current), "controller")).get();
        host.follow();
        // Both prices are shown again after the recreate.
        assertTrue(texts(host), texts(host).contains("MaterialTextView: $2.99"));
        assertTrue(texts(host), texts(host).contains("MaterialTextView: $4.99"));

        // The billing service ends the flow unpaid: nothing unlocks.
        tap(host, "buy_premium");
        assertFalse(prefs(host).getBoolean("premium", false));
        back(host);
        tapPreference(host, "ads_block");
        assertFalse(prefs(host).getBoolean("ads_block", false));
        // While locked, ads_block is not switched on; tapping it opens DialogProFragment instead.
        assertTrue(shown(host) instanceof DialogProFragment);

        // Only the test's own approval records a purchase.
        com.android.billingclient.api.BillingClient.approveNextPurchaseFlowForTest();
        tap(host, "buy_gold");
        assertTrue(shown(host) instanceof DialogPurchaseSuccess);
        assertTrue(prefs(host).getBoolean("premium", false));
        // The gold purchase sets both premium and user_ultra.
        assertTrue(prefs(host).getBoolean("user_ultra", false));
        // After 2000 ms of clock time the success dialog has given way to DialogProFragment.
        later(2000);
        assertTrue(shown(host) instanceof DialogProFragment);
        back(host);
        tapPreference(host, "ads_block");
        // Once paid, ads_block switches on in place and the settings screen stays on top.
        assertTrue(shown(host) instanceof SettingsFragment);
        assertTrue(prefs(host).getBoolean("ads_block", false));
    }

    @Test
    public void feedbackNeedsMoreThanFiftyCharactersAndGoesToEmail() throws Exception {
        Host host = startReturning();
        menu(host, R.id.action_settings);
        tapPreference(host, "feedback");
        android.widget.EditText input = (android.widget.EditText) host.find("msgContainer");
        input.setText("The timing button is late.");
        tap(host, "submit_btn");
        // The 26-character message is rejected with an input error, and no activity starts.
        assertEquals("Please write at least 50 characters", String.valueOf(input.getError()));
        assertNull(shadowOf(host.current).peekNextStartedActivity());

        // 72 characters, above the 50-character limit.
        String text = "The timing button is late by half a second on every line of a long song.";
        input.setText(text);
        host.find("submit_btn").performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT.
        Intent mail = shadowOf(host.current).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto's scheme-specific part is the address followed by a subject query. Splitting
        // on the literal subject and body separator gives the address in parts[0] and the body in
        // parts[1].
        String[] parts = mail.getData().getSchemeSpecificPart().split("\\?subject=Feedback&body=");
        assertEquals("feedback@support.example", parts[0]);
        String body = parts[1];
        // The body opens with the user's text and a newline, followed by the app name with its
        // version and a device line.
        assertTrue(body, body.startsWith(text + "\n"));
        assertTrue(body, body.contains("LRC Maker Pro (1.0)"));
        assertTrue(body, body.contains("Device: " + android.os.Build.BRAND + " " + android.os.Build.MODEL));
    }

    @Test
    public void helpShowsTheAssetPageAndBackWalksItsHistory() throws Exception {
        Host host = startReturning();
        menu(host, R.id.action_help);
        // The help screen's root view is the WebView itself, and it starts by loading the asset
        // page.
        android.webkit.WebView web = (android.webkit.WebView) shown(host).getView();
        String help = "file:///android_asset/help.html";
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        String page = new String(host.app.getAssets().open("help.html").readAllBytes(), "UTF-8");
        String link = "https://privacy.example/privacy_policy";
        // The asset page has an element with id ultra and the privacy link, so the later steps
        // rely on real content.
        assertTrue(page.contains("id=\"ultra\"") && page.contains("href=\"" + link + "\""));

        // The WebView's part: the page loads; the app then removes the premium-only part.
        shadowOf(web).pushEntryToHistory(help);
        // The Robolectric WebView does not run pages, so the page-finished callback is fired by
        // hand. The app then loads a script that removes the ultra element, which shows as the
        // last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, help);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("document.getElementById('ultra');element.parentNode.removeChild(element);"));
        // The user follows the link; Back returns to the help page, and Back again leaves help.
        shadowOf(web).pushEntryToHistory(link);
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        // Back first steps back through the WebView's history, leaving the help page showing while
        // FAQFragment stays on top.
        back(host);
        assertEquals(help, web.getUrl());
        assertTrue(shown(host) instanceof FAQFragment);
        // With no history left, Back leaves help and returns to FolderFragment1.
        back(host);
        assertTrue(shown(host) instanceof FolderFragment1);
    }

    @Test
    public void ratingDialogOpensTheStorePageOnce() throws Exception {
        // The rating is allowed, and its time has passed a second ago.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("canAskRating", true).putLong("askWhen", System.currentTimeMillis() - 1000).apply();
        Host host = startReturning();
        // The rating dialog appears after a delay, so the clock is moved on by 1000 ms.
        later(1000);
        assertTrue(shown(host) instanceof DialogRatingFragment);
        host.find("btn_rate").performClick();
        Intent store = shadowOf(host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page opened is this app's own listing.
        assertEquals("market://details?id=com.quarevan.lrcmakerpro", store.getDataString());
        host.follow();
        assertTrue(shown(host) instanceof FolderFragment1);
        // The flag is cleared after rating, so the dialog is not offered again.
        assertFalse(prefs(host).getBoolean("canAskRating", true));
    }
}
