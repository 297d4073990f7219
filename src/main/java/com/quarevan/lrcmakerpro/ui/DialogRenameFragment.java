/*
 * Renames a lyric file chosen by its database id, after checking the name the user typed and
 * making sure it ends in ".lrc". The rename runs through MyApplication.execute. Local files use
 * File.renameTo. Other files use DocumentsContract, first trying an SD-card document URI and then
 * a lyrics document URI. Results return on the UI thread through runOnUiThread. Success rewrites
 * the repository row with the new name, path and document id, then shows a toast and dismisses; a
 * clash or a failure only shows a toast. The repository is released after each attempt.
 */
package com.quarevan.lrcmakerpro.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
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
import com.quarevan.lrcmakerpro.binding.FragmentDialogRenameBinding;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.database.repository.LyricsRepository;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;

import java.io.File;
import java.io.FileNotFoundException;

public class DialogRenameFragment extends DialogFragment {

	/**
	 * Set in onCreateView and cleared in onDestroyView, so it is valid only while the view exists.
	 */
	private FragmentDialogRenameBinding binding;

	/**
	 * Keeps everything up to and including the last '/' and adds the new name. For example,
	 * "/sdcard/Lyrics/a.lrc" with "b.lrc" gives "/sdcard/Lyrics/b.lrc". A path with no '/' gives
	 * index 0, so the result is just the new name. Non-file entries get null.
	 */
	private String buildRenamedPath(String oldPath, String fileName, boolean isFile) {
		if (isFile) {
			int index = oldPath.lastIndexOf('/') + 1;
			// Old path without the filename
			String newPath = oldPath.substring(0, index);
			newPath = newPath.concat(fileName);

			return newPath;
		}

		return null;
	}

	/**
	 * Returns 0 when renamed, 1 when the target already exists, and -1 when renameTo fails. The
	 * new path is built the same way as in buildRenamedPath.
	 */
	private int renameLocalFile(String oldPath, String fileName) {
		File oldFile = new File(oldPath);

		int index = oldPath.lastIndexOf('/') + 1;
		// Old path without the filename
		String newPath = oldPath.substring(0, index);
		newPath = newPath.concat(fileName);

		File newFile = new File(newPath);

		// Checked first, so an existing name is reported as code 1 without touching either file.
		if (newFile.exists())
			return 1;

		if (oldFile.renameTo(newFile))
			return 0;

		return -1;
	}

	/**
	 * Returns the document id after the rename, or null on any failure.
	 */
	private String renameDocumentFile(FragmentActivity activity, String oldDocumentId, String fileName) {
		Uri oldFileUri = MediaUris.buildSdDocumentUri(activity, oldDocumentId);
		DocumentFile oldDocFile = null;

		if (oldFileUri != null) {
			oldDocFile = DocumentFile.fromSingleUri(activity.getApplication(), oldFileUri);
		}

		// The lyrics URI is tried when the SD URI is null, has no DocumentFile, or points to
		// nothing that exists.
		if (oldDocFile == null || !oldDocFile.exists()) {
			oldFileUri = MediaUris.buildLyricsDocumentUri(activity, oldDocumentId);
		}

		if (oldFileUri != null) {
			try {
				Uri newFileUri = DocumentsContract.renameDocument(activity.getContentResolver(), oldFileUri, fileName);
				// A null URI, or one equal to the old URI, falls through to return null. The
				// caller reports that as a rename error.
				if (newFileUri != null && !oldFileUri.equals(newFileUri)) {
					// --
					// query the new file
					// --
					Cursor documents = activity.getContentResolver()
							.query(newFileUri,
									new String[]{Document.COLUMN_DOCUMENT_ID},
									null,
									null,
									null
							);

					try {
						// Reassign the document id.
						while (documents != null && documents.moveToNext()) oldDocumentId = documents.getString(0);
					} finally {
						// Close the Cursor.
						try {
							// Errors while closing are logged or ignored, so the id found above is
							// still returned.
							if (documents != null) documents.close();
						} catch(RuntimeException e) {
							e.printStackTrace();
						} catch (Exception ignored) {}
					}

					return oldDocumentId;
				}
			} catch (SecurityException e) {
				// No permission for this document; treated as a failed rename
			} catch (FileNotFoundException e) {
				// Logged, then handled like any other failure, with null returned.
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		DialogRenameFragmentArgs args = DialogRenameFragmentArgs.fromBundle(requireArguments());
		final String oldFileName = args.getFileName();
		final int fileId = args.getFileId();
		binding.setCurrentName(oldFileName);

		// ---
		// Set listener
		// ---
		binding.setClickListener(v -> {
			// The comparison uses the name with any ".lrc" removed, ignoring case. For example,
			// "Song.LRC" is compared as "Song", and if that equals the current name, the dialog
			// just closes.
			String fileName = binding.nameInput.getText().toString();
			String newFileName = fileName;

			// ---
			// Validate filename
			// ---
			if (newFileName.toLowerCase().endsWith(".lrc"))
				fileName = newFileName.substring(0, newFileName.length() - 4);

			if (oldFileName.equals(fileName)) {
				dismiss();
				return;
			}

			// Checked on the typed text before any extension is added.
			if (newFileName.isEmpty()) {
				binding.setDialogTitle(getString(R.string.file_name_empty));
				return;
			}

			// Validated before ".lrc" is appended, so the check sees exactly what was typed.
			if (!MediaUris.isValidFileName(newFileName)) {
				binding.setDialogTitle(getString(R.string.illegal_file_name_msg));
				return;
			}

			// The extension check ignores case, so "Song.LRC" is kept as it is, while "Song"
			// becomes "Song.lrc".
			if (!newFileName.toLowerCase().endsWith(".lrc")) newFileName = newFileName.concat(".lrc");

			// Taken here, as the dialog may be closed or the phone turned before the work ends.
			final FragmentActivity activity = requireActivity();
			final LyricsRepository repository = LyricsRepository.getInstance(activity.getApplication());
			final String fileNameValidated = newFileName;

			// Handed to MyApplication.execute. Everything the task uses comes from variables
			// captured above, not from the fragment's view.
			Runnable renameTask = () -> {
				// isFile chooses the route: the stored uri is used as a filesystem path, or the
				// document id is passed to DocumentsContract.
				final MediaFile lyricFile = repository.getLyric(fileId);
				int result = -1;
				String documentId = null;

				if (lyricFile.isFile()) {
					result = renameLocalFile(lyricFile.getUri(), fileNameValidated);
				} else {
					documentId = renameDocumentFile(activity, lyricFile.getDocumentId(), fileNameValidated);

					// The document route has no "already exists" code, so it yields only 0 or -1.
					if (documentId != null) result = 0;
				}

				final int finalResult = result;
				final String finalDocumentId = documentId;

				// Posted through the captured activity, because the toast and dismiss must run on
				// the UI thread.
				activity.runOnUiThread(() -> {
					if (finalResult == 0) {
						// --
						// Update renamed media file
						// --
						String newPath = buildRenamedPath(lyricFile.getUri(), fileNameValidated, lyricFile.isFile());
						// Copies every other field unchanged. Local files get a null document id,
						// and document files get a null path from buildRenamedPath.
						MediaFile renamedFile = new MediaFile(
								lyricFile.getId(), finalDocumentId, fileNameValidated, newPath,
								lyricFile.isFile(), lyricFile.isUpdateFlag(), lyricFile.getFolderName(),
								lyricFile.isFavorite(), lyricFile.isRecent(), lyricFile.getSongUri()
						);
						repository.update(renamedFile);
						Toast.makeText(activity, R.string.file_rename_success, Toast.LENGTH_SHORT).show();
						// A dialog already closed, or left behind by a turn of the phone, has
						// nothing to dismiss.
						if (isAdded()) dismiss();
					} else if (finalResult == 1) {
						Toast.makeText(activity, "File already exist", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, R.string.file_rename_error, Toast.LENGTH_SHORT).show();
					}

					// Runs after every outcome, success or not.
					repository.release();
				});
			};

			((MyApplication) activity.getApplication()).execute(renameTask);
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentDialogRenameBinding.inflate(inflater, container, false);

		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}
}
