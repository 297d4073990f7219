/*
 * Bottom sheet for choosing an audio track, either from the device media store searched by title
 * or from another app through the system document chooser. Text typed into the search field
 * updates queryLiveData, whose observer runs searchMusic on the application's executor; results
 * come back to the main thread through postResults into MusicListAdapter. A tapped track or picked
 * document becomes a Uri that navigateWithUri passes back, through LyricComposerViewModel or
 * through the previous back stack entry. onCreateView must run before onViewCreated, since it
 * creates the binding and queryLiveData used there.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.MusicListAdapter;
import com.quarevan.lrcmakerpro.binding.FragmentMusicListDialogBinding;
import com.quarevan.lrcmakerpro.database.repository.LyricComposerViewModel;
import com.quarevan.lrcmakerpro.model.MusicItem;

import java.util.ArrayList;
import java.util.List;

public class MusicListDialogFragment extends BottomSheetDialogFragment {

    private FragmentMusicListDialogBinding binding;
    private MusicListAdapter adapter;
    /**
     * Bound to the search input through setSearchText; created in onCreateView and dropped in
     * onDestroyView.
     */
    private MutableLiveData<String> queryLiveData;

    private void launchFilePicker() {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only audio MIME types are offered; the result comes back to onActivityResult with
        // request code 1001.
        intent.setType("audio/*");

        try {
            startActivityForResult(Intent.createChooser(intent, "Select Audio "), 1001);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No application found to choose file", Toast.LENGTH_SHORT).show();
        }
    }

    private void searchMusic(final String query) {
        // Runs on the executor from MyApplication; requireActivity is called inside the task and
        // throws IllegalStateException if the fragment is no longer attached by then.
        final Runnable runnable = () -> {
            //get local music files
            final Context context = requireActivity().getApplicationContext();
            final String[] projection = {
                    MediaStore.Audio.Media._ID,// audio id
                    MediaStore.Audio.Media.TITLE,// title
            };
            // The loop below caps the result at 150 rows: recent media providers refuse a LIMIT in
            // the sort order.
            final String orderBy = MediaStore.Audio.Media.TITLE + " ASC";
            final String[] values;
            final String selection;
            // A null or one-character query lists all tracks, e.g. "a" applies no filter while
            // "ab" matches any title containing ab.
            if (query != null && query.length() > 1) {
                selection = MediaStore.Audio.Media.TITLE + " LIKE ?";
                // The query goes in as a bound argument, so quotes in it cannot break the SQL, but
                // % and _ typed by the user still act as LIKE wildcards.
                values = new String[]{"%" + query + "%"};
            } else {
                values = null;
                selection = null;
            }
            List<MusicItem> items = null;
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, values, orderBy)) {
                // If query returns null, items stays null and postResults hands null to the
                // adapter.
                if (cursor != null) {
                    final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                    final int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);

                    // Room for one more than the 150-row cap, to fit the placeholder, e.g. 500
                    // matching rows gives a capacity of 151.
                    items = new ArrayList<>(Math.min(cursor.getCount(), 150) + 1);
                    while (items.size() < 150 && cursor.moveToNext()) {
                        final long audioId = cursor.getLong(idIndex);
                        final String title = cursor.getString(titleIndex);
                        items.add(new MusicItem(title, audioId));
                    }
                    // a full page gets a trailing placeholder item
                    if (items.size() == 150) items.add(new MusicItem(null, -1L));
                }
            }
            postResults(items);
        };
        ((MyApplication) requireActivity().getApplication()).execute(runnable);
    }

    private void hideKeyboard() {
        binding.searchInput.clearFocus();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window dialogWindow = dialog.getWindow();
            // SOFT_INPUT_STATE_HIDDEN replaces the whole soft input mode, including the
            // ADJUST_RESIZE set in onCreateView.
            if (dialogWindow != null) dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void postResults(final List<MusicItem> items) {
        requireActivity().runOnUiThread(() -> {
            // Results that arrive while the sheet is hidden or not resumed are dropped, so the
            // adapter is not touched after onDestroyView has set it to null.
            if (isVisible() && isResumed()) adapter.setItems(items);
        });
    }

    private void onMusicSelected(final long audioId) {
        if (audioId != -1L) {
            hideKeyboard();
            final Uri file = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
            navigateWithUri(file);
        } else
            Toast.makeText(getActivity(), "Please select music file from \"File Explorer\" below.", Toast.LENGTH_LONG).show();
    }

    private void navigateWithUri(final Uri file) {
        // In LyricComposerActivity the Uri is handed over through the activity-scoped
        // LyricComposerViewModel. Elsewhere it is stored as a string under "music" in the previous
        // destination's saved state before navigating back.
        if (requireActivity() instanceof LyricComposerActivity) {
            new ViewModelProvider(requireActivity()).get(LyricComposerViewModel.class).setSavedUri(file);
            // Closes the sheet; no navigation happens on this path.
            dismiss();
        } else {
            final NavController controller = NavHostFragment.findNavController(this);
            final NavBackStackEntry entry = controller.getPreviousBackStackEntry();
            if (entry != null) {
                final SavedStateHandle savedStateHandle = entry.getSavedStateHandle();
                // The Uri is stored as its string form.
                savedStateHandle.set("music", file.toString());
            }
            controller.navigateUp();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView trackList = binding.trackList;
        // The binding's click listener opens the document chooser.
        binding.setClickListener((v) -> launchFilePicker());
        binding.setSearchText(queryLiveData);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        adapter = new MusicListAdapter((audioId) -> onMusicSelected(audioId));
        trackList.setAdapter(adapter);
        trackList.setHasFixedSize(true);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        trackList.addItemDecoration(itemDecoration);

        queryLiveData.observe(getViewLifecycleOwner(), (query) -> {
            // Empty or null queries start no search and leave the current list as it is; the first
            // full list comes from searchMusic(null) below.
            if (query != null && query.length() > 0) searchMusic(query);
        });
        searchMusic(null);

        //prompt keyboard
        binding.searchInput.post(() -> {
            if (binding != null && binding.searchInput != null) {
                binding.searchInput.requestFocus();
                final InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(binding.searchInput.findFocus(), 0);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 is used; a cancelled pick leaves the sheet
        // open.
        if (requestCode == 1001 & resultCode == Activity.RESULT_OK) {
            if (data != null) {//selected file
                final Uri file = data.getData();
                if (file != null) navigateWithUri(file);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        adapter = null;
        queryLiveData = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A DialogFragment has already created its dialog by the time onCreateView runs, so its
        // window and show listener can be set up here.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window dialogWindow = dialog.getWindow();
            // ADJUST_RESIZE shrinks the window when the keyboard opens so the list stays above it.
            if (dialogWindow != null) dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            dialog.setOnShowListener((di) -> {
                final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) di;
                final View bottomSheetInternal = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheetInternal != null) {
                    // Expands the sheet fully when it is shown rather than stopping at its default
                    // peek height.
                    BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
        binding = FragmentMusicListDialogBinding.inflate(inflater, container, false);
        queryLiveData = new MutableLiveData<>();
        return binding.getRoot();
    }
}
