/*
 * Shows filter options for the writer's lyrics in a title-less dialog. It uses the same
 * TextWriterViewModel as the writer, because both take it from the textWriterGraph back-stack
 * entry. OK runs formatLyrics and then pops back to the writer; Cancel only pops.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.TextFilterOptionBinding;
import com.quarevan.lrcmakerpro.ui.lyrics.TextWriterViewModel;

/**
 * Text filter options for the writer's lyrics (reached by action_filter). The check boxes and the
 * switch act on the view model through the binding. The second button (OK) formats the lyrics,
 * and both buttons return to the writer.
 */
public class TextFilterOptionFragment extends DialogFragment {
    private TextFilterOptionBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TextFilterOptionBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavController navController = NavHostFragment.findNavController(this);
        // getBackStackEntry throws IllegalArgumentException when textWriterGraph is not on the
        // back stack, so this dialog must be reached from within that graph.
        TextWriterViewModel viewModel = new ViewModelProvider(navController.getBackStackEntry(R.id.textWriterGraph)).get(TextWriterViewModel.class);
        binding.setFilter(viewModel);
        // showBottomMenu shows the switch that turns this dialog on or off after web extraction.
        binding.setEnabled(TextFilterOptionArgs.fromBundle(requireArguments()).getShowBottomMenu());
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.okButton.setOnClickListener(v -> {
            viewModel.formatLyrics();
            // inclusive is false, so textWriterFragment stays on top and everything above it,
            // including this dialog, is removed.
            navController.popBackStack(R.id.textWriterFragment, false);
        });
        // Cancel skips formatLyrics. Options already changed through the binding stay as they are
        // in the view model.
        binding.cancelButton.setOnClickListener(v -> navController.popBackStack(R.id.textWriterFragment, false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
