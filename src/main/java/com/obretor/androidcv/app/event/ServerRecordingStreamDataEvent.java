package com.obretor.androidcv.app.event;

import com.obretor.androidcv.app.model.RecordingStreamDataList;

/**
 * Carries the recordings of the server's streams, and whether every selected stream has some.
 */
public class ServerRecordingStreamDataEvent {

    private final RecordingStreamDataList recordingStreamDataList;
    private final boolean bAllStreamsHaveData;

    public ServerRecordingStreamDataEvent(RecordingStreamDataList recordingStreamDataList, boolean bAllStreamsHaveData) {
        this.recordingStreamDataList = recordingStreamDataList;
        this.bAllStreamsHaveData = bAllStreamsHaveData;
    }

    public RecordingStreamDataList getRecordingStreamDataList() {
        return recordingStreamDataList;
    }

    public boolean allStreamsHaveData() {
        return bAllStreamsHaveData;
    }
}
