package com.quarevan.lrcmakerpro.lyrics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void lrcTimestampTurnsIntoMillisecondsAndBack() {
        assertEquals(75500, TimeUtils.parseTimestamp("01:15.50"));
        assertEquals("01:15.50", TimeUtils.formatTimestamp(75500));
        assertEquals(TimeUtils.parseTimestamp("59:59.99"),
                TimeUtils.parseTimestamp(TimeUtils.formatTimestamp(TimeUtils.parseTimestamp("59:59.99"))));
    }

    @Test
    public void malformedTimestampIsRefused() {
        assertEquals(-1, TimeUtils.parseTimestamp("61:00.00"));
        assertEquals(-1, TimeUtils.parseTimestamp("01:x5.50"));
    }
}
