/*
 * Immutable holder that passes recording events from the server synchronization to its listeners.
 * The list reference is kept as given, so later changes to that list show through the getter.
 */
package com.obretor.androidcv.app.event;

import com.obretor.androidcv.app.model.RecordingEvent;

import java.util.List;

/**
 * Carries every recording event found so far by the current search, in the server's order.
 */
public class ServerRecordingEventEvent {

    private final List<RecordingEvent> recordingEventList;

    public ServerRecordingEventEvent(List<RecordingEvent> recordingEventList) {
        this.recordingEventList = recordingEventList;
    }

    public List<RecordingEvent> getRecordingEventList() {
        return recordingEventList;
    }
}
