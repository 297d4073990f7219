package com.quarevan.lrcmakerpro.ui;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.c0;
import androidx.lifecycle.h;
import androidx.lifecycle.j;
import androidx.navigation.NavController;
import androidx.navigation.f;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.l;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.TagEditorDialogBinding;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public class DialogTagEditorFragment extends androidx.fragment.app.c_2 {
    private TagEditorDialogBinding binding;
    private LyricsViewModel viewModel;

    /**
     * Fills the inputs from the chosen audio file's embedded tags. A key the file lacks yields
     * null and leaves that input's current text alone. Any RuntimeException while reading is
     * swallowed, so an unreadable file changes nothing.
     */
    private void loadMetadata(Uri uri) {
        // Read metadata from music file
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String title = null, artist = null, album = null;
        try {
            retriever.setDataSource(s1(), uri);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

        } catch (RuntimeException ignored) {}
        finally {
            // Done in finally so the retriever is released even when setDataSource throws.
            retriever.release();
        }

        //Set Metadata value to edittext
        if(title!= null) binding.authorInput.setText(title);
        if(artist!= null) binding.artistInput.setText(artist);
        if(album!= null)  binding.titleInput.setText(album);
    }

    @Override
    public void P0(View view, Bundle savedInstanceState) {
        super.P0(view, savedInstanceState);
        final NavController navController = NavHostFragment.N1(this);
        if (viewModel == null) {
            viewModel = new c0(p1()).a(LyricsViewModel.class);
        }
        binding.setViewModel(viewModel);

        binding.setClickListener(view1 -> {
            if (view1.getId() == R.id.save_btn) {
                String[] lrcParam = K().getStringArray(R.array.lrc_param);

                // Fallback placeholder text, used when the view model has none.
                String defaultString = viewModel.getDefaultText();
                if (defaultString == null) {
                    defaultString = Q(R.string.not_found);
                }
                //Set metadata from edittext
                String authorText = binding.authorInput.getText().toString();
                // An input still showing the placeholder is written as an empty tag, not as the
                // placeholder text.
                String author = defaultString.equals(authorText) ? "" : authorText;
                String artistText = binding.artistInput.getText().toString();
                String artist = defaultString.equals(artistText) ? "":artistText;
                String titleText = binding.titleInput.getText().toString();
                String title = defaultString.equals(titleText) ? "":titleText;
                String albumText = binding.albumInput.getText().toString();
                String album = defaultString.equals(albumText) ? "":albumText;

                // Header tags in a fixed order, with prefixes taken from lrc_param indices 0 to 4.
                // The array needs at least six entries, because index 5 is used for the offset.
                StringBuilder tags = new StringBuilder("[" + lrcParam[0] + "LRC Maker Pro]\n"
                        + "[" + lrcParam[1] + author + "]\n"
                        + "[" + lrcParam[2] + artist + "]\n"
                        + "[" + lrcParam[3] + title + "]\n"
                        + "[" + lrcParam[4] + album + "]\n");
                int offset = viewModel.getTimeOffset().d();
                // The offset tag is written only when the offset is non-zero. Either way the
                // header ends with a blank line, e.g. 250 gives "[" + lrcParam[5] + "250]\n\n".
                if(offset != 0) {
                    tags.append("[").append(lrcParam[5]).append(offset).append("]\n\n");
                    viewModel.saveWithPrefix(tags.toString());
                } else{
                    viewModel.saveWithPrefix(tags.toString() + "\n\n");
                }
                navController.w();
            }
            else if(view1.getId() == R.id.music_selector_btn) {
                // Navigates only while this dialog's id is the current destination, so a repeated
                // tap does not navigate twice.
                l currDest = navController.i();
                if (currDest == null || currDest.p() != R.id.dialogTagEditorFragment)
                    return;

                navController.q(R.id.action_musicList);
                final f navBackStackEntry = navController.f(R.id.dialogTagEditorFragment);
                // On each ON_RESUME of this dialog's back stack entry, a "music" string, if
                // present, is parsed as a Uri and its tags are loaded.
                j observer = (lifecycleOwner, event) -> {
                    if (event.equals(h.a_2.ON_RESUME)) {
                        if(navBackStackEntry.g().a("music")) {
                            String musicPath = (String) navBackStackEntry.g().c("music");
                            if (musicPath != null) {
                                loadMetadata(Uri.parse(musicPath));
                            }
                            navBackStackEntry.g().d("music");
                        }
                    }
                };
                navBackStackEntry.a().a(observer);
                // Detaches the entry observer on ON_DESTROY, so it cannot call loadMetadata after
                // x0 has nulled the binding.
                U().a().a((j) (lifecycleOwner, event) -> {
                    if (event.equals(h.a_2.ON_DESTROY)) {
                        navBackStackEntry.a().c(observer);
                    }
                });
            }
        });

        binding.I(U());
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        X1(1, 0);
    }

    @Override
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TagEditorDialogBinding.inflate(inflater, container, false);
        return binding.s();
    }

    @Override
    public void x0() {
        super.x0();
        // Both are re-created on the next view; P0 fetches the view model again because it checks
        // for null.
        binding = null;
        viewModel = null;
    }
}
