/*
 * Saves the lyric lines to disk when a thread dies from an uncaught exception, then passes the
 * exception on. Once installed as the default handler, uncaughtException formats the shared list
 * as one "[label]text" line per entry. writeAutoSave then overwrites auto.save in the given folder
 * with that text. Finally, the handler that was the default at construction receives the crash.
 */
package com.quarevan.lrcmakerpro.lyrics;

import com.quarevan.lrcmakerpro.model.TypedText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

public class AutoSaveCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private final String autoSavePath;
    /**
     * Held by reference and read only at crash time, so edits made to the list after construction
     * are what gets saved.
     */
    private final List<TypedText> lines;

    public AutoSaveCrashHandler(List<TypedText> lines, String autoSavePath) {
        this.lines = lines;
        this.autoSavePath = autoSavePath;
        // Captured at construction, so installing this as the default afterwards still forwards
        // crashes to the earlier handler; an earlier composer's handler is skipped, so its old
        // lines never overwrite these.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        defaultHandler = current instanceof AutoSaveCrashHandler ? ((AutoSaveCrashHandler) current).defaultHandler : current;
    }

    /**
     * Write failures are swallowed so the crash still reaches the forwarded handler; an existing
     * auto.save is replaced, not appended to.
     */
    private void writeAutoSave(String result) {
        if (result != null) {
            File autosaveFile = new File(autoSavePath, "auto.save");
            try (FileOutputStream fileOutputStream = new FileOutputStream(autosaveFile); PrintWriter printWriter = new PrintWriter(fileOutputStream)) {
                printWriter.append(result);
                printWriter.flush();
            }
            catch (Exception ignored) { }
        }
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        if (lines != null) {
            final StringBuilder result = new StringBuilder();

            for (int i = 0; i < lines.size(); i++) {
                final TypedText textObject = lines.get(i);
                result.append("[");
                result.append(textObject.getLabel());
                result.append("]");
                result.append(textObject.getText());
                result.append("\n");
            }

            // Trimming drops the final newline; an empty list yields an empty string, which is
            // non-null and so still overwrites the file with nothing.
            writeAutoSave(result.toString().trim());
        }

        defaultHandler.uncaughtException(t, e);
    }
}
