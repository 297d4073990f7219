/*
 * Reads a lyrics file as text, either from a filesystem path or from a content URI, so it can run
 * on an executor or be called directly. call picks the source from isFile and decodes with the
 * given encoding or UTF-8. With a callback it hands the text over and returns null; without one it
 * returns the text.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarevan.lrcmakerpro.callbacks.ResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class LyricsLoader implements Callable<String>
{
	private final String path;
	/**
	 * Only the content-URI branch uses it; when null, a URI load yields null contents.
	 */
	private final WeakReference<Context> contextRef;
	private final ResultCallback callback;
	private final boolean isFile;
	private String encoding;

	public LyricsLoader(@Nullable Application application, @NonNull String path, boolean isFile, String encoding, @Nullable ResultCallback callback)
	{
		this.contextRef = (application == null) ? null : new WeakReference<>(application);
		this.path = path;
		this.isFile = isFile;
		this.encoding = encoding;
		this.callback = callback;
	}

	@Nullable
	private String readStream(@NonNull InputStream inputStream, @NonNull String encoding)
	{
		String result = null;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, encoding)))
		{
			StringBuilder builder = new StringBuilder();
			String curr;
			while ((curr = br.readLine()) != null)
			{
				builder.append(curr);
				builder.append("\n");
			}
			// Drops the final "\n" so the text does not end with a newline; an empty stream makes
			// deleteCharAt(-1) throw, and the generic catch leaves result null.
			result = builder.deleteCharAt(builder.length() - 1).toString();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			// A fixed marker instead of null lets callers tell an unknown charset apart from a
			// read failure.
			result = "DECODING_ERROR";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String call()
	{
		if (encoding == null)
		{
			encoding = "UTF-8";
		}
		String contents = null;
		if (isFile)
		{
			File file = new File(path);
			try (FileInputStream fis = new FileInputStream(file))
			{
				contents = readStream(fis, encoding);
			}
			catch (IOException ignored) {}
		}
		else
		{
			if (contextRef != null)
			{
				Uri uri = Uri.parse(path);
				try (InputStream inputStream = contextRef.get().getContentResolver().openInputStream(uri))
				{
					contents = readStream(inputStream, encoding);
				}
				catch (SecurityException | IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		if (callback != null)
		{
			// The first argument is always false here; a failed read reaches the callback as null
			// contents.
			callback.onResult(false, contents);
		}
		else
		{
			return contents;
		}
		return null;
	}
}
