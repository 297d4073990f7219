/*
 * Lets the user edit the lyric text held by a LyricsViewModel that the activity shares. The editor
 * is filled once from getLyricText when the view is created, and that text is kept as the
 * baseline. On back, the current text is compared with the baseline and written through
 * saveLyricsFile only if it differs; navigation then goes up.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.binding.TextFileEditorBinding;
import com.quarevan.lrcmakerpro.ui.lyrics.DisplaySettings;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

/**
 * Plain-text editor for the file held by the shared LyricsViewModel (reached from the lyric
 * detail). The buttons change gravity and font size through DisplaySettings. Leaving the screen
 * saves the text when it was changed.
 */
public class TextFileEditorFragment extends Fragment {
    private TextFileEditorBinding binding;
    private LyricsViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TextFileEditorBinding.inflate(inflater, container, false);
        // Taken from the activity's ViewModelProvider in onCreateView, before onViewCreated uses
        // it.
        viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setViewModel(viewModel);
        // A new DisplaySettings is made each time the view is created, so gravity and font size
        // return to their defaults when the view is rebuilt.
        binding.setState(new DisplaySettings());
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.editor.setText(viewModel.getLyricText());
        // The baseline is read back from the editor rather than from the view model, so the later
        // comparison uses text in the same form.
        final String loadedText = binding.editor.getText().toString();
        // LyricList1Activity hands the up button of this screen to the back dispatcher as well.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                String text = binding.editor.getText().toString();
                // An edit that ends up identical to the loaded text counts as unchanged and is not
                // saved.
                if (!text.equals(loadedText)) viewModel.saveLyricsFile(text);
                NavHostFragment.findNavController(TextFileEditorFragment.this).navigateUp();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
