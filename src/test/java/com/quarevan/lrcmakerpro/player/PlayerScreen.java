/*
 * Drives the app as a user does to reach the player, and reads what the user sees there. The
 * constructor writes the lyric files, starts the app through Host, dismisses the first-start
 * dialog, opens the first folder and then the named lyric. It then pauses the Choreographer so
 * that frames follow the looper clock. Every action ends with play, which moves that clock in 50
 * ms steps so the music and the lyric scrolling stay in step. Views are looked up by id name
 * through host.find, and the current line is read from the activity's LyricsViewModel.
 */
package com.quarevan.lrcmakerpro.player;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.model.LyricEntry;
import com.quarevan.lrcmakerpro.service.MusicService1;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The way to the player as a user goes, and what a user sees and does there. */
final class PlayerScreen {
    /**
     * Every lookup and every window or service this class reaches goes through host.
     */
    final Host host;

    /** Starts the app with the lyric files (name, text pairs) and opens the lyric named first. */
    PlayerScreen(File folder, String open, String... files) throws Exception {
        // files holds name and text pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i += 2) Files.writeString(new File(folder, files[i]).toPath(), files[i + 1]);
        host = new Host();
        host.putLyrics(folder);
        host.launch();
        ShadowDialog.getLatestDialog().cancel(); // Back on the folder-access dialog of the first start
        host.follow();
        ((RecyclerView) host.find("folder_list")).getChildAt(0).performClick();
        host.follow();
        open(open);
        // From here frames come with the clock, as on a device, so the music and the lyric
        // scrolling keep the same time.
        ShadowChoreographer.setPaused(true);
        play(100);
    }

    /** Taps a lyric of the list, which opens the player. */
    void open(String lyric) throws Exception {
        RecyclerView list = (RecyclerView) host.find("lyric_list");
        // Every row whose text equals the name is clicked. If nothing matches, no error is raised
        // and the next lookup is the first to fail.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.lyric_text);
            if (name.getText().toString().equals(lyric)) name.performClick();
        }
        host.follow();
        play(100);
    }

    /** Lets the app run for ms of the clock (the music plays on). */
    void play(long ms) throws Exception {
        // The time passes in steps of at most 50 ms: 120 runs as 50, 50 and 20, and 0 runs
        // nothing.
        for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
    }

    void tap(String id) throws Exception {
        View v = host.find(id);
        if (v == null) throw new IllegalArgumentException("no view " + id);
        v.performClick();
        host.follow();
        play(100);
    }

    /** Presses a view for ms of the clock, then lets go. */
    void hold(String id, long ms) throws Exception {
        View v = host.find(id);
        // The down and the up share downTime t, so a hold of 0 ms is a plain tap. The 50 ms
        // afterwards lets the release take effect.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        play(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        play(50);
    }

    /** Taps the entry with this title in the showing popup menu. */
    void menu(String title) throws Exception {
        // Entries are found in the latest popup window and matched by contained text, so the first
        // entry that contains the title wins.
        ListView list = first(shadowOf(host.app).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).toString().contains(title)) {
                // performItemClick calls the list's item listener, as a real tap would.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                play(100);
                return;
            }
        }
        throw new IllegalArgumentException("no menu entry " + title);
    }

    /** The first view of a type under v. */
    static <T extends View> T first(View v, Class<T> type) {
        // The search is depth-first and checks the view itself before its children. It returns
        // null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text, in the dialog first. */
    void tapText(String text) throws Exception {
        // The windows are searched in order, and the first view whose text matches is tapped.
        for (View w : host.windows()) {
            ArrayList<View> found = new ArrayList<>();
            w.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                found.get(0).performClick();
                host.follow();
                play(100);
                return;
            }
        }
        throw new IllegalArgumentException("no view showing " + text);
    }

    /** Types into the first text field of the showing dialog. */
    void type(String text) throws Exception {
        // setText replaces what the field held before.
        first(host.windows()[0], EditText.class).setText(text);
        host.follow();
        play(100);
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    boolean shown(String id) {
        return host.find(id).getVisibility() == View.VISIBLE;
    }

    LyricsViewModel vm() {
        // The provider on the current activity returns the view model stored for that activity.
        return new ViewModelProvider((FragmentActivity) host.current).get(LyricsViewModel.class);
    }

    MusicService1 service() {
        // The first entry of host.services, which this cast expects to hold the music service.
        return (MusicService1) host.services.values().iterator().next().get();
    }

    /** The highlighted lyric line, or "" when none is. */
    String currentLine() {
        // The first selected entry wins. A null list throws NullPointerException.
        for (LyricEntry e : vm().getLyricLines().getValue()) if (e.isSelected()) return e.getText();
        return "";
    }

    /** Touches a list: down at (x, y) of a row's child view, moves by (dx, dy) in steps, lifts. */
    void touch(RecyclerView list, View start, float dx, float dy) throws Exception {
        int[] rv = new int[2], v = new int[2];
        list.getLocationOnScreen(rv);
        start.getLocationOnScreen(v);
        // The down point is the centre of start, in coordinates relative to the list.
        float x = v[0] - rv[0] + start.getWidth() / 2f, y = v[1] - rv[1] + start.getHeight() / 2f;
        // An off-screen bitmap the size of the list, so each drawn frame goes through the list's
        // drawing code.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms apart, each a tenth of the way: at i = 5 the pointer is at x + dx / 2.
        for (int i = 1; i <= 10; i++) {
            play(16);
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            list.draw(canvas); // the frame the screen shows
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // One second lets any fling or scroll animation settle after the lift.
        play(1000);
        host.follow();
        play(100);
    }

    /** The texts of a list's rows, in order. */
    List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Every adapter position must have a bound view holder, that is, be laid out, or this
        // throws NullPointerException.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.addAll(Host.texts(list.findViewHolderForAdapterPosition(i).itemView));
        return out;
    }

    RecyclerView lines() {
        return (RecyclerView) host.find("player_subs");
    }
}
