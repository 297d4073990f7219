/*
 * Checks LrcParser in its two modes (1 splits timed lines out, 0 keeps them in the text) through
 * getLines, getMetadata and getLyricsText.
 */
package com.quarevan.lrcmakerpro.lyrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarevan.lrcmakerpro.model.TimedLine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LrcParserTest {

    private static List<String> timed(List<TimedLine> lines) {
        List<String> out = new ArrayList<>();
        // Each line is shown as "time text", so one string compares both values.
        for (TimedLine line : lines) out.add(line.getTime() + " " + line.getText());
        return out;
    }

    @Test
    public void timedModeGivesLinesInMillisecondsTagsAndTheRestAsText() {
        LrcParser parser = new LrcParser();
        parser.parse("[ti:Rain]\n[ar: Some One ]\n[al:Album]\n[au:Writer]\n[offset:-250]\n[re:Tool]\n"
                + "[00:01.00]First\n[01:15.5]Second\n[00:02.123]Third\n[61:00.00]Bad stamp\n[chorus]\nplain words", 1);

        // [01:15.5] is 75 s plus 0.5 s, giving 75500. [00:02.123] gives 2120, because the third
        // fraction digit is dropped. [61:00.00] gives -1 and its text is kept.
        assertEquals(List.of("1000 First", "75500 Second", "2120 Third", "-1 Bad stamp"), timed(parser.getLines()));
        // The order is ti, ar, al, au, offset, with values trimmed ("Some One"). [re:] is not
        // among them and does not reach the text either.
        assertArrayEquals(new String[]{"Rain", "Some One", "Album", "Writer", "-250"}, parser.getMetadata());
        // Lines that carry neither a stamp nor a metadata tag are joined with \n.
        assertEquals("[chorus]\nplain words", parser.getLyricsText());
    }

    @Test
    public void plainModeKeepsStampedLinesInTheText() {
        LrcParser parser = new LrcParser();
        parser.parse("[ti:Rain]\n[00:01.00]First\n[00:02.00]Second", 0);

        assertTrue(parser.getLines().isEmpty());
        assertEquals("Rain", parser.getMetadata()[0]);
        // In plain mode only metadata tags are taken out; stamped lines stay in the text
        // unchanged.
        assertEquals("[00:01.00]First\n[00:02.00]Second", parser.getLyricsText());
    }
}
