/*
 * Drives live and recorded video playback for a grid of stream views, plus the camera
 * pan/tilt/zoom commands, through one shared instance. A play call copies the device list, sets
 * each server device's context (start time, speed, profile, resolution), then reuses or creates
 * one StreamViewController per device and starts an acquisition thread for each visible one under
 * the pool lock. Stop calls take the same lock and stop all pool threads or a chosen subset;
 * without the keep-grid flag they also dispose every view controller and stop the server sync
 * thread. init must run before any play, stop or sync call, since those use the grid view, context
 * and sync thread it sets. Camera requests go to the network executor, and continuous moves are
 * throttled by a 200 ms timer.
 */
package com.obretor.androidcv.app.guicontroller;

import android.content.Context;
import android.widget.Toast;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.global.ApplicationData;
import com.obretor.androidcv.app.gui.StreamCtrlView;
import com.obretor.androidcv.app.gui.StreamGridView;
import com.obretor.androidcv.app.gui.StreamView;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.androidcv.app.task.ServerSyncThread;
import com.obretor.common.acquisition.AcquisitionParams;
import com.obretor.common.acquisition.AcquisitionThread;
import com.obretor.common.acquisition.AcquisitionThreadPool;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Block8;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.IVideoDevice;
import com.obretor.toolkit.device.IVideoPreset;
import com.obretor.toolkit.device.IVideoPresetList;
import com.obretor.toolkit.device.IVideoResolution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamController implements ServerSyncThread.NamedStreamDeviceProvider {
    /**
     * Ceiling for the doubling in updateSpeed; speeds run 2, 4, 8, 16, 32, 64 and then stay at 64.
     */
    private static final int MAX_SPEED = 64;

    private static StreamController instance;
    private Context context = null;
    /**
     * Passed to the grid on every layout, both when choosing the cell size and when the grid is
     * updated after a play.
     */
    private boolean bForceOneByOne = false;

    private StreamGridView streamGridView = null;
    boolean bIsServerSyncStarted = false;
    ServerSyncThread serverSyncThread = null;

    /**
     * Devices whose views the grid shows after the last play, in grid order; the sync thread reads
     * this list through getNamedStreamDeviceList.
     */
    private List<NamedStreamDevice> listVisibleNamedStreamDevices = new ArrayList<NamedStreamDevice>();
    /**
     * The copy made for the last play, not the caller's list, so clearing it on a full stop leaves
     * the caller's list unchanged. It is null until the first play.
     */
    private List<NamedStreamDevice> listCurrentNamedStreamDevice;
    /**
     * Index-aligned with listCurrentNamedStreamDevice: entry i drives the view that shows device
     * i.
     */
    private List<StreamViewController> listStreamViewController = new ArrayList<StreamViewController>();

    /**
     * Used as the camera target only when more or fewer than one device is visible.
     */
    private StreamViewController selectedFrameListener = null;

    private boolean bIsDirectMode = true;
    private boolean bIsVideoMode;
    private boolean bDirectionBackward;
    private int iSpeed;
    private StreamCtrlView.StreamProfileMode streamProfileMode;
    private int iQuality;

    private boolean bVolumeEnabled;

    /**
     * Created once in init and reused, so showToastErrorPTZ can test whether this same toast is
     * still on screen.
     */
    private Toast toastErrorPTZ;

    /**
     * Created on first call and kept for the life of the process; playStreamListWithParams also
     * reaches playStreamList through this same instance.
     */
    public static StreamController getInstance() {
        if (instance == null) {
            instance = new StreamController();
        }
        return instance;
    }

    /**
     * Starts in video mode, forward, speed 0, profile Unknown, quality 0 and volume off; direct
     * mode starts true from its field initializer.
     */
    private StreamController() {
        setVideoMode(true);
        bDirectionBackward = false;

        iSpeed = 0;

        streamProfileMode = StreamCtrlView.StreamProfileMode.Unknown;

        iQuality = 0;

        bVolumeEnabled = false;
    }

    /**
     * Binds the controller to its activity; context must be a StreamActivity, because preferences,
     * views and executors are reached by casting it.
     */
    public void init(StreamGridView streamGridView, final Context context, boolean bVolumeSupported) {
        this.streamGridView = streamGridView;
        this.context = context;

        toastErrorPTZ = Toast.makeText(context, R.string.PTZLiveOnly, Toast.LENGTH_SHORT);

        StreamControllerServerSyncHandler handler = new StreamControllerServerSyncHandler();
        handler.addServerSyncHandlerListener(StreamCtrlViewController.getInstance());
        // A new sync thread is built only while none is running; otherwise the running thread is
        // kept and only gets the new handler and provider.
        if (!bIsServerSyncStarted) {
            serverSyncThread = new ServerSyncThread();
        }
        serverSyncThread.setHandler(handler);
        serverSyncThread.setProvider(this);

        Preferences preferences = ((StreamActivity) context).getPreferences();
        if (preferences != null) {
            // The stored int is used as an index into the enum's declared order, so it must stay
            // within the number of StreamProfileMode values.
            streamProfileMode = StreamCtrlView.StreamProfileMode.values()[preferences.getStreamProfileMode()];
        }

        // Volume stays on only if it was already on and the device supports it; the constructor
        // starts it off, so the first init always leaves it off.
        bVolumeEnabled = bVolumeEnabled & bVolumeSupported;
        StreamCtrlViewController.getInstance().showVolumeOn(bVolumeEnabled);
    }

    // Utils

    public void showOneByOne(boolean bForceOneByOne) {
        this.bForceOneByOne = bForceOneByOne;
    }

    public void setSelectedFrameListener(StreamViewController streamViewController) {
        this.selectedFrameListener = streamViewController;
    }

    /**
     * Returns the live field, not a copy; each play replaces the field with a new list, so a
     * reader keeps the old list until it asks again.
     */
    @Override
    public List<NamedStreamDevice> getNamedStreamDeviceList() {
        return this.listVisibleNamedStreamDevices;
    }

    /**
     * Exactly one visible device wins over the selected frame; with none visible and no selection
     * the result is null, and every camera request is then dropped.
     */
    private NamedStreamDevice getSelectedStreamDevice() {
        NamedStreamDevice selectedNamedStreamDevice = null;
        if (listVisibleNamedStreamDevices.size() == 1) {
            selectedNamedStreamDevice = listVisibleNamedStreamDevices.get(0);
        } else if (selectedFrameListener != null) {
            selectedNamedStreamDevice = selectedFrameListener.getNamedStreamDevice();
        }

        return selectedNamedStreamDevice;
    }

    // Load recorded stream zone

    public void setSynchronizationActivated(boolean bActivated) {
        // Requires init to have run, since serverSyncThread is null before it.
        serverSyncThread.setUpdateActivated(bActivated);
        if (bActivated) {
            scheduleSynchronization();
        }
    }

    /**
     * Sends the event-search range from the control view to the sync thread. With bForce true the
     * range is stored but no sync is scheduled here.
     */
    public void scheduleSynchronizationForDisplay(boolean bForce) {
        Date beginDate = new Date(StreamCtrlViewController.getInstance().getEventSearchBegin());
        Date endDate = new Date(StreamCtrlViewController.getInstance().getEventSearchEnd());

        // The third argument is passed through unchanged.
        serverSyncThread.setTimeBarData(beginDate, endDate, 5);
        if (!bForce) {
            scheduleSynchronization();
        }
    }

    /**
     * A no-op until a play has started the sync thread, and again after a full stop.
     */
    public void scheduleSynchronization() {
        if (bIsServerSyncStarted) {
            serverSyncThread.scheduleSynchronization();
        }
    }

    /**
     * The volume state is read when acquisition threads are created (checkNeedStreamBuffering), so
     * the current streams are restarted to apply it.
     */
    public void toggleVolume() {
        bVolumeEnabled = !bVolumeEnabled;
        StreamCtrlViewController.getInstance().showVolumeOn(bVolumeEnabled);
        restartCurrentStreams();
    }

    public boolean isVolumeEnabled() {
        return bVolumeEnabled;
    }

    /**
     * Turns recording-event updates on or off in the sync thread, then asks for a new sync, which
     * only happens while the thread runs.
     */
    public void setShowRecordingEvent(boolean bShow) {
        serverSyncThread.setUpdateRecordingEvents(bShow);
        scheduleSynchronization();
    }

    public void refreshAllVideoOutput() {
        for (StreamViewController streamViewController : listStreamViewController) {
            streamViewController.refreshVideoOutput();
        }
    }

    /**
     * Resets the camera controls for the current view set. Presets are cleared first so a stale
     * list never shows. Only a single visible device can enable camera controls.
     */
    public void updateFromSelectedView() {
        // Clear all presets name
        ((StreamActivity) context).getStreamCtrlView().clearSpinnerPresets();

        // Reset PTZ access
        if (listVisibleNamedStreamDevices.size() == 1) {
            final NamedStreamDevice selectedNamedStreamDevice = listVisibleNamedStreamDevices.get(0);
            // The capacity queries and the preset load go through the device, so they run on the
            // network executor rather than the calling thread.
            if (selectedNamedStreamDevice != null) {
                ((CVApplication) (((StreamActivity) context).getApplication())).getAppExecutors().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each specific capacity is queried only when general PTZ is present;
                        // otherwise all of them stay false and every control is disabled below.
                        boolean bHasVideoCapacityPTZ = selectedNamedStreamDevice.hasVideoCapacity(Device.VideoCapacity.VideoCapacityPTZ);
                        boolean bHasPTZPan = false;
                        boolean bHasPTZTilt = false;
                        boolean bHasPTZZoom = false;
                        boolean bHasPTZPreset = false;
                        boolean bHasPTZMoveContinuous = false;

                        if (bHasVideoCapacityPTZ) {
                            bHasPTZPan = selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZPan);
                            bHasPTZTilt = selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZTilt);
                            bHasPTZZoom = selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZZoom);
                            bHasPTZPreset = selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZPreset);
                            bHasPTZMoveContinuous = selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZMoveContinuous);

                            // Presets are reloaded only for a device that supports them; the
                            // spinner was cleared above either way.
                            if (bHasPTZPreset) {
                                currentStreamsReloadPreset();
                            }
                        }

                        // The joystick follows continuous-move support only, separate from the pan
                        // and tilt buttons.
                        StreamPTZCtrlViewController.getInstance().enableJoystick(bHasPTZMoveContinuous);
                        ((StreamActivity) context).getStreamCtrlView().setEnablePTZ(bHasVideoCapacityPTZ);
                        ((StreamActivity) context).getStreamCtrlView().setEnablePTZPan(bHasPTZPan);
                        ((StreamActivity) context).getStreamCtrlView().setEnablePTZTilt(bHasPTZTilt);
                        ((StreamActivity) context).getStreamCtrlView().setEnablePTZZoom(bHasPTZZoom);
                        ((StreamActivity) context).getStreamCtrlView().setEnablePTZPreset(bHasPTZPreset);
                    }
                });
            }
        } else {
            // With zero or several visible devices, every camera control is disabled at once, with
            // no device query.
            StreamPTZCtrlViewController.getInstance().enableJoystick(false);
            ((StreamActivity) context).getStreamCtrlView().setEnablePTZ(false);
            ((StreamActivity) context).getStreamCtrlView().setEnablePTZPan(false);
            ((StreamActivity) context).getStreamCtrlView().setEnablePTZTilt(false);
            ((StreamActivity) context).getStreamCtrlView().setEnablePTZZoom(false);
            ((StreamActivity) context).getStreamCtrlView().setEnablePTZPreset(false);
        }
    }

    /**
     * The area-search blocks are tied to the stream id of the given view, and a sync is scheduled
     * right away.
     */
    public void updateRecordingEventAreaSearch(StreamView streamView) {
        serverSyncThread.setAreaSearchBlocks(streamView.getStreamId(), streamView.getBlocksView().getBlocks());
        serverSyncThread.scheduleSynchronization();
    }

    public void enableRecordingEventAreaSearch() {
        serverSyncThread.setAreaSearchBlocksMode(true);
        serverSyncThread.scheduleSynchronization();
    }

    /**
     * Leaves area mode and also resets the blocks to id 0 with an empty Block8, so no old area
     * remains for the next search.
     */
    public void disableRecordingEventAreaSearch() {
        serverSyncThread.setAreaSearchBlocksMode(false);
        serverSyncThread.setAreaSearchBlocks(0, new Block8());
        serverSyncThread.scheduleSynchronization();
    }

    // Stream control

    private static final int PlayOption_StrongReset = 1;
    /**
     * Bit flags for playStreamListWithParams: 1, 2, 4 and 8 can be OR'd together; 0 means a plain
     * play that first stops all streams.
     */
    private static final int PlayOption_OnlyStopped = 2;
    private static final int PlayOption_OnlyNotHidden = 4;
    private static final int PlayOption_AllowAutoRestart = 8;

    /**
     * Replays the list from the last play with the given params; that list must exist, so a play
     * has to have happened first.
     */
    public void playCurrent(PlayStreamsParams params) {
        playStreamListWithParams(listCurrentNamedStreamDevice, params);
    }

    public void playStreams(List<NamedStreamDevice> listNamedStreamDevice) {
        playStreams(listNamedStreamDevice, new PlayStreamsParams());
    }

    public void playStreams(List<NamedStreamDevice> listNamedStreamDevice, PlayStreamsParams params) {
        playStreamListWithParams(listNamedStreamDevice, params);
    }

    /**
     * Keeps running streams and only resets controllers whose views the grid reports visible.
     */
    public void playCurrentNotHidden(PlayStreamsParams params) {
        playStreamListWithParams(listCurrentNamedStreamDevice, params, PlayOption_OnlyNotHidden);
    }

    /**
     * Only controllers without an acquisition thread are reset, so running streams keep playing
     * and the camera controls are not rebuilt.
     */
    public void playCurrentStopped(PlayStreamsParams params) {
        playStreamListWithParams(listCurrentNamedStreamDevice, params, PlayOption_OnlyStopped);
    }

    private void playStreamListWithParams(List<NamedStreamDevice> listNamedStreamDevice, PlayStreamsParams params) {
        playStreamListWithParams(listNamedStreamDevice, params, 0);
    }

    /**
     * Builds the device contexts for this play and hands a copy of the list to playStreamList. The
     * caller's params are copied first, so the defaults filled in here never leak back to the
     * caller.
     */
    private void playStreamListWithParams(List<NamedStreamDevice> listNamedStreamDevice, PlayStreamsParams params, int iPlayOption) {
        PlayStreamsParams playStreamsParams = new PlayStreamsParams(params);

        // A playback play without its own start time begins at the control view's current time.
        if (!playStreamsParams.hasStartTime() && !StreamCtrlViewController.getInstance().isDirectMode()) {
            playStreamsParams.setStartTime(StreamCtrlViewController.getInstance().getCurrentTime());
            for (NamedStreamDevice namedStreamDevice : listNamedStreamDevice) {
                // Any device whose parent is not a server switches this controller back to live
                // video mode.
                if (namedStreamDevice.getParentNamedDevice() != null && namedStreamDevice.getParentNamedDevice().getCategoryDevice() != NamedDevice.CategoryDevice.CategoryServer) {
                    setVideoMode(true);
                    setDirectMode(true);
                }
            }
            // In still-image mode only one frame is asked for.
            if (!StreamCtrlViewController.getInstance().isVideoMode()) {
                playStreamsParams.setFrameCount(1);
            }
        }

        // Only an open-ended live play (no start time, frame count 0) lets threads restart on
        // their own; a seek or single-frame play never auto-restarts.
        if (!playStreamsParams.hasStartTime() && playStreamsParams.getFrameCount() == 0) {
            iPlayOption |= PlayOption_AllowAutoRestart;
        }

        Timeval startTime = new Timeval();
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first filled with nulls of the same size.
        List<NamedStreamDevice> listCurrentNamedStreamDeviceBackup = new ArrayList<NamedStreamDevice>(Collections.nCopies(listNamedStreamDevice.size(), (NamedStreamDevice) null));
        Collections.copy(listCurrentNamedStreamDeviceBackup, listNamedStreamDevice);

        // Without a start time the default Timeval is used; otherwise a clone is taken instead of
        // sharing the params' object.
        if (playStreamsParams.hasStartTime()) {
            startTime = playStreamsParams.getStartTime().clone();
        }
        // Combines the back-in-time bits; with both first-closest and backward set, both values
        // are OR'd in.
        int iFlagsBackInTime = 0;
        if (playStreamsParams.getFirstClosest()) {
            iFlagsBackInTime |= IVideoDevice.BackInTime.FirstClosest.value;
        }
        if (playStreamsParams.getBackward()) {
            iFlagsBackInTime |= IVideoDevice.BackInTime.Backward.value;
        }

        // One cell size is computed from the device count and the one-by-one flag, then used for
        // every stream below.
        StreamGridView.GridDescription gridDescription = streamGridView.getGridDescription(listCurrentNamedStreamDeviceBackup.size(), bForceOneByOne);

        int iStreamGridViewIndex = 0;
        for (NamedStreamDevice namedStreamDevice : listCurrentNamedStreamDeviceBackup) {
            // Only server-backed devices get their context set up here; others keep their context
            // as it is, but the grid index still moves on.
            if (namedStreamDevice.getParentNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
                DeviceContext deviceContext = namedStreamDevice.deviceContext();
                Device videoDevice = namedStreamDevice.getParentNamedDevice().getDevice();

                // The cell size is cloned so scaling one stream never changes the shared grid
                // description. A view already at this index scales it by that view's own scale.
                Size streamSize = gridDescription.rowSize.clone();
                if (streamGridView.contains(iStreamGridViewIndex)) {
                    streamSize.scale(streamGridView.getListStreamView().get(iStreamGridViewIndex).getScale());
                }

                if (deviceContext != null) {
                    deviceContext.setStartTime(startTime);
                    // A resolution from the params is applied only when it is non-null; for server
                    // devices the profile switch below then sets the final one.
                    IVideoResolution videoResolution = videoDevice.getResolution(playStreamsParams.getResolution());
                    if (!videoResolution.isNull()) {
                        deviceContext.setResolution(videoResolution);
                    }
                    // Speed, profile and quality come from this controller's state, not from the
                    // params, so they hold for every stream in the play.
                    deviceContext.setFrameCount(playStreamsParams.getFrameCount());
                    deviceContext.setFlagsBackInTime(iFlagsBackInTime);
                    deviceContext.setSpeed(iSpeed);
                    deviceContext.setStreamProfile(getVideoDeviceStreamProfile(streamProfileMode));
                    deviceContext.setQuality(iQuality);
                    // The key-frame-only option applies only in playback mode.
                    if (!isDirectMode()) {
                        deviceContext.setOnlyKeyFrame(playStreamsParams.getOnlyKeyFrame());
                    }

                    // This check always holds here, since the outer test already selected server
                    // devices.
                    if (namedStreamDevice.getParentNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
                        switch (streamProfileMode) {
                            case Unknown:
                            case AutoQuality:
                            case LowQuality:
                                // Auto, low and unknown profiles ask for the cell size. A single
                                // stream passes only the width with height 0, for example 640 x 0;
                                // several streams pass both, for example 320 x 240. The high
                                // profile sends an empty resolution.
                                if (listCurrentNamedStreamDeviceBackup.size() == 1) {
                                    deviceContext.setResolution(new IVideoResolution(streamSize.width, 0));
                                } else {
                                    deviceContext.setResolution(new IVideoResolution(streamSize.width, streamSize.height));
                                }
                                break;
                            case HighQuality:
                            default:
                                deviceContext.setResolution(new IVideoResolution());
                                break;
                        }
                    }
                }
            }

            iStreamGridViewIndex++;
        }

        StreamController.getInstance().playStreamList(listCurrentNamedStreamDeviceBackup, iPlayOption);
    }

    /**
     * Binds views and acquisition threads to the prepared list. It keeps the view controllers
     * index-aligned with the devices, adds or removes views to match the count, and starts threads
     * only for visible views. All thread changes happen while the pool is locked.
     */
    private void playStreamList(List<NamedStreamDevice> listCurrentNamedStreamDevice, int iPlayOption) {
        boolean bOnlyStopped = (iPlayOption & PlayOption_OnlyStopped) != 0;

        // A plain play stops every stream first while keeping the grid; partial plays leave
        // running streams alone.
        if (!bOnlyStopped && ((iPlayOption & PlayOption_OnlyNotHidden) == 0)) {
            stopStreamList(StopOption_NoGridClear);
        }

        // Update control view
        StreamCtrlViewController.getInstance().updatePlayText(false);

        List<NamedStreamDevice> listVisibleNamedStreamDevices = new ArrayList<NamedStreamDevice>();
        // Stays true only while every device so far can play back in time; once one cannot, it
        // stays false, and the sync thread is then not given the list.
        boolean bIsGoodAcquisitionThreadPool = true;
        NamedStreamDevice namedStreamDevice = null;

        // Held until after the pool is started, so thread adds, removals and the start are not
        // interleaved with another stop or play.
        AcquisitionThreadPool acquisionThreadPool = AcquisitionThreadPool.getInstance();
        acquisionThreadPool.lockLockable("PlayStreamList");

        // The old controller count is kept so surplus controllers can be removed after the loop.
        int iStreamViewControllerListSize = listStreamViewController.size();
        int iStreamViewControllerIndex = 0;
        int iNamedStreamDeviceIndex = 0;
        for (NamedStreamDevice namedStreamDeviceStart : listCurrentNamedStreamDevice) {
            namedStreamDevice = namedStreamDeviceStart;
            if (bIsGoodAcquisitionThreadPool && namedStreamDevice.hasDeviceCapacity(Device.Capacity.CapacityBackInTime)) {
                bIsGoodAcquisitionThreadPool = true;
            } else {
                bIsGoodAcquisitionThreadPool = false;
            }

            StreamView streamView;
            // Existing controllers are reused in order. Once the devices outnumber them, new views
            // and controllers are appended, and the reuse branch is not entered again.
            if (iStreamViewControllerIndex < iStreamViewControllerListSize) {
                StreamViewController streamViewController = listStreamViewController.get(iNamedStreamDeviceIndex);
                // Only-stopped resets idle controllers, only-not-hidden resets visible ones,
                // strong reset rebuilds the controller, and the default resets all of them.
                if (bOnlyStopped) {
                    if (!streamViewController.hasAcquisitionThread()) {
                        streamViewController.reset();
                    }
                } else if ((iPlayOption & PlayOption_OnlyNotHidden) != 0) {
                    if (streamGridView.isVisible(streamViewController.getView())) {
                        streamViewController.reset();
                    }
                } else if ((iPlayOption & PlayOption_StrongReset) != 0) {
                    streamViewController.dispose();
                    streamViewController.init();
                } else {
                    streamViewController.reset();
                }
                streamView = streamViewController.getView();
                ++iStreamViewControllerIndex;
            } else {
                // The new view is added to the grid before its controller is created, so the grid
                // holds every view when it is updated below.
                streamView = new StreamView(context);
                streamGridView.addStreamView(streamView);
                StreamViewController streamViewController = new StreamViewController(context, streamView);
                streamViewController.init();
                listStreamViewController.add(iNamedStreamDeviceIndex, streamViewController);
            }
            ++iNamedStreamDeviceIndex;
            // Show stream view info
            streamView.showViewInfos(true);
            // The device's id and name are shown on every view, reused or new.
            streamView.setViewInfos(namedStreamDevice.getId(), namedStreamDevice.getName());
        }

        // Stored before the grid update, because the visibility loop below reads devices from this
        // field.
        this.listCurrentNamedStreamDevice = listCurrentNamedStreamDevice;

        // Update grid
        streamGridView.updateGridView(bForceOneByOne);

        // Second pass: the grid layout is now known, so visibility decides which controllers get a
        // new acquisition thread.
        iNamedStreamDeviceIndex = 0;
        for (StreamViewController streamViewController : listStreamViewController) {
            boolean bHasAcquisitionThread = streamViewController.hasAcquisitionThread();
            boolean bIsVisible = false;

            StreamView streamView = streamViewController.getView();
            // A device is fetched only for a visible view; otherwise namedStreamDevice keeps the
            // value from the previous iteration.
            if (streamGridView.isVisible(streamView)) {
                namedStreamDevice = this.listCurrentNamedStreamDevice.get(iNamedStreamDeviceIndex);
                bIsVisible = true;
            }

            if (bIsVisible) {
                listVisibleNamedStreamDevices.add(namedStreamDevice);
                // A view that already has a thread keeps it, so partial plays do not restart
                // running streams.
                if (!bHasAcquisitionThread) {
                    // Start the new stream thread
                    AcquisitionParams param = new AcquisitionParams(0, namedStreamDevice.getId(), namedStreamDevice.getName());
                    // The thread is given the device, the context set up in
                    // playStreamListWithParams, and the controller's module handler.
                    param.setDevice(namedStreamDevice.getParentNamedDevice().getDevice());
                    param.setMainDeviceContext(namedStreamDevice.deviceContext());
                    param.setMainModuleHandler(streamViewController.getAcquisitionModuleHandler());

                    Preferences preferences = ((StreamActivity) context).getPreferences();
                    if (preferences != null) {
                        // The preference value is multiplied by 1000, so 10 becomes 10000; without
                        // preferences the AcquisitionParams default stays.
                        param.setTimeout(preferences.getNetworkTimeout() * 1000);
                    }

                    AcquisitionThread acquisitionThread = new AcquisitionThread(param);
                    // With volume on, live forward video gets a 1000 ms buffer; see
                    // checkNeedStreamBuffering for the cases that skip it.
                    if (checkNeedStreamBuffering(namedStreamDevice)) {
                        Logger.debug("[GUI] Enable stream buffering for 1 second");
                        acquisitionThread.setBufferingTime(1000);
                    }
                    if ((iPlayOption & PlayOption_AllowAutoRestart) != 0) {
                        acquisitionThread.setAutoRestart(true);
                    }
                    // Added to the pool now, but run only when the pool is started after the
                    // loops.
                    acquisionThreadPool.addThread(acquisitionThread);
                    streamViewController.setData(namedStreamDevice, acquisitionThread);
                    // The controller is attached as a listener only when the thread initialises;
                    // it still receives the thread through setData either way.
                    if (acquisitionThread.init()) {
                        acquisitionThread.addListener(streamViewController);
                    }
                    // The info overlay is refreshed every 1000 ms for each newly started stream.
                    streamViewController.startTimerUpdateViewInfos(1000);
                }
            }
            // Not visible
            else {
                // A hidden view with no thread gets a device with no thread; a hidden view with a
                // thread keeps it running.
                if (!bHasAcquisitionThread) {
                    streamViewController.setData(namedStreamDevice, null);
                }
            }
            ++iNamedStreamDeviceIndex;
        }
        // Replaced with a new list rather than changed in place, so a reader of the old list never
        // sees it change mid-iteration.
        this.listVisibleNamedStreamDevices = listVisibleNamedStreamDevices;

        // Removed not used stream
        for (int i = iStreamViewControllerListSize - 1; i >= iStreamViewControllerIndex; --i) {
            // Surplus controllers are removed from the highest index down, so each removal leaves
            // lower indexes valid. If the device list grew, the range is empty.
            StreamViewController streamViewController = listStreamViewController.get(i);
            StreamView streamView = streamViewController.getView();
            if (streamView != null) {
                streamGridView.removeStreamView(streamView);
            }
            streamViewController.dispose();
            listStreamViewController.remove(i);
        }

        // The pool starts its threads at minimum priority, then the lock is released.
        acquisionThreadPool.start(Thread.MIN_PRIORITY);
        acquisionThreadPool.unlockLockable("PlayStreamList");

        // A server sync runs only when every device in the play can play back in time.
        if (bIsGoodAcquisitionThreadPool) {
            serverSyncThread.setStreamDeviceList(listVisibleNamedStreamDevices);
            if (!bIsServerSyncStarted) {
                // A Java Thread can be started only once, so a thread that has already run is not
                // started here again; a new one is only built in init.
                if (serverSyncThread.getState() == Thread.State.NEW) {
                    serverSyncThread.start();
                    bIsServerSyncStarted = true;
                }
            }
        }
        // The control view's current time is reset after every play. The camera controls are
        // rebuilt only when the visible set may have changed.
        StreamCtrlViewController.getInstance().resetCurrentTime();
        if (!bOnlyStopped) {
            updateFromSelectedView();
        }
    }


    // Stream Thread control

    public void pause() {
        // Only video mode switches to still mode and stops the streams, keeping the grid; the
        // speed is zeroed in every case.
        if (bIsVideoMode) {
            setVideoMode(false);
            stopStreamList(StreamController.StopOption_NoGridClear);
        }
        iSpeed = 0;
    }

    /**
     * A full stop: all threads stop, every view controller is disposed, and the sync thread is
     * told to stop.
     */
    public void stop() {
        stopStreamList(0);
    }

    public void stopCurrent() {
        stopStreamList(StopOption_NoGridClear);
    }

    /**
     * Stops only the thread of the given controller; the grid and other streams stay as they are.
     */
    public void stopCurrentStream(StreamViewController otherstreamViewController) {
        stopStreamList(StopOption_NoGridClear | StopOption_OnlySelected, otherstreamViewController);
    }

    /**
     * Bit flags for stopStreamList: 1 keeps the grid, and 2, 4 and 8 limit the stop to a subset of
     * threads; with none of 2, 4 or 8 the whole pool stops.
     */
    private static final int StopOption_NoGridClear = 1;
    private static final int StopOption_OnlyHidden = 2;
    private static final int StopOption_SmartStreams = 4;
    private static final int StopOption_OnlySelected = 8;

    private void stopStreamList(int iStopOption) {
        stopStreamList(iStopOption, null);
    }

    /**
     * With a subset flag, the matching threads are collected first and only those are stopped and
     * cleared from the pool. Otherwise the whole pool stops. Audio is stopped in every case, and
     * the pool lock is held from the thread stop to the end.
     */
    private void stopStreamList(int iStopOption, StreamViewController otherStreamViewController) {
        boolean bOnlyHidden = (iStopOption & StopOption_OnlyHidden) != 0;
        boolean bOnlySelected = (iStopOption & StopOption_OnlySelected) != 0;
        boolean bSmartStreams = (iStopOption & StopOption_SmartStreams) != 0;
        // Any one subset flag switches from stopping the whole pool to stopping a collected list.
        boolean bCanUseList = bOnlyHidden || bSmartStreams || bOnlySelected;

        List<AcquisitionThread> acquisitionThreadList = new ArrayList<AcquisitionThread>();
        // Threads are collected before the pool lock is taken; with several subset flags set,
        // smart streams come first.
        if (bCanUseList) {
            for (StreamViewController streamViewController : listStreamViewController) {
                if (bSmartStreams) {
                    if (streamViewController.getNamedStreamDevice().getParentNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
                        acquisitionThreadList.add(streamViewController.getAcquisitionThread());
                    }
                } else if (bOnlyHidden) {
                    if (streamViewController.getView() != null && streamGridView.isVisible(streamViewController.getView()) && streamViewController.hasAcquisitionThread()) {
                        acquisitionThreadList.add(streamViewController.getAcquisitionThread());
                    }
                } else if (bOnlySelected) {
                    // This collects only the thread of otherStreamViewController.
                    if (otherStreamViewController == streamViewController) {
                        acquisitionThreadList.add(streamViewController.getAcquisitionThread());
                    }
                }
            }
        }

        AcquisitionThreadPool acquisionThreadPool = AcquisitionThreadPool.getInstance();
        acquisionThreadPool.lockLockable("StopStreamList");
        // Threads are stopped before they are cleared from the pool, in both branches.
        if (bCanUseList) {
            acquisionThreadPool.stopList(acquisitionThreadList, true);
            acquisionThreadPool.clearList(acquisitionThreadList, true);

            for (StreamViewController streamViewController : listStreamViewController) {
                if (!acquisitionThreadList.contains(streamViewController.getAcquisitionThread())) {
                    streamViewController.stopTimerUpdateViewInfos();
                }
            }
        } else {
            // Without a subset, every view's info timer stops before the pool threads are stopped
            // and cleared.
            for (StreamViewController streamViewController : listStreamViewController) {
                streamViewController.stopTimerUpdateViewInfos();
            }

            acquisionThreadPool.stop();
            acquisionThreadPool.clear();
        }

        // Remove the associated data from each StreamViewController
        for (StreamViewController streamViewController : listStreamViewController) {
            // Controllers in the stopped subset keep their device but drop their thread, so a
            // later play-stopped call sees them as idle and starts them again.
            if (bCanUseList && (
                    (bOnlyHidden && (streamViewController.getView() != null && !streamGridView.isVisible(streamViewController.getView()) && streamViewController.hasAcquisitionThread())) ||
                    (bSmartStreams && streamViewController.getNamedStreamDevice().getParentNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) ||
                    (bOnlySelected && (otherStreamViewController == streamViewController)))) {
                streamViewController.setData(streamViewController.getNamedStreamDevice(), null);
            }
        }

        // The play text is updated on every stop, even one that keeps the grid.
        StreamCtrlViewController.getInstance().updatePlayText(true);

        boolean bNoGridClear = (iStopOption & StopOption_NoGridClear) != 0;

        // Stop server sync thread
        if (!bNoGridClear && bIsServerSyncStarted) {
            // The thread is only told to stop; the flag is reset, so scheduleSynchronization does
            // nothing until a later play starts a new thread.
            serverSyncThread.setMustStop();
            bIsServerSyncStarted = false;
        }

        if (!bNoGridClear) {
            // Stopping and removed all StreamViewController
            listCurrentNamedStreamDevice.clear();
            // Each controller is disposed before the list is emptied, so the next play builds new
            // views from scratch.
            for (StreamViewController streamViewController : listStreamViewController) {
                streamViewController.dispose();
            }
            listStreamViewController.clear();
        }

        // Audio output is stopped on every stop, including partial ones.
        ApplicationData.getAudioOutputThread().stopAudio();

        acquisionThreadPool.unlockLockable("StopStreamList");
    }

    /**
     * Restarts the current devices with params built from the current modes, so the stream
     * settings, including the buffering choice, are applied again. Unlike initPlayParamsFromState,
     * the backward direction is not set here.
     */
    public void restartCurrentStreams() {
        stopCurrent();

        PlayStreamsParams params = new PlayStreamsParams();
        if (!isDirectMode()) {
            params.setStartTime(StreamCtrlViewController.getInstance().getCurrentTime());
        }
        if (!isVideoMode()) {
            params.setFrameCount(1);
        }

        // The stop above keeps the grid, so the play reuses the existing view controllers.
        playCurrent(params);
    }

    /**
     * The first stop keeps the grid; the play then resets only views the grid reports visible and
     * starts threads for those without one.
     */
    public void playSmartScroll(PlayStreamsParams params) {
        stopStreamList(StopOption_NoGridClear);
        playStreamListWithParams(listCurrentNamedStreamDevice, params, PlayOption_OnlyNotHidden);
    }

    /**
     * Fills caller-owned params from this controller's modes: playback mode sets the current time,
     * still mode one frame, and backward direction the backward flag.
     */
    public void initPlayParamsFromState(PlayStreamsParams params) {
        if (!bIsDirectMode) {
            params.setStartTime(StreamCtrlViewController.getInstance().getCurrentTime());
        }
        if (!bIsVideoMode) {
            params.setFrameCount(1);
        }
        if (bDirectionBackward) {
            params.setBackward(true);
        }
    }

    public boolean isDirectMode() {
        return bIsDirectMode;
    }


    /**
     * Only stores the flag; it takes effect on the next play, or on the next camera request, which
     * is refused outside direct mode.
     */
    public void setDirectMode(boolean bIsDirectMode) {
        this.bIsDirectMode = bIsDirectMode;
    }

    public boolean isVideoMode() {
        return bIsVideoMode;
    }

    /**
     * Only stores the flag; pause and the play paths read it later.
     */
    public void setVideoMode(boolean bIsVideoMode) {
        this.bIsVideoMode = bIsVideoMode;
    }

    public void clearSpeed() {
        clearSpeed(false);
    }

    /**
     * Sets speed to 0 and the direction to the one given; with no argument the direction becomes
     * forward.
     */
    public void clearSpeed(boolean bBackward) {
        iSpeed = 0;
        bDirectionBackward = bBackward;
    }

    /**
     * The same direction doubles the speed up to MAX_SPEED. From 0 it first lifts to 1 and then
     * doubles, so the first press gives 2. A change of direction restarts at 1 going backward and
     * 2 going forward.
     */
    public void updateSpeed(boolean bBackward) {
        if (bDirectionBackward == bBackward) {
            if (iSpeed < 1) {
                iSpeed = 1;
            }
            // At 64 the test fails and the speed stays at 64; from 32 it doubles once more to 64.
            if (iSpeed < MAX_SPEED) {
                iSpeed = iSpeed * 2;
            }
        } else {
            bDirectionBackward = bBackward;
            if (bDirectionBackward) {
                iSpeed = 1;
            } else {
                iSpeed = 2;
            }
        }
    }

    public int getSpeed() {
        return iSpeed;
    }

    /**
     * Choosing the low profile also sets quality to 15; other profiles leave the quality as it
     * was.
     */
    public void updateStreamProfileMode(StreamCtrlView.StreamProfileMode streamMode) {
        streamProfileMode = streamMode;
        if (streamMode == StreamCtrlView.StreamProfileMode.LowQuality) {
            updateQuality(15);
        }
    }

    public void updateQuality(int quality) {
        this.iQuality = quality;
    }

    /**
     * Maps the GUI profile to the device profile; Unknown and any value not listed give the
     * default profile.
     */
    private IVideoDevice.StreamProfile getVideoDeviceStreamProfile(StreamCtrlView.StreamProfileMode streamProfileMode) {
        IVideoDevice.StreamProfile streamProfile = IVideoDevice.StreamProfile.StreamProfileDefault;

        switch (streamProfileMode) {
            case AutoQuality:
                streamProfile = IVideoDevice.StreamProfile.StreamProfileAuto;
                break;
            case LowQuality:
                streamProfile = IVideoDevice.StreamProfile.StreamProfileLow;
                break;
            case HighQuality:
                streamProfile = IVideoDevice.StreamProfile.StreamProfileHigh;
                break;
            case Unknown:
            default:
                break;
        }

        return streamProfile;
    }

    /**
     * Buffering is wanted only with volume on and for open-ended forward play at normal speed. A
     * single frame, any non-zero speed or the backward flag turns it off. A device with no context
     * still gets buffering.
     */
    private boolean checkNeedStreamBuffering(NamedStreamDevice namedStreamDevice) {
        if (bVolumeEnabled) {
            DeviceContext deviceContext = namedStreamDevice.deviceContext();

            if (deviceContext != null) {
                if (deviceContext.getFrameCount() == 1) {
                    return false;
                }
                if (deviceContext.getSpeed() != 0) {
                    return false;
                }

                int iFlagsBackInTime = deviceContext.getFlagsBackInTime();
                if ((iFlagsBackInTime & IVideoDevice.BackInTime.Backward.value) != 0) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    // PTZ

    private void showToastErrorPTZ() {
        // Keeps the same toast from being shown again while it is still on screen. A text toast
        // has no view from Android 11 on.
        if (toastErrorPTZ.getView() == null || !toastErrorPTZ.getView().isShown()) {
            toastErrorPTZ.show();
        }
    }

    /**
     * Turns a screen point into a camera move for the selected device, in direct mode only. The
     * capacity checks and the move run on the network executor.
     */
    public void currentStreamsQueryPTZ(final float fXCoord, final float fYCoord) {
        if (isDirectMode()) {
            final NamedStreamDevice selectedNamedStreamDevice = getSelectedStreamDevice();
            if (selectedNamedStreamDevice != null) {
                ((CVApplication) (((StreamActivity) context).getApplication())).getAppExecutors().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A device that can move to a point gets the raw coordinates; relative
                        // move is only a fallback.
                        if (selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZMovePoint)) {
                            selectedNamedStreamDevice.movePTZPoint(fXCoord, fYCoord);
                        } else if (selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZMoveRelative)) {
                            // The relative step is a fixed 20 and only along one axis. For example
                            // (0.5, 0) gives pan 20, and (0, 0.3) gives tilt -20, since y is
                            // inverted. A point with both coordinates non-zero leaves all three at
                            // 0.
                            int pan = 0;
                            int tilt = 0;
                            int zoom = 0;

                            if (fYCoord == 0) {
                                if (fXCoord > 0) {
                                    pan = 20;
                                } else if (fXCoord < 0) {
                                    pan = -20;
                                }
                            }
                            if (fXCoord == 0) {
                                if (fYCoord > 0) {
                                    tilt = -20;
                                } else if (fYCoord < 0) {
                                    tilt = 20;
                                }
                            }

                            // This runs even when both steps stayed 0, so such a call still sends
                            // a move of 0, 0, 0.
                            selectedNamedStreamDevice.movePTZRel(pan, tilt, zoom);
                        }
                    }
                });
            }
        } else {
            showToastErrorPTZ();
        }
    }

    /**
     * Sends the given pan, tilt and zoom steps as they are, and only to a device with relative
     * move.
     */
    public void currentStreamsQueryPTZ(final int pan, final int tilt, final int zoom) {
        if (isDirectMode()) {
            final NamedStreamDevice selectedNamedStreamDevice = getSelectedStreamDevice();
            if (selectedNamedStreamDevice != null) {
                ((CVApplication) (((StreamActivity) context).getApplication())).getAppExecutors().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZMoveRelative)) {
                            selectedNamedStreamDevice.movePTZRel(pan, tilt, zoom);
                        }
                    }
                });
            }
        } else {
            showToastErrorPTZ();
        }
    }

    /**
     * A null preset is passed as a null id rather than being skipped.
     */
    public void currentStreamsQueryPTZ(final IVideoPreset preset) {
        if (isDirectMode()) {
            final NamedStreamDevice selectedNamedStreamDevice = getSelectedStreamDevice();
            if (selectedNamedStreamDevice != null) {
                ((CVApplication) (((StreamActivity) context).getApplication())).getAppExecutors().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZPreset)) {
                            if (preset == null) {
                                selectedNamedStreamDevice.movePTZPreset(null);
                            } else {
                                selectedNamedStreamDevice.movePTZPreset(preset.getPresetId());
                            }
                        }
                    }
                });
            }
        } else {
            showToastErrorPTZ();
        }
    }

    /**
     * m_ptzTimer reopens the send gate 200 ms after each throttled send; m_ptzTimerTask is never
     * assigned in the shown code.
     */
    private Timer m_ptzTimer;
    private TimerTask m_ptzTimerTask;
    /**
     * The gate for continuous moves: true means the next request may be sent right away. It is
     * closed by compareAndSet and reopened from the timer thread.
     */
    private AtomicBoolean m_bCanSendPTZQuery = new AtomicBoolean(true);
    private class PTZValue {
        int pan = 0;
        int tilt = 0;
    }
    /**
     * Holds the latest requested speed, even when the request was held back, so the timer can send
     * it later.
     */
    private PTZValue m_lastPTZSpeed = new PTZValue();
    /**
     * The speed last sent to the device, compared with m_lastPTZSpeed to decide whether the timer
     * must send again.
     */
    private PTZValue m_lastPTZSpeedSent = new PTZValue();
    /**
     * The device of the latest request; the timer sends any delayed speed to it.
     */
    private NamedStreamDevice m_lastPTZNamedStreamDevice = null;

    /**
     * Throttles joystick moves to about one send per 200 ms while always keeping the latest speed.
     * For example, (10, 0) at 0 ms is sent and closes the gate; (20, 0) at 50 ms and (30, 0) at
     * 120 ms are only recorded. At 200 ms the timer reopens the gate and sends (30, 0).
     */
    public void currentStreamsQueryPTZContinuous(final int iSpeedPan, final int iSpeedTilt) {
        if (isDirectMode()) {
            final NamedStreamDevice selectedNamedStreamDevice = getSelectedStreamDevice();
            // Requests are dropped for a device without continuous move; the recorded values below
            // then stay unchanged.
            if (selectedNamedStreamDevice != null && selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZMoveContinuous)) {
                // Recorded before the gate test so a held-back request is still seen by
                // canSendPTZQuery.
                m_lastPTZSpeed.pan = iSpeedPan;
                m_lastPTZSpeed.tilt = iSpeedTilt;
                m_lastPTZNamedStreamDevice = selectedNamedStreamDevice;

                // Can send a new query ?
                if (m_bCanSendPTZQuery.get() || (iSpeedPan == 0 && iSpeedTilt == 0)) {
                    // If the query is a valid one
                    if (m_bCanSendPTZQuery.compareAndSet(true, false)) {
                        // A stop request (0, 0) bypasses a closed gate and is sent at once; the
                        // failed compareAndSet then leaves the running timer in place.
                        try {
                            // A cancelled Timer cannot schedule again, so the old one is
                            // cancelled, dropping its pending task, and a new one is made.
                            if (m_ptzTimer == null) {
                                m_ptzTimer = new Timer();
                            } else {
                                m_ptzTimer.cancel();
                                m_ptzTimer = new Timer();
                            }

                            m_ptzTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    canSendPTZQuery();
                                }
                            }, 200);
                        } catch (IllegalStateException e) {
                            // Timer could not be scheduled
                        }
                    }

                    // The sent speed is updated before the send, so the timer does not send the
                    // same value again.
                    m_lastPTZSpeedSent.pan = iSpeedPan;
                    m_lastPTZSpeedSent.tilt = iSpeedTilt;
                    doSendPTZContinuous(selectedNamedStreamDevice, iSpeedPan, iSpeedTilt);
                }
            }
        } else {
            showToastErrorPTZ();
        }
    }

    /**
     * Runs on the Timer thread. It reopens the gate and sends the latest speed only if it differs
     * from the one last sent, so a steady joystick costs no extra sends.
     */
    private void canSendPTZQuery() {
        m_bCanSendPTZQuery.set(true);

        if (m_lastPTZSpeed.pan != m_lastPTZSpeedSent.pan || m_lastPTZSpeed.tilt != m_lastPTZSpeedSent.tilt) {
            m_lastPTZSpeedSent.pan = m_lastPTZSpeed.pan;
            m_lastPTZSpeedSent.tilt = m_lastPTZSpeed.tilt;
            doSendPTZContinuous(m_lastPTZNamedStreamDevice, m_lastPTZSpeed.pan, m_lastPTZSpeed.tilt);
        }
    }

    /**
     * Every continuous send runs on the network executor; a null device sends nothing.
     */
    private void doSendPTZContinuous(final NamedStreamDevice selectedNamedStreamDevice, final int iSpeedPan, final int iSpeedTilt) {
        if (selectedNamedStreamDevice != null) {
            ((CVApplication) (((StreamActivity) context).getApplication())).getAppExecutors().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    // Zero on both axes means stop; anything else starts a continuous move with
                    // zoom speed 0.
                    if (iSpeedPan == 0 && iSpeedTilt == 0) {
                        selectedNamedStreamDevice.movePTZContinuousStop();
                    } else {
                        selectedNamedStreamDevice.movePTZContinuousStart(iSpeedPan, iSpeedTilt, 0);
                    }
                }
            });
        }
    }

    /**
     * Loads the selected device's presets into the spinner. It runs on the network executor from
     * updateFromSelectedView, and a null list or a missing control view is only logged.
     */
    private boolean currentStreamsReloadPreset() {
        NamedStreamDevice selectedNamedStreamDevice = getSelectedStreamDevice();
        if (selectedNamedStreamDevice != null && selectedNamedStreamDevice.hasPTZCapacity(Device.PTZCapacity.PTZPreset)) {

            IVideoPresetList presetList = selectedNamedStreamDevice.getPTZPresets();
            if (presetList != null && ((StreamActivity) context).getStreamCtrlView() != null) {
                ((StreamActivity) context).getStreamCtrlView().addPresetsToSpinner(presetList);
            } else {
                Logger.debug("[Worker] Unable to get PTZ presets");
            }
        }
        // Always returns true; the caller ignores the result.
        return true;
    }
}
