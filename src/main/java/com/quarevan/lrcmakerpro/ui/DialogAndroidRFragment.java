/*
 * Lets the user grant folder access through the system tree picker, either for reading lyrics or
 * for writing them, and records the chosen folders. The ShowAllFlag argument sets the write mode
 * of the fragment-scoped LocationViewModel. A tap on the read button starts the picker with
 * request 11, and any other tap starts it with request 12. onActivityResult takes a persistable
 * read and write grant on the returned tree, gives up the grant on a different folder stored
 * earlier, saves the URI in the default shared preferences and hands the result to the view model.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentDialogAndroidRBinding;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;
import com.quarevan.lrcmakerpro.lyrics.UriPathResolver;
import com.quarevan.lrcmakerpro.ui.lyrics.LocationViewModel;

public class DialogAndroidRFragment extends DialogFragment {

    private FragmentDialogAndroidRBinding binding;
    /**
     * Scoped to this fragment and created in onCreateView before the binding is given it.
     */
    private LocationViewModel viewModel;

    /**
     * ACTION_OPEN_DOCUMENT_TREE returns the chosen folder's tree URI as the result intent's data.
     * requestCode tells onActivityResult which kind of folder was picked.
     */
    private void launchDirectoryPicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, requestCode);
    }

    private void showPermissionError() {
        Toast errorToast = Toast.makeText(requireActivity(), R.string.permission_error_msg, Toast.LENGTH_SHORT);
        errorToast.setGravity(Gravity.CENTER, 0, 0);
        errorToast.show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShowAllFlagArgs args = ShowAllFlagArgs.fromBundle(requireArguments());
        viewModel.setWriteMode(args.getShowAll());

        binding.setClickListener(v -> {
            final int viewId = v.getId();
            // Any click on a view other than read_directory counts as a request for a write
            // folder.
            if (viewId == R.id.read_directory) {
                launchDirectoryPicker(11);
            } else {
                launchDirectoryPicker(12);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker or a result without data changes nothing.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        // Request 11 is the read folder, kept under sd_directory.
        if (requestCode == 11) {
            String uriString = prefs.getString("sd_directory", null);
            if (uriString != null) {
                Uri oldUri = Uri.parse(uriString);
                if (oldUri != null && MediaUris.hasPersistedPermission(requireActivity(), oldUri)) {
                    // Picking the same folder again while its grant is still held only reselects
                    // it. No new grant is taken and preferences stay as they are.
                    if (uri.equals(oldUri)) {
                        viewModel.setReadLocation(uri);
                        return;
                    }
                    // A different folder replaces the old one, so the old grant is given up before
                    // the new one is taken.
                    MediaUris.releasePermission(requireActivity(), oldUri);
                }
            }
            try {
                requireActivity().getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The read folder is also stored as lyrics_uri, so reading and writing share one
                // tree. r_perm stops LyricList1Activity from opening this dialog on every start.
                prefs.edit().putString("sd_directory", uri.toString()).putBoolean("r_perm", true)
                        .putString("lyrics_uri", uri.toString()).apply();
                viewModel.setReadLocation(uri);
                viewModel.startReader();
            } catch (RuntimeException e) {
                e.printStackTrace();
                showPermissionError();
            }
        } else if (requestCode == 12) {
            // Request 12 is the write folder, compared against the stored lyrics_uri.
            String uriString = prefs.getString("lyrics_uri", null);
            if (uriString != null) {
                Uri oldUri = Uri.parse(uriString);
                if (oldUri != null && MediaUris.hasPersistedPermission(requireActivity(), oldUri)) {
                    if (uri.equals(oldUri)) {
                        // The same folder with a grant still held needs no change.
                        return;
                    }
                    // A write folder that is also the stored read folder keeps its grant.
                    if (!uriString.equals(prefs.getString("sd_directory", null))) {
                        MediaUris.releasePermission(requireActivity(), oldUri);
                    }
                }
            }
            try {
                requireActivity().getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // A path resolved from the tree URI is what the view model receives as the write
                // location.
                String path = UriPathResolver.getPath(uri, requireActivity(), false);
                // Removing lyrics_sd leaves lyrics_uri as the only stored write target.
                prefs.edit().remove("lyrics_sd").putString("lyrics_uri", uri.toString()).apply();
                viewModel.setWriteLocation(path);
            } catch (RuntimeException e) {
                showPermissionError();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentDialogAndroidRBinding.inflate(inflater, container, false);
        viewModel = new ViewModelProvider(this).get(LocationViewModel.class);
        binding.setViewModel(viewModel);
        // The view's lifecycle owner stops bound LiveData updates once the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        viewModel = null;
    }
}
