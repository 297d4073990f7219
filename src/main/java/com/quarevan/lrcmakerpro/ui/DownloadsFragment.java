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
import androidx.lifecycle.c0;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g;
import androidx.recyclerview.widget.j;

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
     * -1 means no delete is waiting.
     */
    private int pendingDeletePosition = -1;

    // Swipe left or right to delete
    private j.i swipeToDeleteCallback = new j.i(0, 12) {
        @Override
        public boolean y(RecyclerView rv, RecyclerView.d0 vh, RecyclerView.d0 target) {
            return false;
        }

        @Override
        public void B(RecyclerView.d0 viewHolder, int direction) {
            // The row leaves the adapter at once; the database delete waits for commitDeleteTask.
            int position = viewHolder.j();
            LibraryItem libraryItem = binding.getAdapter().removeRecord(position);
            scheduleDelete(libraryItem, position);
        }
    };
    /**
     * Only one delete is pending at a time. A swipe during the wait commits the earlier item
     * immediately and then takes its place. Example: swipe A, then swipe B one second later; A is
     * deleted now and B after 3000. A null item is ignored.
     */
    private void scheduleDelete(LibraryItem item, int position) {
        if(item == null)
            return;
        if(handler == null)
            handler = new Handler();
        if(pendingDeletePosition != -1) {
            // The timer is cancelled before the earlier item is deleted directly, so that item is
            // not deleted twice.
            cancelPendingDelete();
            pendingDeletePosition = -1;
            viewModel.deleteItem(pendingDeleteItem);
        }
        pendingDeletePosition = position;
        pendingDeleteItem = item;

        handler.postDelayed(commitDeleteTask, 3000);

        Snackbar snackbar = Snackbar.Z(t1(), "Item deleted", Snackbar.LENGTH_LONG);
        // Cancels the timer and puts the item back at its original position.
        snackbar.a0("Undo", view -> {
            cancelPendingDelete();
            binding.getAdapter().insertRecord(pendingDeletePosition, pendingDeleteItem);
            pendingDeletePosition = -1;
        });
        snackbar.b0(K().getColor(R.color.colorAccent));
        snackbar.O();
    }

    // Commits the delete
    private final Runnable commitDeleteTask = () -> {
        pendingDeletePosition = -1;
        if(viewModel != null && pendingDeleteItem != null)
            viewModel.deleteItem(pendingDeleteItem);
    };

    private void cancelPendingDelete() {
        if(handler != null) {
            handler.removeCallbacks(commitDeleteTask);
        }
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(p1(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void I0(Menu menu) {
        menu.findItem(R.id.app_bar_search).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        super.I0(menu);
    }

    @Override
    public void P0(View view, Bundle savedInstanceState) {
        super.P0(view, savedInstanceState);
        viewModel = (new c0(this)).a(LyricsLibraryViewModel.class);
        // Declare the adapter and pass it the ArrayList
        final RecordAdapter recordAdapter = new RecordAdapter(item -> {
            // getPosition works as a status code: 0 opens only if the description is an integer, 1
            // and 4 are not downloaded yet, 2 failed, and anything else is ignored.
            switch (item.getPosition()) {
                case 0:
                    if (TextPatterns.isInteger(item.getDescription()))
                        viewModel.open(item);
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
        // Add a horizontal divider decoration.
        recyclerView.h(new g(s1(), 0));
        recyclerView.setHasFixedSize(true);
        binding.setAdapter(recordAdapter);
        binding.setViewModel(viewModel);
        binding.I(U());

        // Attach swipe touch helper
        j swipeToDeleteHelper = new j(swipeToDeleteCallback);
        swipeToDeleteHelper.m(binding.recyclerView);

        viewModel.getEntries().h(U(), recordAdapter::setRecords);
        // A null result is ignored and id -1 marks a missing file. Otherwise it navigates with the
        // id and name.
        viewModel.getLyricResult().h(U(), result -> {
            if(result != null) {
                if(result.getId() != -1) {
                    DownloadDirections.ShowFileAction action = DownloadDirections.actionShowFile(result.getId(),result.getName());
                    final NavController navController = NavHostFragment.N1(this);
                    navController.v(action);
                } else {
                    showToast("File no longer available");
                }
            }
        });
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        z1(true);
    }

    @Override
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DownloadsBinding.inflate(inflater, container, false);

        // Inflate the layout for this fragment
        return binding.s();
    }

    @Override
    public void x0() {
        // Clears the result before the view model is dropped, so the next view does not act on an
        // old one.
        if (viewModel != null) viewModel.clearResult();
        super.x0();
        viewModel = null;
        binding = null;
        pendingDeleteItem = null;
        swipeToDeleteCallback = null;
    }
}
