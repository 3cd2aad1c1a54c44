/*
 * Feeds RecordingEventAdapter hand-built events of one day and checks how it lays them out and
 * moves between them. A list given oldest first is shown newest first, with an hour header above
 * each hour's events, so three events over two hours take five positions. The current event, set
 * with setCurrentEventIdx, drives the next and previous lookups, which skip header positions.
 * Adding a later event must keep the current event the same while its position shifts.
 */
package com.obretor.androidcv.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obretor.androidcv.app.model.RecordingEvent;
import com.obretor.toolkit.core.time.Timeval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The event list of a server stream: newest first under a header per hour, and the moves to the
 * next (later) and previous (earlier) event that skip the headers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingEventAdapterTest {

    /**
     * Events fall on a fixed day at the given hour and minute, with streamId 1 and a length of 60
     * s.
     */
    private static RecordingEvent event(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.DECEMBER, 14, hour, minute, 0);
        RecordingEvent event = new RecordingEvent();
        event.streamId = 1;
        // Calendar.set keeps the current milliseconds, so dividing and multiplying by 1000
        // truncates to whole seconds. A value ending in 123 ms ends in 000, so begins built by
        // separate calls compare equal.
        event.dtBegin = new Timeval(cal.getTimeInMillis() / 1000 * 1000);
        event.dtEnd = new Timeval(cal.getTimeInMillis() / 1000 * 1000 + 60000);
        return event;
    }

    private static long time(RecordingEventAdapter adapter, int position) {
        // Used only on event positions, where getItem gives the event's begin as a Timeval.
        return ((Timeval) adapter.getItem(position)).toMillis();
    }

    @Test
    public void eventsAreListedNewestFirstUnderTheirHour() {
        RecordingEventAdapter adapter = new RecordingEventAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // The server gives them oldest first.
        List<RecordingEvent> events = new ArrayList<>(Arrays.asList(event(10, 0), event(10, 30), event(11, 15)));

        // true means the list changed; passing the same events again returns false below.
        assertTrue(adapter.addRecordingEventList(events));

        assertEquals(3, adapter.getNbRecordingEvents());
        // The layout is 0 header 11h, 1 at 11:15, 2 header 10h, 3 at 10:30, 4 at 10:00.
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.isHeader(0));
        assertEquals(events.get(2).dtBegin.toMillis(), time(adapter, 1));
        assertTrue(adapter.isHeader(2));
        assertEquals(events.get(0).dtBegin.toMillis(), time(adapter, 4));
        // The same list again changes nothing.
        assertFalse(adapter.addRecordingEventList(new ArrayList<>(events)));
    }

    @Test
    public void nextAndPreviousEventsSkipTheHeadersAndFollowLaterEvents() {
        RecordingEventAdapter adapter = new RecordingEventAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        List<RecordingEvent> events = new ArrayList<>(Arrays.asList(event(10, 0), event(10, 30), event(11, 15)));
        adapter.addRecordingEventList(events);

        // The current event starts as the newest one: no later event, an earlier one past the 10h header.
        assertFalse(adapter.isNextEventAvailable());
        assertTrue(adapter.isPreviousEventAvailable());
        // From the newest event at 1, the previous (earlier) one is 10:30 at 3, past the header at
        // 2.
        assertEquals(3, adapter.getPreviousEventIdx());
        adapter.setCurrentEventIdx(3);
        // The next (later) event from 3 is at 1, again skipping the header at 2.
        assertEquals(1, adapter.getNextEventIdx());
        adapter.setCurrentEventIdx(4);
        // Position 4, at 10:00, is the earliest, so it has no previous event.
        assertFalse(adapter.isPreviousEventAvailable());

        // A later event of a new hour comes on top: the current event stays the same one.
        events.add(event(12, 5));
        // The layout becomes 0 header 12h, 1 at 12:05, 2 header 11h, 3 at 11:15, 4 header 10h, 5
        // at 10:30, 6 at 10:00. The current event is still 10:00, now at 6, so its next is 10:30,
        // events.get(1).
        assertTrue(adapter.addRecordingEventList(events));
        assertEquals(7, adapter.getCount());
        assertTrue(adapter.isNextEventAvailable());
        assertEquals(events.get(1).dtBegin.toMillis(), time(adapter, adapter.getNextEventIdx()));
    }
}
