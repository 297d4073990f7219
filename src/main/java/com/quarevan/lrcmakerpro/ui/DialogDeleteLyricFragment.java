/*
 * A confirmation dialog that, once confirmed, deletes a lyric file and then its repository record.
 * The arguments give the file name shown in the message and the record id. The work is handed to
 * the application's execute method, and the outcome is handled on the UI thread. A plain file is
 * removed through java.io.File. A document is removed through a DocumentFile, looked up first
 * under the SD document URI and then under the lyrics document URI. The record is removed only
 * when the file deletion succeeded.
 */
package com.quarevan.lrcmakerpro.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentDialogDeleteLyricBinding;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.database.repository.LyricsRepository;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;

import java.io.File;

/**
 * Confirmation dialog to delete a lyric file
 */
public class DialogDeleteLyricFragment extends DialogFragment {

    private FragmentDialogDeleteLyricBinding binding;

    /**
     * A file that no longer exists counts as deleted, so its record can still be removed.
     */
    private boolean deleteFileAt(String path) {
        File lyric = new File(path);
        if (!lyric.exists()) {
            return true;
        }
        return lyric.delete();
    }

    /**
     * Builds the document's URI under the SD tree first. If that URI cannot be built or no
     * document exists there, it rebuilds the URI under the lyrics tree. Returns true only when a
     * document exists at the final URI and its delete succeeds. Returns false when neither
     * location holds the document.
     */
    private boolean deleteDocumentAt(FragmentActivity activity, String documentId) {
        Uri uri = MediaUris.buildSdDocumentUri(activity.getApplication(), documentId);
        DocumentFile lyricFile;
        if (uri != null) {
            lyricFile = DocumentFile.fromSingleUri(activity, uri);
        } else {
            lyricFile = null;
        }
        if (lyricFile == null || !lyricFile.exists()) {
            uri = MediaUris.buildLyricsDocumentUri(activity.getApplication(), documentId);
        }
        if (uri != null) {
            lyricFile = DocumentFile.fromSingleUri(activity, uri);
            if (lyricFile != null && lyricFile.exists()) {
                return lyricFile.delete();
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeleteLyricDialogArgs args = DeleteLyricDialogArgs.fromBundle(requireArguments());
        String fileName = args.getFileName();
        final int fileId = args.getFileId();
        binding.setMessage(fileName);
        binding.setClickListener(view1 -> {
            // Taken here, as the dialog may be closed or the phone turned before the work ends.
            final FragmentActivity activity = requireActivity();
            final LyricsRepository repository = LyricsRepository.getInstance(activity.getApplication());
            Runnable runnable = () -> {
                // The record is looked up by id inside the runnable, so the lookup is part of the
                // work given to execute.
                MediaFile mediaFile = repository.getLyric(fileId);
                boolean deleted;
                // For plain files getUri holds a filesystem path. Other records are found by their
                // document id.
                if (mediaFile.isFile()) {
                    deleted = deleteFileAt(mediaFile.getUri());
                } else {
                    deleted = deleteDocumentAt(activity, mediaFile.getDocumentId());
                }
                activity.runOnUiThread(() -> {
                    if (deleted) {
                        // On failure the record is kept and only a toast is shown.
                        repository.deleteLyric(fileId);
                    } else {
                        Toast.makeText(activity, R.string.file_delete_error, Toast.LENGTH_SHORT)
                            .show();
                    }
                    // The repository is released on both outcomes. A dialog already closed, or left
                    // behind by a turn of the phone, has nothing to dismiss.
                    repository.release();
                    if (isAdded()) dismiss();
                });
            };
            MyApplication app = (MyApplication) activity.getApplication();
            app.execute(runnable);
        });
    }

    /**
     * The title bar is dropped so the dialog shows only its own layout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.binding = FragmentDialogDeleteLyricBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }
}
