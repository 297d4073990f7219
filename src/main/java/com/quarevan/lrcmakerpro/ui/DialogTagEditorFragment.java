/*
 * Builds an LRC tag header from four text fields (title, artist, album and author) and passes it
 * to the activity-scoped LyricsViewModel through saveWithPrefix. The fields can be prefilled from
 * a music file. The selector button navigates to a music list, then watches this dialog's own back
 * stack entry. When that entry resumes, it reads a "music" URI from the entry's saved state handle
 * and pulls title, artist and album from the file's embedded metadata. The binding and view model
 * exist only between onCreateView and onDestroyView, and onViewCreated wires the click handling
 * after inflation.
 */
package com.quarevan.lrcmakerpro.ui;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.navigation.NavController;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavDestination;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.TagEditorDialogBinding;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public class DialogTagEditorFragment extends androidx.fragment.app.DialogFragment {
    private TagEditorDialogBinding binding;
    private LyricsViewModel viewModel;

    /**
     * If setDataSource or any extraction throws a RuntimeException, that value and every later one
     * stay null. A null value leaves its field untouched, so a file with no album tag keeps
     * whatever the album field already shows.
     */
    private void loadMetadata(Uri uri) {
        // Read metadata from music file
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String title = null, artist = null, album = null;
        try {
            retriever.setDataSource(requireContext(), uri);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

        } catch (RuntimeException ignored) {}
        finally {
            // Running in finally frees the retriever even when reading failed; release is declared
            // to throw IOException, so it has to be caught here.
            try { retriever.release(); } catch (java.io.IOException ignored) {}
        }

        //Set Metadata value to edittext
        if(title!= null) binding.titleInput.setText(title);
        if(artist!= null) binding.artistInput.setText(artist);
        if(album!= null)  binding.albumInput.setText(album);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final NavController navController = NavHostFragment.findNavController(this);
        // Scoped to the activity, so this dialog shares one LyricsViewModel instance with the
        // other screens of that activity.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);
        }
        binding.setViewModel(viewModel);

        binding.setClickListener(view1 -> {
            if (view1.getId() == R.id.save_btn) {
                // The entries are used as tag prefixes by index: 0 to 4 always, and 5 only when
                // the offset is nonzero, so the array needs at least that many items.
                String[] lrcParam = getResources().getStringArray(R.array.lrc_param);

                // A field that still equals the default text (the view model's, or not_found when
                // that is null) is saved as an empty tag. For example, if the title field still
                // shows that text, the title line becomes "[" + lrcParam[1] + "]".
                String defaultString = viewModel.getDefaultText();
                if (defaultString == null) {
                    defaultString = getString(R.string.not_found);
                }
                //Set metadata from edittext
                String authorText = binding.authorInput.getText().toString();
                String author = defaultString.equals(authorText) ? "" : authorText;
                String artistText = binding.artistInput.getText().toString();
                String artist = defaultString.equals(artistText) ? "":artistText;
                String titleText = binding.titleInput.getText().toString();
                String title = defaultString.equals(titleText) ? "":titleText;
                String albumText = binding.albumInput.getText().toString();
                String album = defaultString.equals(albumText) ? "":albumText;

                // The first tag always carries the fixed app name, whatever the fields hold; each
                // tag ends with a newline.
                StringBuilder tags = new StringBuilder("[" + lrcParam[0] + "LRC Maker Pro]\n"
                        + "[" + lrcParam[1] + title + "]\n"
                        + "[" + lrcParam[2] + artist + "]\n"
                        + "[" + lrcParam[3] + album + "]\n"
                        + "[" + lrcParam[4] + author + "]\n");
                // The offset LiveData must hold a value here, because it is unboxed to int.
                int offset = viewModel.getTimeOffset().getValue();
                // Both branches end the header with a blank line. The offset tag is added only
                // when it is nonzero: an offset of 250 appends "[" + lrcParam[5] + "250]" followed
                // by two newlines.
                if(offset != 0) {
                    tags.append("[").append(lrcParam[5]).append(offset).append("]\n\n");
                    viewModel.saveWithPrefix(tags.toString());
                } else{
                    viewModel.saveWithPrefix(tags.toString() + "\n\n");
                }
                navController.navigateUp();
            }
            else if(view1.getId() == R.id.music_selector_btn) {
                // Guards against a second tap once navigation has started. At that point another
                // destination is current, so navigate is not called again from a destination where
                // the action may not exist.
                NavDestination currDest = navController.getCurrentDestination();
                if (currDest == null || currDest.getId() != R.id.dialogTagEditorFragment)
                    return;

                navController.navigate(R.id.action_musicList);
                // Fetched after navigating: this dialog's entry stays on the back stack beneath
                // the music list, and its saved state handle is where the chosen path is read
                // from.
                final NavBackStackEntry navBackStackEntry = navController.getBackStackEntry(R.id.dialogTagEditorFragment);
                LifecycleEventObserver observer = (lifecycleOwner, event) -> {
                    // ON_RESUME fires when this entry comes back to the foreground after the music
                    // list is popped. The key is removed after reading so a later resume does not
                    // reload the same file over the user's edits.
                    if (event.equals(Lifecycle.Event.ON_RESUME)) {
                        if(navBackStackEntry.getSavedStateHandle().contains("music")) {
                            String musicPath = (String) navBackStackEntry.getSavedStateHandle().get("music");
                            if (musicPath != null) {
                                loadMetadata(Uri.parse(musicPath));
                            }
                            navBackStackEntry.getSavedStateHandle().remove("music");
                        }
                    }
                };
                navBackStackEntry.getLifecycle().addObserver(observer);
                // Detaches the entry observer on ON_DESTROY, so it cannot call loadMetadata after
                // onDestroyView has nulled the binding.
                getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner, event) -> {
                    if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                        navBackStackEntry.getLifecycle().removeObserver(observer);
                    }
                });
            }
        });

        // Set last, so the layout's LiveData bindings follow the view's lifecycle rather than the
        // fragment's.
        binding.setLifecycleOwner(getViewLifecycleOwner());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title area; 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the DialogFragment places the returned root itself.
        binding = TagEditorDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are re-created on the next view; onViewCreated fetches the view model again because it checks
        // for null.
        binding = null;
        viewModel = null;
    }
}
