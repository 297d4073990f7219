/*
 * Checks the TimeUtils conversions between milliseconds and mm:ss.xx stamps, the player clock, and
 * percentages.
 */
package com.quarevan.lrcmakerpro.lyrics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void lrcTimestampTurnsIntoMillisecondsAndBack() {
        // 1 min 15.50 s is 60000 + 15500 = 75500 ms.
        assertEquals(75500, TimeUtils.parseTimestamp("01:15.50"));
        assertEquals("01:15.50", TimeUtils.formatTimestamp(75500));
        // The upper bound 59:59.99, which is 3599990 ms, comes back unchanged after formatting and
        // parsing again.
        assertEquals(TimeUtils.parseTimestamp("59:59.99"),
                TimeUtils.parseTimestamp(TimeUtils.formatTimestamp(TimeUtils.parseTimestamp("59:59.99"))));
    }

    @Test
    public void malformedTimestampIsRefused() {
        // Minutes above 59 and non-digits both give -1.
        assertEquals(-1, TimeUtils.parseTimestamp("61:00.00"));
        assertEquals(-1, TimeUtils.parseTimestamp("01:x5.50"));
    }

    @Test
    public void playerPositionsBecomeValidStamps() {
        // a position just under a whole minute rounds up to it, not to second 60
        assertEquals("01:00.00", TimeUtils.formatTimestamp(59996));
        // 2347 ms is 2.347 s, which rounds to hundredths as 02.35.
        assertEquals("00:02.35", TimeUtils.formatTimestamp(2347));
        // 3725000 ms is 3725 s, which is 62 min 5 s; the clock shows minutes past 59.
        assertEquals("62:05", TimeUtils.formatClock(3725000));
        // 30000 of 60000 is 50 percent.
        assertEquals(50, TimeUtils.percentage(30000, 60000));
        assertEquals(30000, TimeUtils.scaleDuration(50, 61500));
    }
}
