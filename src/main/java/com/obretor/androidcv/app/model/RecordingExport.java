/*
 * Holds the state of one recording export and of its download. It keeps the source device and
 * stream, the extraction window and timestamps, the label and remote ids, and the status and size
 * of both the extraction and the download. Server status strings are mapped through
 * Status.fromString. mustBeProcessed and isProcessing look only at the download status. Progress
 * and the stop flag are working values kept beside the stored data.
 */
package com.obretor.androidcv.app.model;

import com.obretor.toolkit.core.time.Timeval;

public class RecordingExport
{
    //
    // ENUM
    //
    public static enum Status
    {
        Unknown(0),
        Waiting(1),
        Processing(2),
        Done(3),
        Error(4),
        Stopped(5);

        public final int value;
        private Status(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Matching is exact and case-sensitive, so "done" gives Error, and no string ever yields
         * Unknown. A null argument throws NullPointerException because equals is called on it.
         */
        public static Status fromString(final String szValue)
        {
            if(szValue.equals("WAITING"))
                return Status.Waiting;
            else if(szValue.equals("PROCESSING"))
                return Status.Processing;
            else if(szValue.equals("DONE"))
                return Status.Done;
            else if (szValue.equals("STOPPED"))
                return Status.Stopped;
            else // ERROR et les autres chaines charges...
                return Status.Error;
        }
    }


    /**
     * Fields are package-private, so code in this package can bypass the accessors.
     */
    int id;
    NamedDevice namedDevice;
    /**
     * Not set by the constructor, so it stays null until setNamedStreamDevice; the label, remote
     * stream name and download path also start null.
     */
    NamedStreamDevice namedStreamDevice;

    /**
     * The four Timeval fields start as new objects, never null; their setters store the passed
     * reference as is.
     */
    Timeval extractionDatetimeAdded;
    Timeval extractionDatetimeBegin;
    Timeval extractionDatetimeEnd;
    Timeval extractionDatetimeDone;
    String szExtractionLabel;
    Status extractionStatus;
    long extractionFileSize;
    int iExtractionRemoteId;
    int iExtractionRemoteStreamId;
    String szExtractionRemoteStreamName;

    /**
     * Tracked apart from extractionStatus; both start at Unknown.
     */
    Status downloadStatus;
    long downloadFileSize;
    String szDownloadFilePath;

    //
    // Variables de travail
    //
    double fCurrentProgress;
    /**
     * Together with fCurrentProgress this is working state. The constructor resets it to false and
     * 0.0, and only its own setter changes it.
     */
    boolean bIsStopped;

    public RecordingExport(NamedDevice namedDevice)
    {
        id = 0;
        this.namedDevice = namedDevice;

        extractionDatetimeAdded = new Timeval();
        extractionDatetimeBegin = new Timeval();
        extractionDatetimeEnd = new Timeval();
        extractionDatetimeDone = new Timeval();
        extractionStatus = Status.Unknown;
        extractionFileSize = 0;
        iExtractionRemoteId = 0;
        iExtractionRemoteStreamId = 0;

        downloadStatus = Status.Unknown;
        downloadFileSize = 0;

        //
        // Variables de travail
        //
        fCurrentProgress = 0.0;
        bIsStopped = false;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public NamedDevice getNamedDevice()
    {
        return namedDevice;
    }

    public void setNamedDevice(NamedDevice namedDevice)
    {
        this.namedDevice = namedDevice;
    }

    public NamedStreamDevice getNamedStreamDevice()
    {
        return namedStreamDevice;
    }

    public void setNamedStreamDevice(NamedStreamDevice namedStreamDevice)
    {
        this.namedStreamDevice = namedStreamDevice;
    }

    public Timeval getExtractionDatetimeAdded()
    {
        return extractionDatetimeAdded;
    }

    public void setExtractionDatetimeAdded(Timeval extractionDatetimeAdded)
    {
        this.extractionDatetimeAdded = extractionDatetimeAdded;
    }

    public String getExtractionLabel()
    {
        return szExtractionLabel;
    }

    public void setExtractionLabel(String szExtractionLabel)
    {
        this.szExtractionLabel = szExtractionLabel;
    }

    public Timeval getExtractionDatetimeBegin()
    {
        return extractionDatetimeBegin;
    }

    public void setExtractionDatetimeBegin(Timeval extractionDatetimeBegin)
    {
        this.extractionDatetimeBegin = extractionDatetimeBegin;
    }

    public Timeval getExtractionDatetimeEnd()
    {
        return extractionDatetimeEnd;
    }

    public void setExtractionDatetimeEnd(Timeval extractionDatetimeEnd)
    {
        this.extractionDatetimeEnd = extractionDatetimeEnd;
    }

    public void setExtractionDatetimeDone(Timeval extractionDatetimeDone)
    {
        this.extractionDatetimeDone = extractionDatetimeDone;
    }

    public Timeval getExtractionDatetimeDone()
    {
        return extractionDatetimeDone;
    }

    public Status getExtractionStatus()
    {
        return extractionStatus;
    }

    public void setExtractionStatus(Status extractionStatus)
    {
        this.extractionStatus = extractionStatus;
    }

    public long getExtractionFileSize()
    {
        return extractionFileSize;
    }

    public void setExtractionFileSize(long extractionFileSize)
    {
        this.extractionFileSize = extractionFileSize;
    }

    public int getExtractionRemoteId()
    {
        return iExtractionRemoteId;
    }

    public void setExtractionRemoteId(int iExtractionRemoteId)
    {
        this.iExtractionRemoteId = iExtractionRemoteId;
    }

    public int getExtractionRemoteStreamId()
    {
        return iExtractionRemoteStreamId;
    }

    public void setExtractionRemoteStreamId(int iExtractionRemoteStreamId)
    {
        this.iExtractionRemoteStreamId = iExtractionRemoteStreamId;
    }

    public String getExtractionRemoteStreamName()
    {
        return szExtractionRemoteStreamName;
    }

    public void setExtractionRemoteStreamName(String szExtractionRemoteStreamName)
    {
        this.szExtractionRemoteStreamName = szExtractionRemoteStreamName;
    }

    public Status getDownloadStatus()
    {
        return downloadStatus;
    }

    public void setDownloadStatus(Status downloadStatus)
    {
        this.downloadStatus = downloadStatus;
    }

    public long getDownloadFileSize()
    {
        return downloadFileSize;
    }

    public void setDownloadFileSize(long downloadFileSize)
    {
        this.downloadFileSize = downloadFileSize;
    }

    public void setDownloadFilePath(String szDownloadFilePath)
    {
        this.szDownloadFilePath = szDownloadFilePath;
    }

    public String getDownloadFilePath()
    {
        return szDownloadFilePath;
    }

    //
    // Methodes de services
    //
    public boolean mustBeProcessed()
    {
        // Only a Waiting download counts; an export whose extraction is Done but whose download is
        // still Unknown is not selected.
        return downloadStatus == Status.Waiting;
    }

    public boolean isProcessing()
    {
        // Like mustBeProcessed, this ignores the extraction status.
        return downloadStatus == Status.Processing;
    }

    public double getCurrentProgress()
    {
        return fCurrentProgress;
    }

    public void setCurrentProgress(double fCurrentProgress)
    {
        this.fCurrentProgress = fCurrentProgress;
    }

    public void setStopped(boolean bIsStopped)
    {
        // Only records the flag; callers poll it through isStopped.
        this.bIsStopped = bIsStopped;
    }

    public boolean isStopped()
    {
        return bIsStopped;
    }
};
