/*
 * Builds hint texts for the read location and the write location from saved preferences, and
 * republishes them as the user switches between read-only and read-write setup or picks new
 * locations. message carries the text to show. doneEvent becomes true when read mode is chosen and
 * false after a new read location is picked. startReader queues the media reader job.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.lyrics.UriPathResolver;
import com.quarevan.lrcmakerpro.service.MediaReader;

public class LocationViewModel extends AndroidViewModel {

    /**
     * Formatted hints, built first by loadLocations and then replaced by the setters; they are
     * kept so message can be rebuilt in either mode.
     */
    private String readLocationHint;
    private String writeLocationHint;
    private boolean writeMode;
    private MutableLiveData<Boolean> doneEvent = new MutableLiveData<>();
    private MutableLiveData<String> message = new MutableLiveData<>();

    public LocationViewModel(Application application) {
        super(application);
        loadLocations();
    }

    private void loadLocations() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
        String treeUri = prefs.getString("sd_directory", null);
        String fileUri = prefs.getString("lyrics_uri", null);
        String fileLocation = prefs.getString("lyrics_location", null);

        // Each path falls back to lyrics_location when its URI preference is absent, and that
        // fallback may itself be null.
        String readPath = treeUri == null ? fileLocation : UriPathResolver.getPath(Uri.parse(treeUri), getApplication(), false);
        String writePath = fileUri == null ? fileLocation : UriPathResolver.getPath(Uri.parse(fileUri), getApplication(), false);
        readLocationHint = getApplication().getString(R.string.read_location_hint, readPath);
        writeLocationHint = getApplication().getString(R.string.write_location_hint, writePath);
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<Boolean> getDoneEvent() {
        return doneEvent;
    }

    public boolean isWriteMode() {
        return writeMode;
    }

    /**
     * Read mode shows only the read hint and sets doneEvent to true; write mode shows both hints,
     * separated by a blank line, and leaves doneEvent unchanged.
     */
    public void setWriteMode(boolean wantWrite) {
        writeMode = wantWrite;
        if (!writeMode) {
            message.setValue(readLocationHint);
            doneEvent.setValue(true);
        } else {
            message.setValue(readLocationHint + "\n\n" + writeLocationHint);
        }
    }

    /**
     * Only the hint text changes and nothing is written to preferences here; doneEvent is set to
     * false after every pick.
     */
    public void setReadLocation(Uri uri) {
        String path = UriPathResolver.getPath(uri, getApplication(), false);
        readLocationHint = getApplication().getString(R.string.read_location_hint, path);
        if (writeMode) {
            message.setValue(readLocationHint + "\n\n" + writeLocationHint);
        } else {
            message.setValue(readLocationHint);
        }
        doneEvent.setValue(false);
    }

    /**
     * Unlike setReadLocation, this takes a ready path string and leaves doneEvent alone; in read
     * mode it shows only the write hint.
     */
    public void setWriteLocation(String path) {
        writeLocationHint = getApplication().getString(R.string.write_location_hint, path);
        if (writeMode) {
            message.setValue(readLocationHint + "\n\n" + writeLocationHint);
        } else {
            message.setValue(writeLocationHint);
        }
    }

    /**
     * Same unique name and REPLACE policy as FileBrowserViewModel.startReader, so the two screens
     * share one reader job.
     */
    public void startReader() {
        WorkManager manager = WorkManager.getInstance(getApplication());
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MediaReader.class);
        builder.setConstraints(Constraints.NONE);
        OneTimeWorkRequest request = builder.build();
        manager.enqueueUniqueWork("reader", ExistingWorkPolicy.REPLACE, request);
    }
}
