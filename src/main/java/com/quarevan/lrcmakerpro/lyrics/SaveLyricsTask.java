/*
 * Writes a lyrics string either to a file path or to a content Uri, falls back to a second file
 * path when that fails, and reports a result code string to a ResultCallback. It runs as a
 * Callable and always returns null, so the outcome travels only through the callback.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.quarevan.lrcmakerpro.callbacks.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class SaveLyricsTask implements Callable<Void> {
    /**
     * The listener receives SAVE_SUCCESS, SAVE_FAILED, SAVE_FAILED_PERMISSION or
     * ALTERNATE_SAVED_PATH. It receives null when an unexpected exception in the Uri branch is not
     * followed by a successful fallback.
     */
    private static final String SAVE_SUCCESS = "_-1-_";
    private final String location;
    /**
     * Held weakly so the task does not keep the context reachable. If it has been collected, get()
     * returns null and the NullPointerException catch reports SAVE_FAILED.
     */
    private final WeakReference<Context> contextRef;
    private final boolean toFile;
    private final ResultCallback listener;
    private final String content;
    public String outputPath;

    public SaveLyricsTask(Context context, final String location, boolean toFile, String content, String outputPath,
                          ResultCallback listener) {
        this.contextRef = context == null ? null : new WeakReference<>(context);
        this.location = location;
        this.toFile = toFile;
        this.content = content;
        this.outputPath = outputPath;
        this.listener = listener;
    }

    private String writeContent(FileOutputStream fos) {
        try (PrintWriter p = new PrintWriter(fos)) {
            p.append(content);
            // PrintWriter keeps write errors (a full disk) to itself; checkError flushes and
            // reports them.
            return p.checkError() ? SAVE_FAILED : SAVE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SAVE_FAILED;
    }

    private static final String SAVE_FAILED = "_-2-_";
    private static final String SAVE_FAILED_PERMISSION = "_-4-_";
    private static final String ALTERNATE_SAVED_PATH = "_-3-_";

    @Override
    public Void call() {
        String result = null;
        if (toFile) {
            // location is a file path in this branch and a content Uri string in the other.
            File lyricsFile = new File(location);
            try (FileOutputStream fos = new FileOutputStream(lyricsFile)) {
                result = writeContent(fos);
            } catch (IOException e) {
                e.printStackTrace();
                result = SAVE_FAILED;
            }
        } else {
            if (contextRef != null) {
                Uri uri = Uri.parse(location);
                // Mode "w" opens the Uri target for writing. A provider that refuses access throws
                // SecurityException, which maps to the permission code.
                try (ParcelFileDescriptor pfd = contextRef.get().getContentResolver().
                        openFileDescriptor(uri, "w")) {
                    try (FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor())) {
                        result = writeContent(fos);
                    }
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    result = SAVE_FAILED;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    result = SAVE_FAILED_PERMISSION;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result = SAVE_FAILED;
            }
        }

        /* The primary save did not succeed: write the content to the alternate path */
        if (!SAVE_SUCCESS.equals(result) && outputPath != null) {
            // ALTERNATE_SAVED_PATH is set only when writeContent succeeds on this file.
            File lyricsFile1 = new File(outputPath);
            try (FileOutputStream fos = new FileOutputStream(lyricsFile1)) {
                if (SAVE_SUCCESS.equals(writeContent(fos)))
                    result = ALTERNATE_SAVED_PATH;
            } catch (IOException e) {
                // the result is left unchanged
            }
        }

        if (listener != null) {
            // The first argument is true for every outcome, so callers must read the code string
            // to tell success from failure.
            listener.onResult(true, result);
        }
        return null;
    }
}
