/*
 * Describes the recorded data of one remote stream: its id and name, begin and end times, and the
 * recorded time ranges parsed from a string. The begin and end setters store clones, so later
 * changes to the caller's Timeval do not reach this object. The getters return the internal
 * objects themselves.
 */
package com.obretor.androidcv.app.model;

import com.obretor.toolkit.core.container.TimeRangeList;
import com.obretor.toolkit.core.time.Timeval;

public class RecordingStreamData
{
    private int iRemoteStreamId;
    private String szRemoteStreamName;
    private Timeval tvDatetimeBegin;
    private Timeval tvDatetimeEnd;
    private TimeRangeList listTimeRange;

    public RecordingStreamData()
    {
        iRemoteStreamId = 0;
        szRemoteStreamName = new String();
        tvDatetimeBegin = new Timeval();
        tvDatetimeEnd = new Timeval();

        listTimeRange = new TimeRangeList();
    }

    public int getRemoteStreamId()
    {
        return iRemoteStreamId;
    }

    public void setRemoteStreamId(int iRemoteStreamId)
    {
        this.iRemoteStreamId = iRemoteStreamId;
    }

    public String getRemoteStreamName()
    {
        return szRemoteStreamName;
    }

    public void setRemoteStreamName(String szRemoteStreamName)
    {
        this.szRemoteStreamName = szRemoteStreamName;
    }

    public Timeval getDatetimeBegin()
    {
        return tvDatetimeBegin;
    }

    public void setDatetimeBegin(Timeval tv)
    {
        this.tvDatetimeBegin = tv.clone();
    }


    public Timeval getDatetimeEnd()
    {
        return tvDatetimeEnd;
    }

    public void setDatetimeEnd(Timeval tv)
    {
        this.tvDatetimeEnd = tv.clone();
    }

    public void setTimeRangeFromString(String szTimeRange)
    {
        // Clearing first makes each call replace the ranges instead of adding to them.
        listTimeRange.clear();
        listTimeRange.fromString(szTimeRange);
    }

    public TimeRangeList getTimeRangeList()
    {
        return listTimeRange;
    }
}
