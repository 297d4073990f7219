/*
 * Lists library records, with swipe-to-delete, a timed undo, and opening of finished downloads. A
 * swipe removes the row from RecordAdapter at once and asks the view model to delete it 3000 ms
 * later through commitDeleteTask. Undo cancels that task and reinserts the item at its old
 * position. Only one delete is pending at a time: a new swipe commits the previous one
 * immediately, and onDestroyView commits any that are still waiting. Tapping a record asks the
 * view model to load it, and a non-null getLyricResult either navigates to the detail graph or
 * reports a missing file.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.material.snackbar.Snackbar;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.RecordAdapter;
import com.quarevan.lrcmakerpro.binding.DownloadsBinding;
import com.quarevan.lrcmakerpro.database.file.LibraryItem;
import com.quarevan.lrcmakerpro.lyrics.TextPatterns;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsLibraryViewModel;

public class DownloadsFragment extends Fragment {
    private DownloadsBinding binding;
    private LyricsLibraryViewModel viewModel;

    /* private variables for undoing removal */
    private LibraryItem pendingDeleteItem;
    private Handler handler;
    /**
     * -1 means no delete is pending; any other value is the index the item was removed from, which
     * Undo reinserts at.
     */
    private int pendingDeletePosition = -1;

    // Swipe left or right to delete
    private ItemTouchHelper.SimpleCallback swipeToDeleteCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The index is passed along so Undo can put the record back where it was.
            int position = viewHolder.getAdapterPosition();
            LibraryItem libraryItem = binding.getAdapter().removeRecord(position);
            scheduleDelete(libraryItem, position);
        }
    };
    private void scheduleDelete(LibraryItem item, int position) {
        if(item == null)
            return;
        if(handler == null)
            handler = new Handler();
        // The earlier pending item is deleted at once, before its fields are overwritten, so it is
        // not silently dropped.
        if(pendingDeletePosition != -1) {
            cancelPendingDelete();
            pendingDeletePosition = -1;
            viewModel.deleteLyric(pendingDeleteItem);
        }
        pendingDeletePosition = position;
        pendingDeleteItem = item;

        handler.postDelayed(commitDeleteTask, 3000);

        Snackbar snackbar = Snackbar.make(requireView(), "Item deleted", Snackbar.LENGTH_LONG);
        // Reads the pending fields at click time, so it restores whichever item is pending at that
        // moment.
        snackbar.setAction("Undo", view -> {
            cancelPendingDelete();
            binding.getAdapter().insertRecord(pendingDeletePosition, pendingDeleteItem);
            pendingDeletePosition = -1;
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }

    // Commits the delete
    private final Runnable commitDeleteTask = () -> {
        // Cleared first so that onDestroyView and the next swipe see nothing pending; the null
        // checks skip the delete once the fields have been released.
        pendingDeletePosition = -1;
        if(viewModel != null && pendingDeleteItem != null)
            viewModel.deleteLyric(pendingDeleteItem);
    };

    private void cancelPendingDelete() {
        if(handler != null) {
            handler.removeCallbacks(commitDeleteTask);
        }
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.app_bar_search).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = (new ViewModelProvider(this)).get(LyricsLibraryViewModel.class);
        // Declare the adapter and pass it the ArrayList
        final RecordAdapter recordAdapter = new RecordAdapter(item -> {
            // getStatus works as a status code: 0 opens only if the saved path is an integer, 1
            // and 4 are not downloaded yet, 2 failed, and anything else is ignored.
            switch (item.getStatus()) {
                case 0:
                    if (TextPatterns.isInteger(item.getSavedPath()))
                        viewModel.loadLyricState(item);
                    else
                        showToast("File no longer available");
                    break;
                case 1:
                case 4:
                    showToast("File has not been downloaded yet!");
                    break;
                case 2:
                    showToast("Failed to download file");
                    break;
                default:
                    break;
            }
        });

        // Find the view by its id that was set in fragment_downloads.xml
        final RecyclerView recyclerView = binding.recyclerView;
        // Row dividers: a line between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        // Adapter updates do not change the RecyclerView's own size, so it can skip relayout of
        // itself.
        recyclerView.setHasFixedSize(true);
        binding.setAdapter(recordAdapter);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // Attach swipe touch helper
        ItemTouchHelper swipeToDeleteHelper = new ItemTouchHelper(swipeToDeleteCallback);
        swipeToDeleteHelper.attachToRecyclerView(binding.recyclerView);

        // Every new entries list replaces the adapter's records.
        viewModel.getEntries().observe(getViewLifecycleOwner(), recordAdapter::setRecords);
        viewModel.getLyricResult().observe(getViewLifecycleOwner(), result -> {
            if(result != null) {
                // An index of -1 is treated as a missing file; any other index is passed with the
                // text as navigation arguments.
                if(result.getIndex() != -1) {
                    DownloadDirections.DetailGraphDirection action = DownloadDirections.actionDetailGraph(result.getIndex(),result.getText());
                    final NavController navController = NavHostFragment.findNavController(this);
                    navController.navigate(action);
                } else {
                    showToast("File no longer available");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DownloadsBinding.inflate(inflater, container, false);

        // Inflate the layout for this fragment
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // clearResult runs while the view model reference is still held, before it is nulled
        // below.
        if (viewModel != null) viewModel.clearResult();
        // A delete still waiting for its timer is committed now, while the view model is held.
        if (pendingDeletePosition != -1) {
            // The timer is cancelled before the synchronous run, so the delete cannot happen a
            // second time.
            cancelPendingDelete();
            commitDeleteTask.run();
        }
        super.onDestroyView();
        viewModel = null;
        binding = null;
        pendingDeleteItem = null;
    }
}
