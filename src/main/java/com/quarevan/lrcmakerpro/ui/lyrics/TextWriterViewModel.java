/*
 * Keeps the state of a plain-text lyrics editor: a fixed verse and chorus preview that reacts to
 * the spacing and label toggles, the user's working lyrics, and progress files kept in a Progress
 * folder under the app's external files directory. Each toggle rebuilds the preview through
 * updateDisplayedLyrics and publishes it on lyricsOutput. Listing, opening and saving all go
 * through ensureProgressDir, which sets progressDir on first use. openFile reads through the
 * application's execute and posts true to processing when done, while formatLyrics cleans the
 * working text on the calling thread and sets processing directly.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.lyrics.SaveLyricsTask;
import com.quarevan.lrcmakerpro.model.SavedFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Holds the sample verse and chorus used for the spacing and label preview, plus the editor's
 * working lyrics and the progress-file state.
 */
public class TextWriterViewModel extends AndroidViewModel {

    /**
     * The label line "[VERSE 1]\n" is 10 characters long, which is why updateDisplayedLyrics cuts
     * this text at index 10.
     */
    private final String verseText = "[VERSE 1]\n" +
            "Lorem ipsum dolor sit amet consectetur adipiscing elit.\n\n" +
            "Nullam pellentesque imperdiet nulla, ut lacinia sapien mollis in." +
            "Duis porta nibh sed orci pulvinar lacinia.\n\n";

    /**
     * The label line "[CHORUS]\n" is 9 characters long, matching the substring(9) cut in
     * updateDisplayedLyrics.
     */
    private final String chorusText = "[CHORUS]\n" +
            "Nam non aliquam justo. In condimentum enim sem, ut vestibulum nunc rutrum eu." +
            "Nullam purus quam, ultrices a leo eu, interdum vehicula ligula. " +
            "Vivamus nec hendrerit dolor.";

    /**
     * Resolved on first use by ensureProgressDir and then reused for every later list, open and
     * save.
     */
    private File progressDir;
    private boolean stripLabels = false;
    private boolean singleSpacing = false;
    private boolean showWebDialog;
    /**
     * Null until saveProgress picks a free name.
     */
    private String progressFileName;
    /**
     * Absolute path of the last file openFile found. Only deleteOpenedFile reads it.
     */
    private String openedFilePath;
    private String lyrics;
    /**
     * Serves as the "lyrics are ready" signal: openFile posts true after reading, and formatLyrics
     * sets true after cleaning. LiveData.setValue must run on the main thread, so formatLyrics,
     * setProcessing and the toggles, which set lyricsOutput, belong there.
     */
    private MutableLiveData<Boolean> processing = new MutableLiveData<>(false);
    private MutableLiveData<String> lyricsOutput = new MutableLiveData<>();

    private List<SavedFile> savedFiles;

    public TextWriterViewModel(Application application) {
        super(application);
        // Runs before any toggle, so lyricsOutput starts out holding the unmodified preview.
        updateDisplayedLyrics();
        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(application);
        // Defaults to showing the dialog. toggleWebDialog writes the same "web_dialog" key.
        showWebDialog = sharedPrefs.getBoolean("web_dialog", true);
    }

    /**
     * The result depends only on the two fixed samples and the two toggles, never on the user's
     * lyrics.
     */
    private void updateDisplayedLyrics() {

        // The substrings drop the "[VERSE 1]\n" and "[CHORUS]\n" labels
        String output = stripLabels ?
                verseText.substring(10) + chorusText.substring(9) :
                verseText + chorusText;

        // Collapses each blank-line gap to a single newline, so "a\n\nb" becomes "a\nb".
        if (singleSpacing) {
            output = output.replaceAll("\n\n", "\n");
        }

        lyricsOutput.setValue(output);
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public List<SavedFile> getSavedFiles() {
        return savedFiles;
    }

    public MutableLiveData<String> getLyricsOutput() {
        return lyricsOutput;
    }

    public MutableLiveData<Boolean> getProcessing() {
        return processing;
    }

    public String getLyrics() {
        return lyrics;
    }

    public boolean isSingleSpacing() {
        return singleSpacing;
    }

    public boolean isStripLabels() {
        return stripLabels;
    }

    public boolean isShowWebDialog() {
        return showWebDialog;
    }

    /**
     * Returns false when the directory had to be created, since a new directory has no saved
     * files. Returns true only when it already existed.
     */
    private boolean ensureProgressDir() {

        // getExternalFilesDir is queried only once, and the File is kept for all later calls.
        if (progressDir == null) {
            progressDir = new File(getApplication()
                    .getExternalFilesDir(null), "Progress");
        }

        if (!progressDir.exists()) {
            progressDir.mkdirs();
            return false;
        }

        return true;
    }

    /**
     * Stores the new value under the key the constructor reads, so a later view model starts with
     * the same choice. apply writes to disk asynchronously.
     */
    public void toggleWebDialog() {
        showWebDialog = !showWebDialog;
        PreferenceManager.getDefaultSharedPreferences(getApplication())
                .edit()
                .putBoolean("web_dialog", showWebDialog)
                .apply();
    }

    /**
     * Returns true only when the directory already existed and held at least one regular file. In
     * that case savedFiles is replaced with a fresh list.
     */
    public boolean loadSavedFiles() {

        // A just-created directory is empty, so there is nothing to list.
        if (!ensureProgressDir()) {
            return false;
        }

        // The File::isFile filter skips subfolders. listFiles returns null on an I/O error, and
        // the check below treats that like an empty folder.
        File[] files = progressDir.listFiles(File::isFile);

        // With no files, savedFiles keeps whatever list it held before and the caller gets false.
        if (files != null && files.length > 0) {

            savedFiles = new ArrayList<>(files.length);

            for (File file : files) {
                // Only the name and modification time are kept. openFile later resolves the name
                // against progressDir again.
                savedFiles.add(new SavedFile(file.getName(), file.lastModified()));
            }

            // Newest first: b before a reverses the natural order of lastModified.
            Collections.sort(savedFiles, (a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));

            return true;
        }

        return false;
    }

    public void deleteOpenedFile() {

        // openedFilePath is not cleared, so a second call finds no file and does nothing.
        if (openedFilePath != null) {
            File file = new File(openedFilePath);

            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void openFile(String name) {

        // progressDir is set only by ensureProgressDir, so this does nothing until a load or save
        // has run.
        if (progressDir != null) {

            // name is resolved against the same directory that loadSavedFiles listed.
            File progressFile = new File(progressDir, name);

            if (progressFile.exists()) {
                // Set before the background read starts, so deleteOpenedFile can target the file
                // even while it is still being read.
                openedFilePath = progressFile.getAbsolutePath();

                // Handed to MyApplication.execute. It reports completion with postValue rather
                // than setValue, so it does not depend on which thread runs it.
                Runnable task = () -> {

                    StringBuilder content = new StringBuilder();

                    try (FileReader fileReader = new FileReader(progressFile);
                         BufferedReader bufferedReader = new BufferedReader(fileReader)) {

                        String line;

                        // readLine drops each line ending, so "\r\n" and "\n" both come back as
                        // "\n".
                        while ((line = bufferedReader.readLine()) != null) {
                            content.append(line).append("\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // If reading fails partway, the lyrics become whatever was read before the
                    // error, possibly empty.
                    setLyrics(content.toString().trim());
                    // postValue works from any thread. Observers see true once the main thread
                    // handles the posted value.
                    postProcessing(true);
                };

                ((MyApplication) getApplication())
                        .execute(task);
            }
        }
    }

    /**
     * Cleans the working lyrics line by line. Each line is trimmed, surrounding quotes are removed
     * from text lines, lines starting with [ are dropped when stripLabels is on, and blank lines
     * are dropped when singleSpacing is on. The toggles that change the preview therefore also
     * decide what happens to the real text.
     */
    public void formatLyrics() {

        StringBuilder sb = new StringBuilder();

        // Example with stripLabels on and singleSpacing off: "  \"Hi\"  \n\n[CHORUS]\nla" becomes
        // "Hi\n\nla". Quotes are removed only when both ends have one, so a lone quote stays.
        if (lyrics != null) {
            // split drops trailing empty strings, so blank lines at the very end vanish here. The
            // final trim would remove them anyway.
            String[] lines = lyrics.split("\n");

            for (String line : lines) {
                line = line.trim();

                if (line.length() > 0) {
                    // Any trimmed line starting with [ counts as a label, so a timed line such as
                    // "[00:01.00]Hello" is also dropped when stripLabels is on.
                    if (!line.startsWith("[")) {
                        if (line.length() > 1 && line.startsWith("\"") && line.endsWith("\"")) {
                            line = line.substring(1, line.length() - 1);
                        }

                        sb.append(line).append("\n");
                    } else if (!stripLabels) {
                        sb.append(line).append("\n");
                    }
                } else if (!singleSpacing) {
                    // line is empty here, so only a newline is appended and the blank line is
                    // kept.
                    sb.append(line).append("\n");
                }
            }

            // trim removes the last newline and any blank lines kept at the start.
            lyrics = sb.toString().trim();
        }

        // Runs even when lyrics is null.
        processing.setValue(true);
    }

    public void postProcessing(boolean value) {
        processing.postValue(value);
    }

    /**
     * Writes string to a progress file. A new file name is picked only on the first call.
     */
    public void saveProgress(String string) {

        // Called so that progressDir is set and the folder exists. Its return value does not
        // matter here.
        ensureProgressDir();
        File file;

        // The name is chosen once and reused, so later saves overwrite the same file.
        if (progressFileName == null) {

            // Pick the first free name: progress, progress1, progress2, ...
            int i = 1;
            progressFileName = "progress";
            file = new File(progressDir, progressFileName);

            // Each pass tests the next name. With progress and progress1 already present, the loop
            // ends on progress2 with i at 3.
            while (file.exists()) {
                progressFileName = "progress" + i;
                file = new File(progressDir, progressFileName);
                i++;
            }
        } else {
            file = new File(progressDir, progressFileName);
        }

        // Wrapped in a one-argument FutureTask, which takes a Callable, so the write happens in
        // SaveLyricsTask's call method when the application runs the task.
        SaveLyricsTask saveTask = new SaveLyricsTask(null,
                file.getAbsolutePath(), true, string, file.getAbsolutePath(), null);

        // The result is not kept, so this call never waits for the write.
        FutureTask futureTask = new FutureTask<>(saveTask);
        ((MyApplication) getApplication())
                .execute(futureTask);
    }

    /**
     * Both toggles rebuild the preview at once. The working lyrics change only when formatLyrics
     * runs.
     */
    public void toggleSingleSpacing() {
        singleSpacing = !singleSpacing;
        updateDisplayedLyrics();
    }

    public void toggleStripLabels() {
        stripLabels = !stripLabels;
        updateDisplayedLyrics();
    }

    /**
     * Main-thread counterpart of postProcessing.
     */
    public void setProcessing(boolean state) {
        processing.setValue(state);
    }
}
