package com.synorel.videosplitter.statusandstory;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    @Test
    public void getDurationShowsHoursOnlyWhenThereAreAnyAndPadsSeconds() {
        // Hours show only when non-zero and only seconds are padded: 65000 ms gives "1:05", and
        // 3725000 ms gives 1 h 2 min 5 s, which shows as "1:2:05".
        assertEquals("0:00", Help.getDuration(0));
        assertEquals("0:09", Help.getDuration(9999));
        assertEquals("1:05", Help.getDuration(65000));
        assertEquals("59:59", Help.getDuration(3599000));
        assertEquals("1:2:05", Help.getDuration(3725000));
    }

    /**
     * The three activities each keep their own formatTimeUnit, and all three must agree on every
     * value.
     */
    private static void assertFormats(String expected, long ms) {
        assertEquals(expected, VideoCutActivity.formatTimeUnit(ms));
        assertEquals(expected, VideoPreviewActivity.formatTimeUnit(ms));
        assertEquals(expected, WorkVideoPreviewActivity.formatTimeUnit(ms));
    }

    @Test
    public void formatTimeUnitPadsMinutesAndSecondsWithoutWrappingHours() {
        assertFormats("00:00", 999);
        assertFormats("02:05", 125000);
        // The same 3725000 ms becomes "62:05", because minutes are counted in full and never
        // wrapped into hours.
        assertFormats("62:05", 3725000);
    }
}
