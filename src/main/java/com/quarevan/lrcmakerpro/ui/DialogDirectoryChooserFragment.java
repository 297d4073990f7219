/*
 * A full-screen dialog for choosing where lyrics are kept, either by browsing in the
 * fragment-scoped FileBrowserViewModel or through the system folder picker. The view model
 * supplies the entries, the current path and the file mode. The storage, up, confirm, browse and
 * cancel buttons drive either the view model or the picker. Picker request 11 stores the SD card
 * tree as sd_directory and starts reading it. Request 12 and the confirm button store the lyrics
 * location. The chosen path is then passed back under lyrics_location to the previous back stack
 * entry before the dialog pops.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.DirectoryListAdapter;
import com.quarevan.lrcmakerpro.binding.FragmentDialogDirectoryChooserBinding;
import com.quarevan.lrcmakerpro.callbacks.ModelCallback;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;
import com.quarevan.lrcmakerpro.lyrics.UriPathResolver;
import com.quarevan.lrcmakerpro.model.DirectoryItem;
import com.quarevan.lrcmakerpro.ui.lyrics.FileBrowserViewModel;

/**
 * Dialog used to choose the directory used for lyrics
 */
public class DialogDirectoryChooserFragment extends DialogFragment {

    private FragmentDialogDirectoryChooserBinding binding;
    /**
     * My SD card access and processing viewmodel
     */
    private FileBrowserViewModel viewModel;

    private ModelCallback itemListener = new ModelCallback() {
        @Override
        public void onItemClick(DirectoryItem item) {
            viewModel.openEntry(item);
        }
    };

    /**
     * Starting a drag turns selection mode off; other scroll states leave it as it is.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                viewModel.setSelectionMode(false);
            }
        }
    };

    /**
     * Selection mode is turned off first. In file mode, writable storage with a held sd_directory
     * grant reopens that stored tree. Writable storage without that grant opens the picker with
     * request 11. Read-only or absent storage only shows a toast. Outside file mode the view model
     * loads its root.
     */
    private void chooseStorageFolder() {
        viewModel.setSelectionMode(false);
        if (viewModel.isFileMode()) {
            if (isExternalStorageMounted()) {
                // Get directory
                if (MediaUris.hasPersistedPermissionForPref(
                        requireActivity(), "sd_directory")) {
                    String uriString = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                            .getString("sd_directory", null);
                    if (uriString != null) {
                        Uri uri = Uri.parse(uriString);
                        viewModel.openTree(uri);
                    }
                } else {
                    launchDocumentPicker(11);
                }
            } else if (isExternalStorageAvailable()) {
                showToast("Cannot write to SD Card");
            } else {
                showToast("SD card Unavailable");
            }
        } else {
            viewModel.loadRoot();
        }
    }

    private void navigateBack() {
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * The authority of the platform's external storage documents provider.
     */
    private static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }


    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Tree document ids from that provider take the form volume:path, so "primary:Lyrics" contains
     * "primary" and counts as built-in storage. A URI from any other authority returns false.
     */
    private static boolean isPrimaryStorageUri(Uri uri) {
        if (isExternalStorageUri(uri)) {
            final String docId = DocumentsContract.getTreeDocumentId(uri);
            return docId.contains("primary");
        }
        return false;
    }

    /**
     * Saves the folder being browsed. It releases the grant on any stored lyrics_uri and removes
     * that key, so the location now comes from browsing. File mode stores only lyrics_location.
     * Otherwise the current tree URI is also kept as lyrics_sd. The path is then passed back and
     * the dialog pops.
     */
    private void saveLyricsLocation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // This is null when no path is set yet. putString treats null like a removal, and
        // returnLyricsLocation then passes nothing back.
        String location = viewModel.getCurrentPath().getValue();
        String uriString = prefs.getString("lyrics_uri", null);
        if (uriString != null) {
            Uri oldUri = Uri.parse(uriString);
            if (MediaUris.hasPersistedPermission(requireActivity(), oldUri)) {
                MediaUris.releasePermission(requireActivity(), oldUri);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("lyrics_uri");
        if (viewModel.isFileMode()) {
            editor.remove("lyrics_sd")
                    .putString("lyrics_location", location);
        } else {
            editor.putString("lyrics_sd", viewModel.getCurrentUri().toString())
                    .putString("lyrics_location", location);
        }
        editor.apply();
        returnLyricsLocation(location);
    }

    /**
     * The tree is opened before the reader starts on it.
     */
    private void applySdDirectory(Uri uri) {
        viewModel.openTree(uri);
        viewModel.startReader();
    }

    private void pickLyricsFile() {
        launchDocumentPicker(12);
    }

    /**
     * Requests 11 (SD card folder) and 12 (lyrics folder) share onActivityResult. On a device with
     * no picker, a toast replaces the crash the missing activity would cause.
     */
    private void launchDocumentPicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // SAF not supported
            String sdkNotSupportedMessage = "This device does not seems to support storage access framework";
            Toast.makeText(requireActivity(), sdkNotSupportedMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With a null path or no previous entry, nothing is stored, but the dialog still pops.
     */
    private void returnLyricsLocation(String path) {
        NavController navController = NavHostFragment.findNavController(this);
        NavBackStackEntry entry = navController.getPreviousBackStackEntry();
        if (entry != null && path != null) {
            entry.getSavedStateHandle().set("lyrics_location", path);
        }
        navController.popBackStack();
    }

    private void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Set in onStart because the dialog's window exists by then. MATCH_PARENT in both
                // directions fills the screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView lyricListView = binding.fileList;
        lyricListView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        lyricListView.setHasFixedSize(true);

        DirectoryListAdapter adapter = new DirectoryListAdapter(itemListener);
        binding.setDirectoryItem(adapter);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // Observing with the view's lifecycle owner stops updates once the view is destroyed.
        viewModel.getEntries().observe(getViewLifecycleOwner(), adapter::setItems);

        // Detect scrolling to disable selection mode
        lyricListView.addOnScrollListener(scrollListener);

        binding.storageButton.setOnClickListener(v -> {
            chooseStorageFolder();
        });

        binding.upButton.setOnClickListener(v -> {
            viewModel.navigateUp();
        });

        binding.confirmButton.setOnClickListener(v -> {
            saveLyricsLocation();
        });

        binding.browseButton.setOnClickListener(v -> {
            pickLyricsFile();
        });

        binding.cancelButton.setOnClickListener(v -> {
            navigateBack();
        });

        // When the opener asks for SD permission, the picker opens at once without a tap.
        if (DirectoryChooserArgs.fromBundle(requireArguments()).getRequestSdPermission()) {
            launchDocumentPicker(11);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        if (requestCode == 11) {
            // A built-in storage folder is refused with a toast, and nothing is stored.
            if (isPrimaryStorageUri(uri)) {
                showToast("Please select correct SD card folder");
                return;
            }
            String uriString = prefs.getString("sd_directory", null);
            if (uriString != null) {
                Uri oldUri = Uri.parse(uriString);
                if (oldUri != null && MediaUris.hasPersistedPermission(requireActivity(), oldUri)) {
                    // The same tree with a grant still held is reapplied without taking a new
                    // grant.
                    if (uri.equals(oldUri)) {
                        applySdDirectory(uri);
                        return;
                    }
                    MediaUris.releasePermission(requireActivity(), oldUri);
                }
            }
            try {
                // A persistable grant lasts across restarts. takePersistableUriPermission signals
                // failure with a SecurityException, which is caught here, so preferences stay
                // unchanged and a toast is shown.
                requireActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                prefs.edit().putString("sd_directory", uri.toString()).apply();
                applySdDirectory(uri);
            } catch (RuntimeException e) {
                e.printStackTrace();
                showToast(getString(R.string.permission_error_msg));
            }
        } else if (requestCode == 12) {
            // Request 12 is a lyrics folder picked directly in the system picker.
            String uriString = prefs.getString("lyrics_uri", null);
            if (uriString != null) {
                Uri oldUri = Uri.parse(uriString);
                if (oldUri != null && MediaUris.hasPersistedPermission(requireActivity(), oldUri)) {
                    if (uri.equals(oldUri)) {
                        // Picking the same folder again closes the dialog without passing back a
                        // new path.
                        returnLyricsLocation(null);
                        return;
                    }
                    MediaUris.releasePermission(requireActivity(), oldUri);
                }
            }
            try {
                requireActivity().getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String path = UriPathResolver.getPath(uri, requireActivity(), false);
                // lyrics_uri takes the place of lyrics_sd, and the location is stored as the
                // resolved path.
                prefs.edit().remove("lyrics_sd").putString("lyrics_uri", uri.toString())
                        .putString("lyrics_location", path).apply();
                returnLyricsLocation(path);
            } catch (RuntimeException e) {
                showToast(getString(R.string.permission_error_msg));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Created only when the field is empty. Scoped to this fragment, the instance is kept in
        // the fragment's ViewModelStore across configuration changes.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(FileBrowserViewModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (binding == null) {
            binding = FragmentDialogDirectoryChooserBinding.inflate(inflater, container, false);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            // The scroll listener outlives views, so it is detached from the list before the view
            // goes.
            binding.fileList.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
        this.binding = null;
        this.viewModel = null;
    }
}
