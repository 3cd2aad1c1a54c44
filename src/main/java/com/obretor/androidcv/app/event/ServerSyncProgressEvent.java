/*
 * Immutable value that a synchronization pass posts as it advances: one State from the enum paired
 * with a count. Listeners read both through the getters; the stream controller here only logs
 * them.
 */
package com.obretor.androidcv.app.event;

/**
 * Progress of one server synchronization pass: its start and end, the start of a recording event
 * search and the number of recording events received so far.
 */
public class ServerSyncProgressEvent {

    public enum State {
        StartSync,
        EndSync,
        StartRecordingEvents,
        UpdateRecordingEvent
    }

    private final State state;
    private final int nb;

    public ServerSyncProgressEvent(State state, int nb) {
        this.state = state;
        this.nb = nb;
    }

    public State getState() {
        return state;
    }

    /**
     * The number of recording events received, for UpdateRecordingEvent; 0 for the other states.
     */
    public int getNb() {
        return nb;
    }
}
