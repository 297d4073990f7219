/*
 * Builds and saves an LRC file from the composer's lyrics, and can also copy the lyrics to the
 * clipboard or let the user pick a storage folder. When the view is created, the artist and album
 * fields are filled from the saved audio's metadata and a file name is proposed. Pressing save
 * checks that name, builds a tag header from the form fields and passes both to the view model's
 * writeLyrics. The outcome comes back as a status string through the view model's error message;
 * an observer turns it into toasts and labels and then clears it. Picking a folder stores it in
 * the default preferences and presses save again.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentDialogSaveLyricBinding;
import com.quarevan.lrcmakerpro.database.repository.LyricComposerViewModel;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;
import com.quarevan.lrcmakerpro.lyrics.UriPathResolver;

/**
 * Save dialog for the LRC file. It offers a save location picker and copying the lyrics to the
 * clipboard. It reports save status through the view model's error message.
 */
public class DialogSaveLyricFragment extends DialogFragment {
    private FragmentDialogSaveLyricBinding binding;
    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance that anything
     * else gets from that activity.
     */
    private LyricComposerViewModel lyricsViewModel;

    /**
     * The interstitial ad is shown only when the host is LyricComposerActivity; any other host
     * just closes the dialog.
     */
    private void dismissDialog() {
        final FragmentActivity activity = requireActivity();
        if (activity instanceof LyricComposerActivity) {
            ((LyricComposerActivity) activity).showInterstitialAd();
        }
        this.dismiss();
    }

    /**
     * Copies the view model's lines, joined as text, to the system clipboard as a plain-text clip
     * labelled "Lyrics". This replaces the current clip, and a toast confirms it.
     */
    private void copyLyricsToClipboard() {
        final String lyrics = lyricsViewModel.linesToText();
        final ClipboardManager clipboard =
                (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Lyrics", lyrics);
        clipboard.setPrimaryClip(clip);
        showToast(getString(R.string.copy_success_msg));
    }

    /**
     * Called only after the click listener has checked that the name is not empty and passes
     * MediaUris.isValidFileName.
     */
    private void saveLrcFile(String lrcFileName) {

        // The extension check ignores case. "Song.LRC" is kept as is, and "song" becomes
        // "song.lrc".
        final String lowercaseFileName = lrcFileName.toLowerCase();

        if (!lowercaseFileName.endsWith(".lrc")) {
            lrcFileName = lrcFileName + ".lrc";
        }
        // lrc_param must have at least five entries, because indexes 0 to 4 are read. Each tag
        // line is "[" + tag + value + "]", and the header ends with a blank line before the
        // lyrics.
        String[] customTags = getResources().getStringArray(R.array.lrc_param);

        // One tag line is built for each of lrc_param indexes 0 to 4, in that order. An empty
        // input field gives an empty value inside its tag.
        final StringBuilder header = new StringBuilder();

        // The first tag always carries the app name; it never comes from a form field.
        String tagLine = "[" + customTags[0] + "LRC Maker Pro" + "]";

        header.append(tagLine);
        header.append("\n");
        tagLine = "[" + customTags[1] + binding.songInput.getText().toString() + "]";
        header.append(tagLine);
        header.append("\n");
        tagLine = "[" + customTags[2] + binding.artistInput.getText().toString() + "]";
        header.append(tagLine);
        header.append("\n");
        tagLine = "[" + customTags[3] + binding.albumInput.getText().toString() + "]";
        header.append(tagLine);
        header.append("\n");
        tagLine = "[" + customTags[4] + binding.authorInput.getText().toString() + "]";
        header.append(tagLine);
        header.append("\n\n");

        final String lrcHeaderString = header.toString();

        // The result is not returned here. Any status that follows is handled by the errorMessage
        // observer set up in onViewCreated.
        lyricsViewModel.writeLyrics(lrcHeaderString, lrcFileName);
    }

    /**
     * Maps the three status codes to UI changes. Any other string matches no case and is ignored.
     */
    private void handleSaveResult(String status) {
        switch (status) {
            // handle save unsuccessful
            case "_-2-_":
                // The failure case reveals the location button, so the user can pick another
                // folder and retry.
                showToast(getString(R.string.file_save_unsuccess));
                binding.locationButton.setVisibility(View.VISIBLE);
                break;

            // handle saved at an alternate location
            case "_-3-_":
                // Unlike "_-1-_", this case leaves the save button text unchanged, so another
                // press saves again instead of dismissing.
                final String alternateLocation = lyricsViewModel.getFilePath();
                // When the path is null, the negative label keeps its previous text.
                if (alternateLocation != null) {
                    binding.setNegativeText(
                            getString(R.string.file_save_location, alternateLocation));
                }
                showToast(getString(R.string.alternate_location_msg, alternateLocation));

                break;


            // handle saved successfully
            case "_-1-_":
                final String filePath = lyricsViewModel.getFilePath();
                if (filePath != null) {
                    binding.setNegativeText(
                            getString(R.string.file_save_location, filePath));
                }
                showToast(getString(R.string.file_saved_success));
                // Puts the save button into its dismiss role for the next press.
                binding.saveButton.setText(R.string.ok);

                break;
        }
    }

    /**
     * Uses the application context and centres the toast vertically.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(requireActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Dialog windows wrap their content by default, so this stretches the dialog to
                // full width.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lyricsViewModel =
                new ViewModelProvider(requireActivity())
                        .get(LyricComposerViewModel.class);

        // The saved URI is read once, from the LiveData's current value. Later changes are not
        // observed here.
        final Uri lyricsSavedUri = lyricsViewModel.getSavedUriLive().getValue();
        // A non-null value means the lyrics already have a file, so its name is reused below.
        final Uri lyricsCurrentUri = lyricsViewModel.getCurrentUri();

        final Context applicationContext = requireActivity().getApplicationContext();
        // Source of the file-name option that uses the music file's own name.
        String songTitle = MediaUris.getDisplayName(applicationContext, lyricsSavedUri);
        final int lastIndexOfDot = songTitle.lastIndexOf('.');

        // Only a three-character extension is stripped: "song.mp3" becomes "song", while
        // "track.flac" stays unchanged. A dot at index 0 is kept.
        if (lastIndexOfDot > 0 && lastIndexOfDot == songTitle.length() - 4) {
            songTitle = songTitle.substring(0, lastIndexOfDot);
        }
        // These stay null when there is no saved URI or when reading the metadata fails.
        String trackTitle = null;
        String artistTitle = null;
        String albumTitle = null;


        if (lyricsSavedUri != null) {
            // Released in finally even when setDataSource throws. A RuntimeException leaves all
            // three titles null.
            final MediaMetadataRetriever mp3FileTags = new MediaMetadataRetriever();
            try {
                mp3FileTags.setDataSource(applicationContext, lyricsSavedUri);
                trackTitle =
                        mp3FileTags.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                artistTitle =
                        mp3FileTags.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

                albumTitle =
                        mp3FileTags.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

            } catch (final RuntimeException e) {
                e.printStackTrace();

            } finally {
                try { mp3FileTags.release(); } catch (java.io.IOException ignored) {}
            }
        }

        // These values are bound before the null-to-empty replacement below, so the binding can
        // receive null.
        binding.setLyricText(trackTitle);
        binding.setNote(artistTitle);
        binding.setTitle(albumTitle);

        if (trackTitle == null) trackTitle = "";
        if (artistTitle == null) artistTitle = "";

        // Example: title "Song" with no artist gives "Song_". With neither value the result is
        // "_".
        final String titleArtistName = trackTitle + "_" + artistTitle;

        // The default hint on the negative label. It stays until a save status or a validation
        // error replaces it.
        binding.setNegativeText(getString(R.string.file_name_notice));

        // With a current URI the name is fixed to its display name. Editing is disabled and the
        // format choice is hidden.
        if (lyricsCurrentUri != null) {
            binding.setPositiveText(MediaUris.getDisplayName(applicationContext, lyricsCurrentUri));
            binding.fileNameInput.setEnabled(false);
            binding.formatGroup.setVisibility(View.GONE);
        } else {
            // The default proposal is title_artist. The radio group switches between that and the
            // file name with its extension stripped.
            binding.setPositiveText(titleArtistName);
            // Copied into an effectively final local so that the lambda can capture it.
            final String finalSongTitle = songTitle;
            binding.formatGroup.setOnCheckedChangeListener(
                    (group, checkedId) -> {
                        if (checkedId == R.id.music_name_radio) {

                            binding.setPositiveText(finalSongTitle);
                        } else {
                            binding.setPositiveText(titleArtistName);
                        }
                    });
        }

        // One listener serves three views: the save button, the location selector, and the copy
        // action for any other id.
        binding.setOnSaveClickListener(
                v -> {
                    if (v.getId() == R.id.save_btn) {
                        final CharSequence confirmText = binding.saveButton.getText();
                        // The confirm text doubles as state. After a successful save it reads ok,
                        // so the next press dismisses the dialog instead of saving again.
                        if (confirmText.equals(getString(R.string.ok))) {

                            dismissDialog();

                        } else {
                            // The name is checked for emptiness first, then with
                            // MediaUris.isValidFileName. Only a name that passes both reaches
                            // saveLrcFile.
                            String fileName = binding.fileNameInput.getText().toString();
                            if (fileName.isEmpty()) {
                                showToast(getString(R.string.file_name_empty));
                                binding.fileNameInput.requestFocus();
                            } else if (!MediaUris.isValidFileName(fileName)) {
                                String message = getString(R.string.illegal_file_name_msg);
                                // The error appears both on the label and as a toast, and focus
                                // returns to the name field.
                                binding.setNegativeText(message);
                                binding.fileNameInput.requestFocus();
                                showToast(message);

                            } else {
                                saveLrcFile(fileName);
                            }
                        }

                    } else if (v.getId() == R.id.location_selector) {
                        // Opens the system folder picker. The chosen tree comes back to
                        // onActivityResult.
                        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Request code 99 must match the check in onActivityResult.
                        startActivityForResult(intent, 99);
                    } else {
                        copyLyricsToClipboard();
                    }
                });

        // Bound to the view lifecycle, so the observer is removed with the view before the binding
        // is cleared.
        lyricsViewModel
                .getErrorMessage()
                .observe(
                        getViewLifecycleOwner(),
                        status -> {
                            if (status != null) {

                                // Statuses starting with this prefix are handled apart from the
                                // three codes. They show a long toast and offer the location
                                // button again.
                                if (status.startsWith("CORRUPTED SD:")) {
                                    Toast.makeText(requireActivity(), "Unable to save to selected location", Toast.LENGTH_LONG).show();
                                    binding.locationButton.setVisibility(View.VISIBLE);
                                }else
                                    handleSaveResult(status);
                                // Resetting to null keeps this status from being handled again
                                // when a new observer receives the last value.
                                lyricsViewModel.showMessage(null);

                            }
                        });
    }

    /**
     * Acts only on an OK result for request 99 with a non-null tree URI. Cancelling or any other
     * request code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 99)
                if (data != null) {

                    final Uri treeUri = data.getData();
                    if (treeUri != null) {

                        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
                        // If the picked tree equals the stored one and permission is still held,
                        // the save is retried at once. Otherwise the old grant is released before
                        // the new one is taken.
                        String previousLocation = sharedPreferences.getString("lyrics_uri", null);
                        // With no stored location, nothing is released and the new grant is taken
                        // directly.
                        if (previousLocation != null) {
                            final Uri previousUri = Uri.parse(previousLocation);

                            if (previousUri != null)
                                if (MediaUris.hasPersistedPermission(requireActivity(), previousUri)) {
                                    if (treeUri.equals(previousUri)) {

                                        // performClick runs the listener again, so the current
                                        // name is checked once more and saved.
                                        binding.saveButton.performClick();
                                        return;
                                    } else
                                        MediaUris.releasePermission(requireActivity(), previousUri);
                                }
                        }

                        try {
                            final ContentResolver resolver = requireActivity().getContentResolver();
                            // takePersistableUriPermission throws a SecurityException, which is a
                            // RuntimeException, when the grant is not persistable. The catch shows
                            // a toast and leaves the preferences unchanged.
                            resolver.takePersistableUriPermission(treeUri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                            String externalStoragePath = UriPathResolver.getPath(treeUri, requireActivity(), false);

                            // "lyrics_sd" is dropped, and the tree URI and its resolved path are
                            // stored together.
                            sharedPreferences
                                    .edit()
                                    .remove("lyrics_sd")
                                    .putString("lyrics_uri", treeUri.toString())
                                    .putString("lyrics_location", externalStoragePath)
                                    .apply();

                            // Retries the save now that a location is set.
                            binding.saveButton.performClick();
                        } catch (RuntimeException e) {
                            showToast(getString(R.string.permission_error_msg));
                        }

                    }
                }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE removes the dialog title bar, and theme 0 keeps the default theme for
        // that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The root is not attached to the container, because the DialogFragment places it in its
        // dialog.
        binding = FragmentDialogSaveLyricBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared once the view is gone. Later callbacks that touch it would fail.
        binding = null;
        // Dropped together with the binding so that no view model reference outlives the view.
        lyricsViewModel = null;
    }
}
