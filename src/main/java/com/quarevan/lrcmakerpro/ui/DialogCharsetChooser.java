/*
 * Lists character sets for the lyrics, highlights the one in use, and stores the user's pick in
 * the LyricsViewModel shared with the activity before closing.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.CharsetItemBinding;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public class DialogCharsetChooser extends DialogFragment {

    private CharsetItemBinding binding;
    /**
     * Scoped to the activity, so the encoding set here is seen by every screen that gets
     * LyricsViewModel from the same activity.
     */
    private LyricsViewModel viewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavController navController = NavHostFragment.findNavController(this);
        String encoding = viewModel.getEncoding();
        int accent = getResources().getColor(R.color.colorAccent);
        // Highlight the currently selected charset
        switch (encoding) {
            case "US-ASCII":
                binding.usAsciiText.setTextColor(accent);
                break;
            case "ISO-8859-1":
                binding.iso88591Text.setTextColor(accent);
                break;
            case "UTF-8":
                binding.utf8Text.setTextColor(accent);
                break;
            case "UTF-16BE":
                binding.utf16BeText.setTextColor(accent);
                break;
            case "UTF-16LE":
                binding.utf16LeText.setTextColor(accent);
                break;
            case "UTF-16":
                binding.utf16Text.setTextColor(accent);
                break;
        }
        // The tapped TextView's label becomes the encoding, so each label must be the exact
        // charset name; for example, a tap on "UTF-8" sets "UTF-8".
        binding.setClickListener(item -> {
            viewModel.setEncoding(((TextView) item).getText().toString());
            // Closes the chooser and returns to the screen that opened it.
            navController.popBackStack();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = CharsetItemBinding.inflate(inflater, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared before super, so nothing in the view teardown can reach them.
        this.binding = null;
        this.viewModel = null;
        super.onDestroyView();
    }
}
