/*
 * Splits LRC-style text into timed lines, header tags and leftover text, and keeps the result of
 * the latest parse for the getters. parse fills three fields: lines gets timestamp entries,
 * metadata gets up to five tag values, and lyricsText gets every other line, trimmed. Callers
 * sharing getInstance see whichever parse ran last.
 */
package com.quarevan.lrcmakerpro.lyrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarevan.lrcmakerpro.model.TimedLine;

import java.util.LinkedList;
import java.util.List;

/*
This part handles parsing the lyrics file into a list of timestamp and lyric lines
 */

public class LrcParser
{
	@Nullable
	private static LrcParser instance;
	@Nullable
	private List<TimedLine> lines;
	@Nullable
	private String lyricsText, metadata[];

	public LrcParser()
	{
	}

	@NonNull
	public static LrcParser getInstance()
	{
		if (instance == null)
		{
			// The lock is taken only while instance is still null; the second check stops two
			// threads that both passed the first from each creating a parser.
			synchronized (LrcParser.class)
			{
				if (instance == null)
				{
					instance = new LrcParser();
				}
			}
		}
		return instance;
	}

	@Nullable
	public String getLyricsText()
	{
		return lyricsText;
	}

	@Nullable
	public List<TimedLine> getLines()
	{
		return lines;
	}

	@NonNull
	public String[] getMetadata()
	{
		// Before the first non-null parse, a fresh array of five empty strings in the TITLE,
		// ARTIST, ALBUM, AUTHOR and OFFSET slots.
		return (this.metadata == null) ? new String[]{"", "", "", "", ""} : metadata;
	}

	public void parse(@Nullable String lyricsText, int scrollMode)
	{
		if (lyricsText == null)
		{
			// Null input keeps the previous parse's results untouched.
			return;
		}
		final int TITLE = 0;
		final int ARTIST = 1;
		final int ALBUM = 2;
		final int AUTHOR = 3;
		final int OFFSET = 4;
		final int EDITOR = 5;
		final int APP = 6;
		final int VERSION = 7;
		final int BY = 8;
		final int LENGTH = 9;
		StringBuilder builder = new StringBuilder();
		String lines[] = lyricsText.split("\n");
		String lyricsLine, metaData, content;
		int closeBracket;
		this.lyricsText = "";
		this.metadata = new String[]{"", "", "", "", ""};
		this.lines = new LinkedList<>();
		int openBracket;
		for (String line : lines)
		{
			openBracket = line.indexOf('[');
			closeBracket = line.indexOf(']');
			// A line with no ']' has closeBracket -1 and falls to the plain-text branch; a line
			// with ']' but no '[' has openBracket -1, so content starts at index 0.
			if (openBracket < closeBracket)
			{
				content = line.substring(openBracket + 1, closeBracket);
				lyricsLine = line.substring(closeBracket + 1);
				if (scrollMode == 1 && TextPatterns.isTimestamp(content))
				{
					// Use at most eight characters, padding a seven-character timestamp with a trailing 0
					String ts = (content.length() >= 8) ? content.substring(0, 8) : content.substring(0, 7) + "0";
					this.lines.add(new TimedLine(TimeUtils.parseTimestamp(ts), lyricsLine));
				}
				else
				{
					// When scrollMode is not 1, timestamps land here too: "[00:12.34]hi" gives
					// metaData "00:", which matches no case, so the whole line is kept as text.
					int iColon = content.indexOf(':') + 1;
					metaData = content.substring(0, iColon);
					// For a value inside the brackets, "[ti:Song]" gives content "ti:Song", iColon
					// 3 and nothing after ']', so with '[' at index 0 the value is
					// line.substring(4, 8) = "Song".
					if (iColon > 0 && iColon < closeBracket && lyricsLine.length() == 0)
					{
						lyricsLine = line.substring(iColon + 1, closeBracket).trim();
					}
					int type;
					switch (metaData)
					{
						case "ti:": type = TITLE;
							break;
						case "ar:": type = ARTIST;
							break;
						case "al:": type = ALBUM;
							break;
						case "au:": type = AUTHOR;
							break;
						case "length:": type = LENGTH;
							break;
						case "offset:": type = OFFSET;
							break;
						case "app:": type = APP;
							break;
						case "by:": type = BY;
							break;
						case "re:": type = EDITOR;
							break;
						case "ve:": type = VERSION;
							break;
						default: type = -1;
							break;
					}
					// Only five tags are stored, the other recognised ones are dropped, and
					// unknown bracket content stays in lyricsText verbatim.
					switch (type)
					{
						case TITLE:
							this.metadata[TITLE] = lyricsLine;
							break;
						case ARTIST:
							this.metadata[ARTIST] = lyricsLine;
							break;
						case ALBUM:
							this.metadata[ALBUM] = lyricsLine;
							break;
						case AUTHOR:
							this.metadata[AUTHOR] = lyricsLine;
							break;
						case OFFSET:
							this.metadata[OFFSET] = lyricsLine;
							break;
						case APP:
						case EDITOR:
						case BY:
						case LENGTH:
						case VERSION:
							break;
						default:
							builder.append(line).append("\n");
							break;
					}
				}
			}
			else
			{
				builder.append(line).append("\n");
			}
		}
		this.lyricsText = builder.toString().trim();
	}
}
