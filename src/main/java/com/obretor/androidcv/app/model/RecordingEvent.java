/*
 * Plain public-field record that links an event id to a stream id and to its begin and end times.
 */
package com.obretor.androidcv.app.model;

import com.obretor.toolkit.core.time.Timeval;

/**
 * One recording event of a server stream, from its first to its last frame.
 */
public class RecordingEvent
{
    public int id;
    public int streamId;
    public Timeval dtBegin;
    public Timeval dtEnd;
}
