/*
 * addTimeRange keeps the list sorted and disjoint by merging in place. It finds the first range
 * the new one can touch, removes every range it overlaps while widening the new bounds, then
 * inserts the merged range where the removed ones were. fromString sends each parsed range through
 * addTimeRange, so parsed ranges follow the same rule. The inherited ArrayList methods such as add
 * and set do not merge.
 */
package com.obretor.toolkit.core.container;

import com.obretor.toolkit.core.time.Timeval;

import java.util.ArrayList;

/**
 * Time ranges kept sorted by begin and disjoint: a range that overlaps or touches others is
 * merged with them into one.
 */
public class TimeRangeList extends ArrayList<TimeRangeList.TimeRange> {

    public static class TimeRange {
        public Timeval begin;
        public Timeval end;

        public TimeRange(Timeval begin, Timeval end) {
            this.begin = begin;
            this.end = end;
        }
    }

    /**
     * A range ending before it begins is ignored.
     */
    public void addTimeRange(Timeval begin, Timeval end) {
        if (Timeval.lt(end, begin))
            return;

        // The clones keep the stored range from sharing the caller's Timeval objects.
        Timeval newBegin = begin.clone();
        Timeval newEnd = end.clone();
        int i = 0;
        // Skip the ranges ending before the new one begins.
        while (i < size() && Timeval.lt(get(i).end, newBegin))
            i++;
        // Swallow every range beginning before or when the new one ends.
        while (i < size() && !Timeval.gt(get(i).begin, newEnd)) {
            // Example: with [10-20, 30-40, 50-60], adding 15-35 removes 10-20 and 30-40 and stops
            // at 50, leaving [10-40, 50-60]. Adding 20-25 to [10-20] merges them into 10-25,
            // because touching ends count.
            TimeRange range = remove(i);
            if (Timeval.lt(range.begin, newBegin))
                newBegin = range.begin;
            if (Timeval.gt(range.end, newEnd))
                newEnd = range.end;
        }
        // i is where the first swallowed range stood, or the first range beginning after newEnd,
        // so the order by begin holds.
        add(i, new TimeRange(newBegin, newEnd));
    }

    /**
     * Adds the ranges of a comma-separated list of "begin-end" items, each time written as
     * Timeval.toString writes it, for example "100.000000-160.500000,200-260". Items that do not
     * parse are skipped; null adds nothing.
     */
    public void fromString(String szTimeRanges) {
        if (szTimeRanges == null)
            return;

        for (String szItem : szTimeRanges.split(",")) {
            // The separator is the '-' after the first character, so a negative begin still reads.
            int iSep = szItem.indexOf('-', 1);
            // Items with no separator are skipped.
            if (iSep < 0)
                continue;
            Timeval begin = new Timeval(szItem.substring(0, iSep));
            Timeval end = new Timeval(szItem.substring(iSep + 1));
            // Text that does not parse gives 0.0, which is no recording time.
            if (begin.timerisset() && end.timerisset())
                addTimeRange(begin, end);
        }
    }
}
