/*
 * Runs a background loop that imports recording events for a set of stream devices from their
 * server through ModelController and reports progress to an IHandler. Other threads push the
 * device list, the time bar range, the area-search blocks and the update switches through setters
 * guarded by mutexData; each setter only stores values and raises change flags. A Timer calls
 * synchronize every 10 seconds, and scheduleSynchronization posts an event that makes the
 * EventLoop do the same; mutexSynchronize keeps these two callers from overlapping. doSynchronize
 * snapshots the shared state, uses the change flags to decide whether a new import is needed, and
 * marks the search applied only on success. setMustStop posts a quit event that ends the loop.
 */
package com.obretor.androidcv.app.task;

import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.RecordingEvent;
import com.obretor.androidcv.app.model.RecordingStreamDataList;
import com.obretor.androidcv.app.xml.IRecordingEventHandler;
import com.obretor.toolkit.core.eventloop.Event;
import com.obretor.toolkit.core.eventloop.EventLoop;
import com.obretor.toolkit.core.eventloop.EventLoopListener;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.threading.Stoppable;
import com.obretor.toolkit.core.type.Block8;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServerSyncThread extends Thread {
    /**
     * Receives events from ModelController.importRecordingEventList, which is given this handler,
     * and forwards each one unchanged to updateRecordingEvent, so subclasses only implement the
     * abstract callbacks.
     */
    public abstract static class IHandler implements IRecordingEventHandler
    {
        @Override
        public void handleRecordingEvent(int iIndex, RecordingEvent recordingEvent)
        {
            updateRecordingEvent(iIndex, recordingEvent);
        }

        public abstract void notifyStartSync();
        public abstract void notifyEndSync();

        public abstract void updateRecordingEvent(int iIndex, RecordingEvent recordingEvent);
       
        public abstract void startUpdateRecordingEvent(List<NamedStreamDevice>  listStreamDevice);
       
        public abstract void endUpdateRecordingEvent(List<NamedStreamDevice> listStreamDevice);
        public abstract void updateRecordingStreamData(List<NamedStreamDevice> listStreamDevice,
                    RecordingStreamDataList listRecordingStreamData);
    };

    /**
     * Supplies the full device list that doSynchronize searches for the area-search stream; it is
     * consulted only when an import runs.
     */
    public interface NamedStreamDeviceProvider {
        List<NamedStreamDevice> getNamedStreamDeviceList();
    };
   
    /**
     * handler and m_provider are set without locking, and doSynchronize uses them from the Timer
     * thread, so both must be set before start(): the first timer run happens immediately.
     */
    IHandler handler;
    List<NamedStreamDevice> listStreamDevice;
    NamedStreamDeviceProvider m_provider;

    Date dtTimeBarBegin = new Date();
    Date dtTimeBarEnd = new Date();
    /**
     * Last time bar values seen by doSynchronize; they are compared with the current ones to
     * detect a change.
     */
    Date dtLastTimeBarBegin = new Date();
    Date dtLastTimeBarEnd = new Date();
    NamedDevice server = null;
    /**
     * Stays true until the next doSynchronize clears it, so several device-list updates between
     * syncs trigger one re-import.
     */
    boolean bDeviceChanged = false;
    boolean bSynchronizationScheduled = false;
    boolean bUpdateActivated = true;
    boolean bUpdateRecordingEvents = false;
    boolean bUpdateCashEvents = false;
    boolean bUpdateRecordingEventsChanged = false;
    boolean bUpdateCashEventsChanged = false;
    boolean bBlockChanged = false;
    boolean bIsBlockAreaSearch = false;
    int iStreamIdBlockAreaSearch = 0;
    Stoppable stoppable = new Stoppable();
    /**
     * Cleared whenever a new search is required and set again only after a successful sync, so a
     * failed sync is retried on the next run even without new changes.
     */
    boolean bSearchRecordingEventApplied = false;
    boolean bSearchCashEventApplied = false;
    /**
     * Seconds represented by one time bar pixel; passed to the filter as the merge interval.
     */
    int iSecPerPix = 0;
    Block8 blocksAreaSearch = new Block8();
    Mutex mutexData = new Mutex();
    /**
     * Serializes synchronize between the Timer thread and the event-loop thread.
     */
    Mutex mutexSynchronize = new Mutex();
    /**
     * Checked only once in run, before exec; it lets a stop requested before the loop starts skip
     * the loop.
     */
    boolean bMustBeStop = false;

    private EventLoop eventLoop;
    private Mutex lockEventLoop;


    public ServerSyncThread() {
        setName("ServerSyncThread");
        this.eventLoop = new EventLoop(new ServerSyncThreadEventLoopListener());
        this.lockEventLoop = new Mutex();
    }

    /**
     * Blocks in eventLoop.exec until a quit event arrives. The timer thread keeps syncing in
     * parallel and is cancelled afterwards, so no periodic sync outlives run.
     */
    public void run() {
        Logger.debug("[ServerSync] Starting server synchronization thread");

        // Here we do the background task
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronize();
                    }
                }, 0, 10000
        );

        // If setMustStop ran before this point, the loop is skipped and the thread ends right
        // after the timer is cancelled.
        if (!bMustBeStop) {
            eventLoop.exec();
        }

        // And then is finished

        timer.cancel();
        timer.purge();

        Logger.debug("[ServerSync] Terminating server synchronization thread");
    }

    /**
     * The list is taken by reference rather than copied. The server becomes the parent of the last
     * device in the list; an empty list leaves the previous server unchanged.
     */
    public void setStreamDeviceList(List<NamedStreamDevice>  listStreamDevice)
    {
        mutexData.lock();
  
        // Once a change is flagged, the comparison is skipped until doSynchronize consumes the
        // flag.
        if (!bDeviceChanged)
        {
            if (this.listStreamDevice != null)
            {
                // For lists of equal size, the loop only checks that each old id appears in the
                // new list. Old {1,2} against new {2,3} fails on id 1 and flags a change. Old
                // {1,1} against new {1,2} flags nothing.
                if (this.listStreamDevice.size() != listStreamDevice.size())
                    bDeviceChanged = true;
                else
                {
                    boolean bIsIn = false;
                    for (NamedStreamDevice streamDevice: this.listStreamDevice)
                    {
                        bIsIn = false;
                        for (NamedStreamDevice streamDevice2: listStreamDevice)
                        {
                            if (streamDevice.getId() == streamDevice2.getId())
                            {
                                bIsIn = true;
                                break;
                            }
                        }
                        if (!bIsIn)
                            break;
                    }
       
                    if (!bIsIn)
                        bDeviceChanged = true;
                }
            }
            else
                bDeviceChanged = true;
        }
  
        this.listStreamDevice = listStreamDevice;

        Iterator<NamedStreamDevice> itSD = listStreamDevice.iterator();

        // On ne recherche les stream que si les channel nous sont décrit
        if( this.listStreamDevice != null )
        {
            while (itSD.hasNext())
            {
                NamedStreamDevice sd = itSD.next();
                server = sd.getParentNamedDevice();
            }
        }

        mutexData.unlock();
    }
   
    public void setAreaSearchBlocksMode(boolean bIsBlockAreaSearchParam)
    {
        mutexData.lock();
  
        bIsBlockAreaSearch = bIsBlockAreaSearchParam;

        mutexData.unlock();
    }

    /**
     * A change of either the stream id or the block contents sets bBlockChanged. A clone is
     * stored, so later changes to the caller's object are not seen here.
     */
    public void setAreaSearchBlocks(int iStreamIdBlockAreaSearchParam, Block8 blocks)
    {
        mutexData.lock();
  
        if (iStreamIdBlockAreaSearch != iStreamIdBlockAreaSearchParam)
        {
            iStreamIdBlockAreaSearch = iStreamIdBlockAreaSearchParam;
            bBlockChanged = true;
        }

        if (!blocksAreaSearch.equals(blocks))
        {
            blocksAreaSearch = blocks.clone();
            bBlockChanged = true;
        }

        mutexData.unlock();
    }

    /**
     * The Date objects are stored as given. doSynchronize compares them by reference, so passing a
     * new Date object counts as a change even if its time is the same.
     */
    public void setTimeBarData(Date dtTimeBarBegin, Date dtTimeBarEnd, int iSecPerPix)
    {
        mutexData.lock();

        this.dtTimeBarBegin = dtTimeBarBegin;
        this.dtTimeBarEnd = dtTimeBarEnd;
        this.iSecPerPix = iSecPerPix;

        mutexData.unlock();
    }
   
    public void setHandler(IHandler handler)
    {
        this.handler = handler;
    }
   
    public void setProvider(NamedStreamDeviceProvider provider)
    {
        this.m_provider = provider;
    }

    public void setUpdateActivated(boolean bActivated)
    {
        mutexData.lock();

        this.bUpdateActivated = bActivated;

        mutexData.unlock();

        if (bActivated)
            Logger.debug("[Synchronization] Enable the update");
        else
            Logger.debug("[Synchronization] Disable the update");
    }
    
    /**
     * The Changed flag forces a new import on the next sync even when bUpdate keeps its previous
     * value.
     */
    public void setUpdateRecordingEvents(boolean bUpdate)
    {
        mutexData.lock();
  
        this.bUpdateRecordingEvents = bUpdate;
        bUpdateRecordingEventsChanged = true;

        mutexData.unlock();
    }

    public void setUpdateCashEvents(boolean bUpdate)
    {
        mutexData.lock();
  
        this.bUpdateCashEvents = bUpdate;
        bUpdateCashEventsChanged = true;

        mutexData.unlock();
    }

    private void synchronize()
    {
        mutexSynchronize.lock();

        doSynchronize();

        mutexSynchronize.unlock();
    }

    /**
     * Runs a sync soon on the event-loop thread instead of waiting up to 10 seconds for the timer.
     */
    public void scheduleSynchronization()
    {
        ServerSyncThreadEvent event = new ServerSyncThreadEvent();
        postEvent(event);
    }

    /**
     * Reads all shared state under mutexData, then works on local copies without the lock, so
     * setters are not blocked during a long import.
     */
    private void doSynchronize()
    {
        handler.notifyStartSync();
        Date dtNow = new Date();
        Block8 blocksAreaSearch0 = new Block8();
        Date dtTimeBarBegin0 = new Date();
        Date dtTimeBarEnd0 = new Date();
        int iStreamIdBlockAreaSearch0;
        List<NamedStreamDevice> listStreamDevice0;
        NamedDevice server0;
        boolean bMustListenRecordingEventExport;
        boolean bProgressActivatedExportRecording;
        boolean bMustSendEventRecordingEventUpdateStarted;

        mutexData.lock();
   
        // Recording time bar
        dtTimeBarBegin0 = dtTimeBarBegin;
        dtTimeBarEnd0 = dtTimeBarEnd;
        int iSecPerPix0 = iSecPerPix;
        boolean bIsTimeBarChanged = false;
        // Reference comparison: any new Date object stored by setTimeBarData counts as a time bar
        // change.
        if (dtLastTimeBarBegin != dtTimeBarBegin0)
        {
            dtLastTimeBarBegin = dtTimeBarBegin0;
            bIsTimeBarChanged = true;
        }

        if (dtLastTimeBarEnd != dtTimeBarEnd0)
        {
            dtLastTimeBarEnd = dtTimeBarEnd0;
            bIsTimeBarChanged = true;
        }
        
        // Cash time bar
        boolean bUpdateCashEvents0 = bUpdateCashEvents;
   
        // Device
        server0 = server;
        // Changes cascade: a time bar change counts as a device change, and a device change counts
        // as a block change, so each one forces a new search.
        boolean bDeviceChanged0 = bDeviceChanged || bIsTimeBarChanged;
        bDeviceChanged = false;
        listStreamDevice0 = listStreamDevice;
   
        // Area Search
        blocksAreaSearch0 = blocksAreaSearch.clone();
        iStreamIdBlockAreaSearch0 = iStreamIdBlockAreaSearch;

        boolean bBlockChanged0 = bBlockChanged || bDeviceChanged0;
        bBlockChanged = false;
        
        stoppable.reinitStop();
        boolean bUpdateActivated0 = bUpdateActivated;
        boolean bUpdateRecordingEvents0 = bUpdateRecordingEvents;

        // A new search is needed when blocks, devices, the time bar or the recording-events switch
        // changed, or when the previous search did not succeed.
        bMustListenRecordingEventExport = bBlockChanged0 || bUpdateRecordingEventsChanged;
        bUpdateRecordingEventsChanged = false;
        if (bMustListenRecordingEventExport)
            bSearchRecordingEventApplied = false;
        else
            bMustListenRecordingEventExport = !bSearchRecordingEventApplied;

        // The cash-event applied flag is cleared on every sync while cash updates are on; nothing
        // else here depends on it.
        if (bUpdateCashEvents0)
            bSearchCashEventApplied = false;


        mutexData.unlock();

        // Shift the time bar back when its end lies in the future
        long iSearchTimebarEnd = dtNow.getTime() / 1000;
        long iTimeBarEnd = dtTimeBarEnd0.getTime() / 1000;

        // When the bar ends in the future, both ends move back by the same amount. With now=1000 s
        // and end=1060 s, offsetSec is -60, so begin and end move 60 s earlier and end equals now.
        int offsetSec = (int)iSearchTimebarEnd - (int)iTimeBarEnd;
        if (offsetSec < 0)
        {
            dtTimeBarBegin0 = new Date(dtTimeBarBegin0.getTime() + offsetSec * 1000L);
            dtTimeBarEnd0 = new Date(dtTimeBarEnd0.getTime() + offsetSec * 1000L);
        }

        // Stays true when no import runs, so skipped paths still mark the search applied at the
        // end.
        boolean bSuccess = true;

        if (bUpdateActivated0 && bUpdateRecordingEvents0)
        {
            bProgressActivatedExportRecording = bMustListenRecordingEventExport;
            bMustSendEventRecordingEventUpdateStarted = bMustListenRecordingEventExport;
            // start/endUpdateRecordingEvent are sent only when a new search is needed. Otherwise
            // the sync does nothing but notifyStartSync and notifyEndSync.
            if (bProgressActivatedExportRecording)
            {
                handler.startUpdateRecordingEvent(listStreamDevice0);

                if (server0 != null)
                {
                    List<NamedStreamDevice> listStreamDeviceTotal;
                    listStreamDeviceTotal = m_provider.getNamedStreamDeviceList();

                    // Begin the search of item
                    ModelController.RecordingEventListFilter filter = new ModelController.RecordingEventListFilter();

                    filter.tvBeginDate.tv_sec = dtTimeBarBegin0.getTime() / 1000;
                    filter.tvBeginDate.tv_usec = 0;
                    filter.tvEndDate.tv_sec = dtTimeBarEnd0.getTime() / 1000;
                    // 999999 µs makes the end second inclusive.
                    filter.tvEndDate.tv_usec = 999999;
                    filter.bMergeStream = true;
                    filter.iMergeSec = iSecPerPix0;

                    filter.blocksAreaSearch = blocksAreaSearch0;

                    // Stream ids are added only when a block is active and a device with
                    // iStreamIdBlockAreaSearch0 is in the provider's list. Parsing the channel id
                    // throws if it is not numeric.
                    if( blocksAreaSearch0.hasOneBlockActive() )
                    {
                        // On recherche juste le streamdevice qui nous concerne
                        NamedStreamDevice streamDevice = null;
                        Iterator<NamedStreamDevice> itSD = listStreamDeviceTotal.iterator();
                        while( itSD.hasNext() )
                        {
                            NamedStreamDevice sd = itSD.next();
                            if (sd.getId() == iStreamIdBlockAreaSearch0)
                            {
                                streamDevice = sd;
                                break;
                            }
                        }

                        if( null != streamDevice )
                            filter.listStreamId.add(Integer.parseInt(streamDevice.deviceContext().getChannelId()));
                    }

                    // With no stream id, no import runs and endUpdateRecordingEvent is suppressed,
                    // but bSuccess stays true.
                    if ( filter.listStreamId.isEmpty())
                        bMustSendEventRecordingEventUpdateStarted = false;
                    else if (server0 != null)
                    {
                        bSuccess = ModelController.importRecordingEventList(server0, filter, handler, stoppable);
                    }
                    else
                        bSuccess = false;
                }
            }

            // A failed or stopped import sends no end event and leaves the search unapplied, so
            // the next sync retries it.
            if (bSuccess && bMustSendEventRecordingEventUpdateStarted)
            {
                handler.endUpdateRecordingEvent(listStreamDevice0);
            }
        }
        else if (!bUpdateRecordingEvents0)
        {
            // Send event for removing all process
            handler.startUpdateRecordingEvent(listStreamDevice0);
            // This branch runs when recording updates are off, even if updates are deactivated.
            // When updates are deactivated but recording updates are on, neither branch runs.
            handler.endUpdateRecordingEvent(listStreamDevice0);
        }

        handler.notifyEndSync();

        // Set under the lock because setters on other threads clear these flags.
        if (bSuccess)
        {
            mutexData.lock();
   
            bSearchRecordingEventApplied = true;
            bSearchCashEventApplied = true;

            mutexData.unlock();
        }
    }

    /**
     * Runs on the event-loop thread from the quit event. lockEventLoop guards eventLoop, which
     * postEvent also reads.
     */
    private void quit() {
        lockEventLoop.lock();
        if (this.eventLoop != null) {
            this.eventLoop.quit();
        }
        lockEventLoop.unlock();
    }

    /**
     * The flag matters only if run has not reached exec yet; otherwise the quit event ends the
     * loop.
     */
    public void setMustStop() {
        bMustBeStop = true;

        ServerSyncThreadQuitEvent serverSyncThreadQuitEvent = new ServerSyncThreadQuitEvent();
        postEvent(serverSyncThreadQuitEvent);
    }

    /**
     * Dispatches posted events by type code on the event-loop thread; unknown types are dropped.
     */
    private class ServerSyncThreadEventLoopListener implements EventLoopListener {
        @Override
        public void processEvent(Event event) {
            int nEventType = event.getEventType();

            switch (nEventType) {
                case ServerSyncThreadEvent.synchronizeEventType:
                    synchronize();
                    break;
                case ServerSyncThreadQuitEvent.quitEventType:
                    quit();
                    break;
                default:
                    /* ignoring */
                    break;
            }
        }
    }

    //
    // Events
    //

    private void postEvent(Event event) {
        lockEventLoop.lock();
        if (this.eventLoop != null) {
            this.eventLoop.postEvent(event);
        }
        lockEventLoop.unlock();
    }

    /**
     * Type codes 256 and 512 are matched by the listener switch, so they must stay distinct.
     */
    private class ServerSyncThreadEvent extends Event {
        private static final int synchronizeEventType = 256;
        
        public ServerSyncThreadEvent() {
            super(synchronizeEventType);
        }
    }

    private class ServerSyncThreadQuitEvent extends Event {
        private static final int quitEventType = 512;

        public ServerSyncThreadQuitEvent() {
            super(quitEventType);
        }
    }
}
