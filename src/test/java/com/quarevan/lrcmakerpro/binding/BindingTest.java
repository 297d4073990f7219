/*
 * Robolectric tests for two data-bound layouts. The first puts a PlaylistAdapter in a
 * RecyclerView, gives it two folder items, and forces an 800 by 1200 measure and layout so the
 * rows are created without a real frame. It then checks the second row's texts and that tapping
 * the row hands that item to the adapter's callback. The second inflates the lyric detail layout,
 * binds a LyricsViewModel and a listener that records clicked views, and checks that title and
 * offset changes reach the text views and that the edit button's click reaches the listener.
 */
package com.quarevan.lrcmakerpro.binding;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.PlaylistAdapter;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Layouts inflated through DataBindingUtil show their bound data and pass clicks on. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void folderRowsShowNameAndCountAndReportTheTappedFolder() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<MediaListItem> picked = new ArrayList<>();
        PlaylistAdapter adapter = new PlaylistAdapter(picked::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(800, 1200));
        // The assertions below expect the row to show only the last path segment, so
        // "/sdcard/Music" appears as "Music", and the count string with " files" appended, so "1"
        // appears as "1 files".
        List<MediaListItem> folders = new ArrayList<>(List.of(new MediaListItem(1, "/sdcard/Lyrics", "3"), new MediaListItem(2, "/sdcard/Music", "1")));
        adapter.setTracks(folders);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);

        View second = list.getChildAt(1);
        assertEquals("Music", ((TextView) second.findViewById(R.id.folder_name)).getText().toString());
        assertEquals("1 files", ((TextView) second.findViewById(R.id.folder_count)).getText().toString());
        second.performClick();
        assertEquals(List.of(folders.get(1)), picked);
    }

    @Test
    public void detailScreenFollowsTheViewModelAndPassesButtonClicks() throws Exception {
        new Host();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentLyricDetailBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.fragment_lyric_detail, null, false);
        binding.setLifecycleOwner(activity);
        LyricsViewModel vm = new LyricsViewModel(activity.getApplication());
        List<View> clicked = new ArrayList<>();
        binding.setViewModel(vm);
        binding.setClickListener(clicked::add);
        vm.getTitle().setValue("Rain");
        vm.getTimeOffset().setValue(250);
        // LiveData-bound fields are observed only because a lifecycle owner was set above.
        // executePendingBindings applies the queued changes now instead of on the next frame.
        binding.executePendingBindings();
        assertEquals("Rain", binding.songText.getText().toString());
        assertEquals(activity.getString(R.string.offset_value, 250), binding.offsetText.getText().toString());

        vm.getTitle().setValue("Snow");
        binding.executePendingBindings();
        assertEquals("Snow", binding.songText.getText().toString());

        binding.getRoot().findViewById(R.id.edit_btn).performClick();
        // The listener receives the clicked view itself, which for the edit_btn id is the
        // binding's editButton field.
        assertEquals(List.of(binding.editButton), clicked);
    }
}
