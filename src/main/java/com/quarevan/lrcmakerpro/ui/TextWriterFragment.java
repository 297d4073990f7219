/*
 * Hosts the plain-text editor, backed by a TextWriterViewModel scoped to the textWriterGraph
 * back-stack entry. The fab opens LyricComposerActivity with the current text. The search item
 * goes to the web search once the disclaimer preference is true, and to the agreement dialog
 * before that. A processing flag in the view model makes the binding refresh when other screens
 * change the text. onPause copies the editor text into the view model and saves it when it is not
 * blank.
 */
package com.quarevan.lrcmakerpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentTextWriterBinding;
import com.quarevan.lrcmakerpro.ui.lyrics.TextWriterViewModel;

/**
 * Plain text writer, start of textWriterGraph. The fab sends the text to the composer, the search
 * item leads to the web search (through the disclaimer until it is accepted), and saved texts are
 * offered once when the screen opens.
 */
public class TextWriterFragment extends Fragment {
    private FragmentTextWriterBinding binding;
    private TextWriterViewModel viewModel;
    private NavController navController;
    /**
     * Kept only in the field, not in the saved state, so a fragment recreated from scratch offers
     * the saved texts again.
     */
    private boolean filesOffered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTextWriterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = NavHostFragment.findNavController(this);
        // Shared with the web search, the filter dialog and the saved-texts sheet of this graph.
        viewModel = new ViewModelProvider(navController.getBackStackEntry(R.id.textWriterGraph)).get(TextWriterViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // Sends the current editor text, not the view model's copy, under "lyric_content" with the
        // action "CREATE".
        binding.setClickListener(v -> {
            Intent intent = new Intent(requireActivity(), LyricComposerActivity.class);
            intent.setAction("CREATE");
            intent.putExtra("lyric_content", binding.textEditor.getText().toString());
            startActivity(intent);
        });
        // Text set by the web search, the filter or an opened file is shown once it is ready.
        viewModel.getProcessing().observe(getViewLifecycleOwner(), processing -> {
            // Resetting the flag to false makes each true value cause exactly one refresh;
            // invalidateAll makes the binding reevaluate all its expressions.
            if (processing) {
                binding.invalidateAll();
                viewModel.setProcessing(false);
            }
        });
        // Because the check short-circuits, loadSavedFiles runs only the first time the view is
        // created. The file list opens only when it returns true.
        if (!filesOffered && viewModel.loadSavedFiles()) {
            navController.navigate(R.id.dialogFileListFragment);
        }
        // Set even when nothing was offered, so a false result also prevents any later offer from
        // this instance.
        filesOffered = true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Makes the search item visible whenever this fragment's menu is prepared.
        menu.findItem(R.id.app_bar_search).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.app_bar_search) {
            // The value defaults to false, so until the preference is set to true, every search
            // press leads to the agreement dialog.
            boolean accepted = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getBoolean("disclaimer_accepted", false);
            navController.navigate(accepted ? R.id.action_webSearch : R.id.dialogAgreementFragment);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view is rebuilt from the view model, so the typed text is kept there and saved, in
        // place of a saved text that was opened.
        String text = binding.textEditor.getText().toString();
        // The text is stored before the opened file is deleted. Blank text such as "   " is still
        // stored and the file still deleted, but saveProgress is skipped.
        viewModel.setLyrics(text);
        viewModel.deleteOpenedFile();
        if (!text.trim().isEmpty()) viewModel.saveProgress(text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // Cleared with the binding, so that only onViewCreated sets these again.
        viewModel = null;
        navController = null;
    }
}
