/*
 * Downloads the lyrics page a search hit points to and returns the lyric text stripped of the
 * site's credit lines. fetchLyrics picks the site from the link's form, matching the prefixes
 * LyricSearcher kept: a /lrc/ path, a relative getsubtitle link, or otherwise a site-2 path. Each
 * branch reads one page element, turns it into plain text and cuts known credit markers by
 * position. The result is trimmed, and it is an empty string when the element is missing or the
 * request fails.
 */
package com.quarevan.lrcmakerpro.lyrics;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;

public class LyricsFetcher {
    private static LyricsFetcher instance;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static LyricsFetcher getInstance() {
        if (instance == null) {
            instance = new LyricsFetcher();
        }

        return instance;
    }

    public String fetchLyrics(final String link) {
        final StringBuilder result = new StringBuilder();

        try {
            // Site-3 links from the search start with /lrc/maker/, so they land here, appended to
            // the base as an absolute path.
            if (link.startsWith("/lrc/")) {
                final Connection connection = Jsoup.connect(LyricSearcher.site("https://www.megalobiz.com") + link);
                final ArrayList<Element> elements = connection.get().getElementsByClass("lyrics_details entity_more_info");
                if (elements != null && elements.size() > 0) {
                    final Element element = elements.get(0);
                    result.append(element.wholeText());

                    // Remove "re:www.megalobiz.com/lrc/maker" tag
                    int pos = result.indexOf("\n[re:www.megalobiz.com/lrc/maker]");
                    if (pos >= 0) {
                        // 33 is the length of the searched marker including its leading newline,
                        // so "A\n<marker>\nB" becomes "A\nB".
                        result.replace(pos, pos + 33, "");
                    }
                }
            }
            else if (link.startsWith("getsubtitle")) {
                final Connection connection = Jsoup.connect(LyricSearcher.site("https://www.rentanadviser.com") + "/en/subtitles/" + link);
                // This site is read with a POST request, and the lyric text is the inner HTML of
                // one element found by its id; h3 headings inside it are dropped first.
                final Element element = connection.post().getElementById("ctl00_ContentPlaceHolder1_lbllyrics_simple");
                if (element != null && element.hasText()) {
                    element.select("h3").remove();
                    // Line breaks arrive as <br> tags, so they become newlines and
                    // non-breaking-space entities become spaces; other markup in the HTML is kept
                    // as is.
                    result.append(element.html().replaceAll("<br>", "\n").replaceAll("&nbsp;", " ").trim());

                    // Remove "www.RentAnAdviser.com" line
                    int pos = result.lastIndexOf("www.RentAnAdviser.com");
                    if (pos > 0) {
                        // Each fixed span here and below equals the length of the text just
                        // searched for (21 here, then 20 or 22), so only that text is cut and the
                        // surrounding newlines remain.
                        result.replace(pos, pos + 21, "");
                    }

                    // Remove "by RentAnAdviser.com" line
                    pos = result.lastIndexOf("by RentAnAdviser.com");
                    if (pos >= 0) {
                        result.replace(pos, pos + 20, "");
                    }

                    // Remove "By RentAnAdviser.com" line
                    pos = result.indexOf("By RentAnAdviser.com");
                    if (pos >= 0) {
                        result.replace(pos, pos + 20, "");
                    }

                    // Remove "[By:RentAnAdviser.com]" tag
                    pos = result.indexOf("[By:RentAnAdviser.com]");
                    if (pos >= 0) {
                        result.replace(pos, pos + 22, "");
                    }

                    // Remove "[by:RentAnAdviser.com]" tag
                    pos = result.indexOf("[by:RentAnAdviser.com]");
                    if (pos >= 0) {
                        result.replace(pos, pos + 22, "");
                    }

                    // The first search for this text used lastIndexOf, so this one removes another
                    // occurrence nearer the start, if any is left.
                    pos = result.indexOf("by RentAnAdviser.com");
                    if (pos >= 0) {
                        result.replace(pos, pos + 20, "");
                    }
                }
            }
            else {
                final Connection connection = Jsoup.connect(LyricSearcher.site("https://syair.info") + link);
                final ArrayList<Element> elements = connection.get().getElementsByClass("entry");
                if (elements != null && elements.size() > 0) {
                    final Element element = elements.get(0);
                    // With these elements removed, wholeText returns only the text outside them,
                    // keeping its whitespace and line breaks.
                    element.select("p").remove();
                    element.select("div").remove();
                    element.select("a").remove();
                    element.select("span").remove();
                    result.append(element.wholeText());
                    // trimToSize only shrinks the builder's capacity; whitespace is trimmed at the
                    // return.
                    result.trimToSize();

                    // Remove "Published: Size: Views:" line
                    int pos = result.lastIndexOf("Published: Size: Views:");
                    if (pos >= 0) {
                        // 23 is the length of the searched text; the newline before it stays and
                        // is removed by the final trim only when the line was last.
                        result.replace(pos, pos + 23, "");
                    }
                }
            }
        }
        catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }

        return result.toString().trim();
    }
}
