/*
 * Checks TimeRangeList's rules through fromString and addTimeRange. Ranges that overlap or touch
 * merge, the list stays sorted by start, and reversed or unreadable items in the text are dropped.
 * text renders a list as whole-second "begin-end" pairs for compact comparison.
 */
package com.obretor.toolkit.core.container;

import static org.junit.Assert.assertEquals;

import com.obretor.toolkit.core.time.Timeval;

import org.junit.Test;

public class TimeRangeListRulesTest {

    /**
     * Only tv_sec is printed, so fractional parts are checked separately.
     */
    private static String text(TimeRangeList list) {
        StringBuilder sb = new StringBuilder();
        for (TimeRangeList.TimeRange range : list)
            sb.append(range.begin.tv_sec).append('-').append(range.end.tv_sec).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void overlappingAndTouchingRangesMergeAndTheListStaysSorted() {
        TimeRangeList list = new TimeRangeList();
        list.fromString("300-400,100-150,140-200,200-210,500-600");
        // 100-150 and 140-200 overlap into 100-200, and 200-210 touches it, so all three become
        // 100-210, placed first although it came second in the input.
        assertEquals("100-210 300-400 500-600", text(list));

        // One range bridging two others swallows both.
        list.addTimeRange(new Timeval(350, false), new Timeval(550, false));
        // 350-550 overlaps both 300-400 and 500-600, so the three merge into 300-600.
        assertEquals("100-210 300-600", text(list));
    }

    @Test
    public void reversedAndUnreadableItemsAreSkipped() {
        TimeRangeList list = new TimeRangeList();
        // 50-40 is reversed, abc-60 is unreadable and 70 has no dash, so only 80.5-90.25 is kept.
        list.fromString("50-40,abc-60,70,80.5-90.25");
        // A null text adds nothing and clears nothing.
        list.fromString(null);
        assertEquals(1, list.size());
        // Fractions are kept to the microsecond and printed with six digits.
        assertEquals("80.500000", list.get(0).begin.toString());
        assertEquals("90.250000", list.get(0).end.toString());
    }
}
