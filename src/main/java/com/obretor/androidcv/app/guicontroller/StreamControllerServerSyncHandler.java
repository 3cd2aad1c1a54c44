/*
 * Turns ServerSyncThread callbacks into three kinds of events sent to registered listeners: sync
 * progress, recording stream data availability and the recording events gathered so far. Recording
 * events build up in a list between startUpdateRecordingEvent and endUpdateRecordingEvent.
 * Listeners receive a copy of the whole list on the first event, then at most once per 200 ms with
 * a matching progress count, and once more, forced, at the end. Every event is delivered
 * synchronously on the calling thread, in the order the listeners were added.
 */
package com.obretor.androidcv.app.guicontroller;

import com.obretor.androidcv.app.event.ServerRecordingEventEvent;
import com.obretor.androidcv.app.event.ServerRecordingStreamDataEvent;
import com.obretor.androidcv.app.event.ServerSyncProgressEvent;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.RecordingEvent;
import com.obretor.androidcv.app.model.RecordingStreamDataList;
import com.obretor.androidcv.app.task.ServerSyncThread;
import com.obretor.toolkit.core.time.ElapsedTimer;

import java.util.ArrayList;
import java.util.List;

class StreamControllerServerSyncHandler extends ServerSyncThread.IHandler {

    public interface Listener {
        void serverSyncProgress(ServerSyncProgressEvent event);

        void serverRecordingEvent(ServerRecordingEventEvent event);

        void serverRecordingStreamData(ServerRecordingStreamDataEvent event);
    }

    List<RecordingEvent> recordingEventList = new ArrayList<RecordingEvent>();
    /**
     * Restarted after each throttled broadcast, so it measures the time since the last one.
     */
    ElapsedTimer timerUpdate = new ElapsedTimer();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public StreamControllerServerSyncHandler() {
        super();
    }

    /**
     * Update progress.
     *
     * @param state The state of the progress.
     * @param nb    The number of event treated.
     */
    public void updateProgress(ServerSyncProgressEvent.State state,
            int nb) {
        fireServerSyncProgress(new ServerSyncProgressEvent(state, nb));
    }

    @Override
    public void notifyStartSync() {
        updateProgress(ServerSyncProgressEvent.State.StartSync, 0);
    }

    @Override
    public void notifyEndSync() {
        updateProgress(ServerSyncProgressEvent.State.EndSync, 0);
    }

    @Override
    public void updateRecordingStreamData(
            List<NamedStreamDevice> listStreamDevices,
            RecordingStreamDataList theRecordingStreamDataList) {

        // Starts true, so an empty device list reports data as available; the loop stops at the
        // first stream without data.
        boolean result = true;
        for (NamedStreamDevice streamDevice : listStreamDevices) {

            result = theRecordingStreamDataList.hasDataForStreamId(streamDevice.getId());
            // Every selected stream must have data
            if (!result)
                break;
        }
        fireServerRecordingStreamData(new ServerRecordingStreamDataEvent(theRecordingStreamDataList, result));
    }

    @Override
    public void updateRecordingEvent(int streamId, RecordingEvent recordingEvent) {
        // Checked before the add, so the first event of each batch is broadcast regardless of the
        // timer.
        boolean listWasEmpty = recordingEventList.isEmpty();
        recordingEventList.add(recordingEvent);

        // Notify at once for the first event, then at most every 200 ms
        if (listWasEmpty || timerUpdate.elapsed() > 200) {
            notifyUpdateRecordingEvent();

            // The count is the batch total so far; after 37 events the progress shows 37.
            updateProgress(ServerSyncProgressEvent.State.UpdateRecordingEvent, recordingEventList.size());
            timerUpdate.restart();
        }
    }

    public void notifyUpdateRecordingEvent() {
        // Listeners get a snapshot that later adds to recordingEventList do not change.
        List<RecordingEvent> copy = new ArrayList<RecordingEvent>();
        copy.addAll(recordingEventList);

        fireServerRecordingEvent(new ServerRecordingEventEvent(copy));
    }

    @Override
    public void startUpdateRecordingEvent(List<NamedStreamDevice> listStreamDevices) {
        // Replacing the list restarts the count at zero, so the batch's first event broadcasts
        // immediately.
        recordingEventList = new ArrayList<RecordingEvent>();

        updateProgress(ServerSyncProgressEvent.State.StartRecordingEvents, 0);

    }

    /**
     * The forced broadcast delivers events added within 200 ms of the last throttled one; it sends
     * no progress update.
     */
    @Override
    public void endUpdateRecordingEvent(List<NamedStreamDevice> listStreamDevices) {

        // Force to broadcast
        notifyUpdateRecordingEvent();
    }

    public void addServerSyncHandlerListener(Listener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    private void fireServerRecordingEvent(ServerRecordingEventEvent event) {
        // Iterates the live ArrayList, so adding a listener from inside a callback would throw
        // ConcurrentModificationException.
        for (Listener listener : listeners) {
            listener.serverRecordingEvent(event);
        }
    }

    private void fireServerRecordingStreamData(
            ServerRecordingStreamDataEvent event) {
        for (Listener listener : listeners) {
            listener.serverRecordingStreamData(event);
        }
    }

    private void fireServerSyncProgress(ServerSyncProgressEvent event) {
        for (Listener listener : listeners) {
            listener.serverSyncProgress(event);
        }
    }

}
