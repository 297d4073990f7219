/*
 * Searches one of three lyric sites for LRC files matching a query and reports the hits through a
 * callback. search picks a site by its number and fetches the result page with Jsoup. It keeps
 * only links whose href has that site's lyric-page prefix and turns each into a LyricItem of
 * display name and link; LyricsFetcher later tells the sites apart by those same prefixes. A
 * non-null callback is called after network or parse failures too, with whatever was gathered.
 */
package com.quarevan.lrcmakerpro.lyrics;

import com.quarevan.lrcmakerpro.callbacks.ListCallback;
import com.quarevan.lrcmakerpro.model.LyricItem;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LyricSearcher {
    private ListCallback callback;

    public LyricSearcher(ListCallback callback) {
        this.callback = callback;
    }

    /**
     * The address of a site: the system property "lyrics.site" when set (e.g. the stand-in
     * lyricsites.LyricSitesServer), otherwise the site's own.
     */
    public static String site(String address) {
        // Example: with the property unset, site(x) returns x unchanged; the search path and query
        // are appended to whatever base comes back.
        return System.getProperty("lyrics.site", address);
    }

    /**
     * Site numbers 1, 2 and 3 are handled, and any other number yields an empty list. The query is
     * appended to the URL exactly as passed.
     */
    public void search(final int site, final String query) {
        final List<LyricItem> result = new LinkedList<>();

        try {
            if (site == 3) {
                final Connection connection = Jsoup.connect(site("https://www.megalobiz.com") + "/search/all?qry=" + query + "&display=more");
                // Sixty-second timeout, given in milliseconds, for connecting and reading.
                connection.timeout(60000);
                final Iterator<Element> elements = connection.get().getElementsByClass("entity_name").iterator();
                while (elements.hasNext()) {
                    final Element element = elements.next();
                    if (element == null) {
                        continue;
                    }
                    final String link = element.attr("href");
                    // Only links under /lrc/maker/ are kept; LyricsFetcher recognises them by
                    // their /lrc/ prefix.
                    if (!link.startsWith("/lrc/maker/")) {
                        continue;
                    }
                    String name = element.attr("name");
                    // Example: "Song" becomes "Song.lrc" while "Song.lrc" is left alone.
                    if (!name.endsWith(".lrc")) {
                        name += ".lrc";
                    }
                    result.add(new LyricItem(name, link));
                }
            }
            else if (site == 1) {
                final Connection connection = Jsoup.connect(site("https://www.rentanadviser.com") + "/en/subtitles/subtitles4songs.aspx?src=" + query);
                connection.timeout(60000);
                final ArrayList<Element> elements = connection.get().getElementsByAttribute("href");
                // The result links form one contiguous run in document order. Example: hrefs a,
                // getsubtitle.aspx?1, getsubtitle.aspx?2, b, getsubtitle.aspx?3 yield two items.
                // The link a is skipped, the two matches are kept, and b ends the loop, so the
                // last match is never seen.
                boolean isInResults = false;
                for (Element element : elements) {
                    final String link = element.attr("href");
                    // These relative links are what LyricsFetcher's getsubtitle branch handles.
                    if (!link.startsWith("getsubtitle.aspx?")) {
                        // Stop once the block of result links has ended
                        if (isInResults) {
                            break;
                        }
                        continue;
                    }
                    isInResults = true;
                    String name = element.text();
                    if (!name.endsWith(".lrc")) {
                        name += ".lrc";
                    }
                    result.add(new LyricItem(name, link));
                }
            }
            else if (site == 2) {
                final Connection connection = Jsoup.connect(site("https://syair.info") + "/search?title=" + query);
                connection.timeout(60000);
                for (Element element : connection.get().getElementsByClass("title")) {
                    final String link = element.attr("href");
                    // Hits on this site are /lyrics/ links; since they start with neither /lrc/
                    // nor getsubtitle, LyricsFetcher fetches them in its last branch.
                    if (!link.startsWith("/lyrics/")) {
                        continue;
                    }
                    String name = element.text();
                    if (!name.endsWith(".lrc")) {
                        name += ".lrc";
                    }
                    result.add(new LyricItem(name, link));
                }
            }
        }
        catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onResultsLoaded(result);
        }
    }
}
