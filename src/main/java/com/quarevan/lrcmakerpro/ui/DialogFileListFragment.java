/*
 * A bottom sheet that lists saved files and, on a tap, opens that file in the text writer and
 * closes. TextWriterViewModel comes from the textWriterGraph back stack entry, so it is the
 * instance shared by the destinations of that graph.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.HistoryAdapter;
import com.quarevan.lrcmakerpro.callbacks.StringCallback;
import com.quarevan.lrcmakerpro.ui.lyrics.TextWriterViewModel;

public class DialogFileListFragment extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_file_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wiring happens only when the layout's root is a RecyclerView; otherwise the sheet stays
        // empty.
        if (view instanceof RecyclerView) {
            NavController controller = NavHostFragment.findNavController(this);
            // getBackStackEntry throws IllegalArgumentException when textWriterGraph is not on the
            // back stack, so this sheet must be opened from within that graph.
            NavBackStackEntry stackEntry = controller.getBackStackEntry(R.id.textWriterGraph);
            TextWriterViewModel writerViewModel = new ViewModelProvider(stackEntry).get(TextWriterViewModel.class);
            RecyclerView recyclerView = (RecyclerView) view;

            // The tapped name goes to openFile on the shared view model before the sheet closes
            // with navigateUp.
            StringCallback callback = fileName -> {
                writerViewModel.openFile(fileName);
                controller.navigateUp();
            };
            recyclerView.setAdapter(new HistoryAdapter(writerViewModel.getSavedFiles(), callback));
            recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        }
    }
}
