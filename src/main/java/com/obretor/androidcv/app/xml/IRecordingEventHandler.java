/*
 * Lets a parser pass each RecordingEvent on as soon as it is read.
 */
package com.obretor.androidcv.app.xml;

import com.obretor.androidcv.app.model.RecordingEvent;

/**
 * Receives each recording event as it is parsed, with its 1-based rank in the list.
 */
public interface IRecordingEventHandler {
	void handleRecordingEvent(int iIndex, RecordingEvent recordingEvent);
}
