/*
 * Immutable holder that passes a RecordingStreamDataList from the server synchronization to its
 * listeners. The getter returns the same reference the constructor was given.
 */
package com.obretor.androidcv.app.event;

import com.obretor.androidcv.app.model.RecordingStreamDataList;

/**
 * Carries the recordings of the server's streams. Whether every selected stream has some is
 * handed in too, and read by no listener.
 */
public class ServerRecordingStreamDataEvent {

    private final RecordingStreamDataList recordingStreamDataList;

    public ServerRecordingStreamDataEvent(RecordingStreamDataList recordingStreamDataList, boolean bAllStreamsHaveData) {
        this.recordingStreamDataList = recordingStreamDataList;
    }

    public RecordingStreamDataList getRecordingStreamDataList() {
        return recordingStreamDataList;
    }
}
