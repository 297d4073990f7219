/*
 * Moves a finished file to its export target as a Callable. call copies the source either into a
 * content Uri opened for writing through the content resolver or into a plain file path, using
 * copyStream for the bytes. It deletes the source only when the copy completed without an
 * exception. The Context is held weakly so a pending task does not keep it alive.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * Copies a source file to a content Uri or a plain path, then deletes the source once the copy
 * succeeded.
 */
public class FileExportTask implements Callable<Void> {
    private final WeakReference<Context> contextRef;
    private final String source;
    private final String dest;
    private final Uri destUri;

    public FileExportTask(final Context context, final String source, final Uri destUri, final String dest) {
        this.contextRef = new WeakReference<>(context);
        this.source = source;
        this.destUri = destUri;
        this.dest = dest;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read; it
     * neither flushes nor closes either stream, which the callers' try-with-resources do.
     */
    public static void copyStream(InputStream source, OutputStream dest) throws IOException {
        int read;
        byte[] buffer = new byte[1024];
        while ((read = source.read(buffer)) != -1) {
            dest.write(buffer, 0, read);
        }
    }

    @Override
    public Void call() {
        final File file = new File(source);
        boolean copied = false;

        // destUri takes precedence and dest is used only when it is null. If the Context was
        // collected, get() returns null and the NullPointerException is caught, leaving copied
        // false and the source in place.
        if (destUri != null) {
            try (final ParcelFileDescriptor pfd = contextRef.get().getContentResolver().openFileDescriptor(destUri, "w");
                 final FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                 final FileInputStream fis = new FileInputStream(file)) {
                copyStream(fis, fos);
                copied = true;
            } catch (IOException | NullPointerException | SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // other failures are ignored
            }
        }
        else {
            try (final FileInputStream fis = new FileInputStream(file);
                 final FileOutputStream fos = new FileOutputStream(new File(dest))) {
                copyStream(fis, fos);
                copied = true;
            }
            catch (IOException | NullPointerException | SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // other failures are ignored
            }
        }

        // A failed copy keeps the source, which may be the only copy.
        if (copied)
            file.delete();
        return null;
    }
}
