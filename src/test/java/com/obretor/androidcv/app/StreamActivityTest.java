/*
 * Drives StreamActivity under Robolectric against a DeviceStandIn server on the local host. Each
 * test stores a camera or server through StreamScreens and opens the screen with the extras for
 * one stream state. It then clicks the control bar's private buttons and dispatches touches, while
 * MainScreens.waitFor and idle run the main looper until the app's threads render frames or change
 * device state. Results are read from the screen (picture drawables, visibilities, toasts, saved
 * preferences) and from what DeviceStandIn records (PTZ channel state, received audio bytes).
 * tearDown ends the activity's lifecycle before stopping whichever server is current.
 */
package com.obretor.androidcv.app;

import static com.obretor.androidcv.app.StreamScreens.*;
import static com.obretor.androidcv.app.gui.MainScreens.idle;
import static com.obretor.androidcv.app.gui.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.obretor.androidcv.app.adapter.RecordingEventAdapter;
import com.obretor.androidcv.app.gui.RecordingEventListView;
import com.obretor.androidcv.app.gui.StreamBlocksView;
import com.obretor.androidcv.app.gui.StreamCtrlView;
import com.obretor.androidcv.app.gui.StreamPTZCtrlView;
import com.obretor.androidcv.app.widgets.WheelPicker;
import com.obretor.common.acquisition.AcquisitionThreadPool;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.IVideoDevice;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.avcodec;
import org.junit.Assume;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.MainScreens;
import com.obretor.androidcv.app.gui.StreamView;
import com.obretor.androidcv.app.guicontroller.StreamController;
import com.obretor.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;


/**
 * The stream screen opened as the media selectors open it, on the devices of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamActivityTest {

    /**
     * The broken-stream test replaces this with a new instance on the same port, so tearDown
     * always stops the one started last.
     */
    private DeviceStandIn m_standIn;
    /**
     * Stays null when a test fails before opening the screen, which is why tearDown checks it.
     */
    private ActivityController<StreamActivity> m_controller;

    @Before
    public void setUp() throws Exception {
        // The app's data and the stream controllers are reset before the server starts, so no test
        // begins with the previous test's playback mode, volume or stored devices.
        StreamScreens.prepare();
        // Devices saved later take their port from getPort, so the server must be running before
        // any save.
        m_standIn = DeviceStandIn.start(0);
    }

    @After
    public void tearDown() {
        // pause, stop and destroy undo, in reverse order, the create, start and resume that
        // setup() ran in open.
        if (m_controller != null)
            m_controller.pause().stop().destroy();
        m_standIn.stop();
    }

    @Test
    public void aCameraShowsTheFramesOfItsLiveStream() throws Exception {
        NamedDeviceWithRelations camera = saveCamera(m_standIn);

        m_controller = open(StreamActivity.State_SingleCameraStream, "device_id", camera.namedDeviceEntity.getId());

        StreamView streamView = streamView(m_controller.get(), 0);
        // The wait keeps idling until a rendered drawable is 320 wide. Only then is the height of
        // 240 checked, so a wrong size fails on the assertion rather than on a race with the first
        // frame.
        waitFor(() -> picture(streamView) != null && picture(streamView).getIntrinsicWidth() == 320);
        assertEquals(240, picture(streamView).getIntrinsicHeight());
        assertEquals(StreamActivity.State_SingleCameraStream, m_controller.get().getState());
    }

    @Test
    public void aMosaicShowsItsStreamsAndOneIsBroughtToFullView() throws Exception {
        NamedDeviceWithRelations server = saveServer(m_standIn);
        MainScreens.saveMosaic("Mosaic h7", stream(server, "Entrance"), stream(server, "Yard"));
        // saveMosaic does not return the mosaic, so its id is read back from the repository.
        // get(0) relies on this being the only mosaic after prepare.
        int mosaicId = onDisk(() -> application().getRepository().getMosaicMediaWithItemsListDirect()).get(0).mosaicMediaEntity.getId();

        m_controller = open(StreamActivity.State_Mosaic, "mosaic_id", mosaicId);
        StreamActivity activity = m_controller.get();
        // There is one StreamView per mosaic item, in the order given to saveMosaic, so index 1 is
        // Yard.
        assertEquals(2, activity.getStreamGridView().getListStreamView().size());
        waitFor(() -> picture(streamView(activity, 0)) != null && picture(streamView(activity, 1)) != null);

        // A double tap on the yard brings it to full view.
        View yard = streamView(activity, 1).getChildAt(0);
        // Two taps of 10 ms each, with their downs 100 ms apart, are sent with explicit event
        // times so the gesture detector sees a double tap whatever the real clock does. idle(200)
        // then runs any delayed callbacks it posted.
        long now = SystemClock.uptimeMillis();
        touch(yard, MotionEvent.ACTION_DOWN, 50, 50, now, now);
        touch(yard, MotionEvent.ACTION_UP, 50, 50, now, now + 10);
        touch(yard, MotionEvent.ACTION_DOWN, 50, 50, now + 100, now + 100);
        touch(yard, MotionEvent.ACTION_UP, 50, 50, now + 100, now + 110);
        idle(200);

        assertEquals(StreamActivity.State_SingleMosaicStream, activity.getState());
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        // Full view means the yard's view size equals the display size that the window manager
        // reports, on both axes.
        assertEquals(screen.x, streamView(activity, 1).getViewSize().width);
        assertEquals(screen.y, streamView(activity, 1).getViewSize().height);
        waitFor(() -> picture(streamView(activity, 1)) != null);
    }

    @Test
    public void theQualityIsSwitchedAndKept() throws Exception {
        NamedDeviceWithRelations server = saveServer(m_standIn);
        m_controller = open(StreamActivity.State_SingleServerStream, "device_id", stream(server, "Entrance").getId());
        StreamActivity activity = m_controller.get();
        waitFor(() -> picture(streamView(activity, 0)) != null);

        showControlBar(activity);
        click(activity, "buttonMenu");
        click(activity, "buttonMenu");
        Spinner quality = field(ctrl(activity), "spinnerStreamProfileMode");
        // The checks below show what position 2 gives: StreamProfileLow, quality 15, an access URL
        // with profile_mode=lowest, and the LowQuality ordinal saved in preferences.
        quality.setSelection(2);

        // The context is read once; the waits below poll this same object while the app's threads
        // change it.
        DeviceContext context = playedStreams(activity).get(0).deviceContext();
        waitFor(() -> context.getStreamProfile() == IVideoDevice.StreamProfile.StreamProfileLow);
        assertEquals(15, context.getQuality());
        assertTrue(playedStreams(activity).get(0).device().getAccessStreamUrl(context).toString().contains("profile_mode=lowest"));
        waitFor(() -> picture(streamView(activity, 0)) != null);
        assertEquals(StreamCtrlView.StreamProfileMode.LowQuality.ordinal(),
                onDisk(() -> application().getRepository().getPreferencesDirect()).getStreamProfileMode());
    }

    @Test
    public void ptzMovesByTheJoystickAndGoesToAPreset() throws Exception {
        NamedDeviceWithRelations server = saveServer(m_standIn);
        m_controller = open(StreamActivity.State_SingleServerStream, "device_id", stream(server, "Entrance").getId());
        StreamActivity activity = m_controller.get();
        waitFor(() -> picture(streamView(activity, 0)) != null);
        StreamPTZCtrlView ptzView = ctrl(activity).getStreamPTZCtrlView();
        // The PTZ view's private flag is polled until the joystick is enabled, before any touch is
        // sent.
        waitFor(() -> StreamScreens.<Boolean>field(ptzView, "bJoystickEnabled"));

        showControlBar(activity);
        for (int i = 0; i < 3; i++)
            click(activity, "buttonMenu");
        click(activity, "buttonPTZ");
        waitFor(() -> ptzView.getVisibility() == View.VISIBLE);

        // A long press shows the joystick; the finger then pushes it right to its edge.
        View picture = streamView(activity, 0).getChildAt(0);
        // Holding the down for 700 ms of main-looper time lets the long-press timeout pass so the
        // joystick appears. A move at the same point then fixes its centre, and a second move 175
        // px right reaches its edge: full pan speed 100 and no tilt on channel 1.
        long down = SystemClock.uptimeMillis();
        touch(picture, MotionEvent.ACTION_DOWN, 200, 200, down, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(picture, MotionEvent.ACTION_MOVE, 200, 200, down, down + 710);
        touch(picture, MotionEvent.ACTION_MOVE, 200 + 175, 200, down, down + 720);
        waitFor(() -> m_standIn.channel("1").panSpeed == 100);
        assertEquals(0, m_standIn.channel("1").tiltSpeed);
        // Releasing the finger must bring the device's pan speed back to 0.
        touch(picture, MotionEvent.ACTION_UP, 200 + 175, 200, down, down + 730);
        waitFor(() -> m_standIn.channel("1").panSpeed == 0);

        Spinner presets = field(ctrl(activity), "spinnerPresets");
        // The device offers two presets; picking position 1 must move channel 1 to pan 70 and tilt
        // 40.
        waitFor(() -> presets.getAdapter() != null && presets.getAdapter().getCount() == 2);
        presets.setSelection(1);
        waitFor(() -> m_standIn.channel("1").pan == 70);
        assertEquals(40, m_standIn.channel("1").tilt);
    }

    @Test
    public void aServerStreamIsPlayedBackFromAnEventOfThePickedDay() throws Exception {
        NamedDeviceWithRelations server = saveServer(m_standIn);
        m_controller = open(StreamActivity.State_SingleServerStream, "device_id", stream(server, "Entrance").getId());
        StreamActivity activity = m_controller.get();
        waitFor(() -> picture(streamView(activity, 0)) != null);
        DeviceContext context = playedStreams(activity).get(0).deviceContext();

        // Yesterday, at the time of the wheels, is picked by turning the day wheel one step back.
        showControlBar(activity);
        click(activity, "buttonSelectDate");
        WheelPicker days = ctrl(activity).getDateSelectionView().getDatePicker();
        // iItemHeight is one step of the wheel, so dragging down by exactly that much turns the
        // day wheel one item back.
        int step = field(days, "iItemHeight");
        long down = SystemClock.uptimeMillis();
        touch(days, MotionEvent.ACTION_DOWN, 10, 10, down, down);
        touch(days, MotionEvent.ACTION_MOVE, 10, 10 + step, down, down + 10);
        touch(days, MotionEvent.ACTION_UP, 10, 10 + step, down, down + 20);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Leaving direct mode with a start time set shows that playback has begun. The start is
        // then compared to the minute, e.g. 12:34:56 today against 12:34 yesterday, since the
        // test's Calendar and the wheel's time differ in seconds.
        waitFor(() -> !StreamController.getInstance().isDirectMode() && context.getStartTime().timerisset());
        assertEquals(yesterday.getTimeInMillis() / 60000, context.getStartTime().toMillis() / 60000);
        waitFor(() -> picture(streamView(activity, 0)) != null);

        // PTZ answers only live: a preset picked now says so.
        Spinner presets = field(ctrl(activity), "spinnerPresets");
        waitFor(() -> presets.getAdapter() != null && presets.getAdapter().getCount() == 2);
        // During playback a preset must not move the camera; the text of the latest toast is the
        // proof.
        presets.setSelection(1);
        idle(100);
        assertEquals(activity.getString(R.string.PTZLiveOnly), ShadowToast.getTextOfLatestToast());

        // The events of that day are searched in a block of the picture.
        click(activity, "buttonMenu");
        click(activity, "buttonRecordingEventModeAreaSearch");
        StreamBlocksView blocks = streamView(activity, 0).getBlocksView();
        waitFor(() -> streamView(activity, 0).getOverlayView().getVisibility() == View.VISIBLE);
        // The blocks view is drawn once on a 10 by 10 bitmap before pointOrigin is read, because
        // the tap is placed relative to that origin.
        blocks.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        com.obretor.toolkit.core.type.Point origin = field(blocks, "pointOrigin");
        long tap = SystemClock.uptimeMillis();
        // A tap 5 px inside the origin lands in the first block and must leave one block active.
        touch(blocks, MotionEvent.ACTION_DOWN, origin.x + 5, origin.y + 5, tap, tap);
        touch(blocks, MotionEvent.ACTION_UP, origin.x + 5, origin.y + 5, tap, tap + 10);
        assertTrue(blocks.getBlocks().hasOneBlockActive());

        RecordingEventListView list = field(activity, "recordingEventListView");
        RecordingEventAdapter events = list.getRecordingEventListAdapter();
        waitFor(() -> events.getNbRecordingEvents() > 0);
        // This is midnight yesterday. Every listed begin must fall in [dayBegin, dayBegin +
        // 86400000), the 24 hours of that day.
        Calendar dayBegin = (Calendar) yesterday.clone();
        dayBegin.set(Calendar.HOUR_OF_DAY, 0);
        dayBegin.set(Calendar.MINUTE, 0);
        dayBegin.set(Calendar.SECOND, 0);
        dayBegin.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < events.getCount(); i++) {
            long begin = ((Timeval) events.getItem(i)).toMillis();
            assertTrue(begin >= dayBegin.getTimeInMillis() && begin < dayBegin.getTimeInMillis() + 86400000L);
        }

        // The list pauses the stream; back closes it and fetches the stream again.
        click(activity, "buttonListEvent");
        // A snapshot of the acquisition threads, taken while the open list holds the stream
        // paused.
        List<Object> threads = field(AcquisitionThreadPool.getInstance(), "listThreads");
        List<Object> paused = new ArrayList<>(threads);
        activity.onBackPressed();
        assertEquals(View.GONE, list.getVisibility());
        // The wait ends once the pool holds a thread that is not in the snapshot, meaning the
        // stream was fetched again.
        waitFor(() -> !paused.containsAll(threads));

        // The list opens, and its last event is played.
        click(activity, "buttonListEvent");
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list is newest first, so the last position holds the earliest event of the day.
        int last = events.getCount() - 1;
        long eventBegin = ((Timeval) events.getItem(last)).toMillis();
        list.clickOnItemAtPosition(last);
        idle(100);
        assertEquals(View.GONE, list.getVisibility());
        // Playback must restart at exactly that event's begin and in video mode.
        waitFor(() -> context.getStartTime().toMillis() == eventBegin && StreamController.getInstance().isVideoMode());
        waitFor(() -> picture(streamView(activity, 0)) != null);
    }

    @Test
    public void theSoundOfTheStreamIsPlayedOnceTheVolumeIsOn() throws Exception {
        List<byte[]> played = new CopyOnWriteArrayList<>();
        // Every buffer written to an AudioTrack is collected. The listener runs on the track's
        // thread, hence the copy-on-write list.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        NamedDeviceWithRelations server = saveServer(m_standIn);
        m_controller = open(StreamActivity.State_SingleServerStream, "device_id", stream(server, "Entrance").getId());
        StreamActivity activity = m_controller.get();
        waitFor(() -> picture(streamView(activity, 0)) != null);
        showControlBar(activity);
        click(activity, "buttonMenu");
        click(activity, "buttonMenu");
        click(activity, "buttonVolumeControl");
        assertTrue(StreamController.getInstance().isVolumeEnabled());
        // The stream's G.711 sound is decoded by FFmpeg.
        Assume.assumeTrue("FFmpeg natives do not load here", ffmpegLoads());
        waitFor(() -> played.stream().anyMatch(StreamActivityTest::isSound));
    }

    @Test
    public void theUserTalksToTheSpeakerOfTheServer() throws Exception {
        // The host's microphone gives its silence as fast as it is read: here it comes at the pace
        // of a real one, 8000 samples of 16 bits a second.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                // The sleep of sizeInBytes / 16 ms matches real capture: 8000 samples × 2 bytes is
                // 16000 bytes/s, or 16 bytes per ms. A 320-byte read therefore sleeps 20 ms.
                SystemClock.sleep(sizeInBytes / 16);
                return sizeInBytes;
            }
        });
        NamedDeviceWithRelations server = saveServer(m_standIn);
        // The whole server: its speaker is offered in the audio output bar.
        m_controller = open(StreamActivity.State_Mosaic, "device_id", server.namedDeviceEntity.getId());
        StreamActivity mosaic = m_controller.get();
        showControlBar(mosaic);
        for (int i = 0; i < 4; i++)
            click(mosaic, "buttonMenu");
        click(mosaic, "buttonSpeakerSelection");
        ListView speakers = field(ctrl(mosaic), "speakerSelectionListView");
        // Only the server's one audio channel is offered as a speaker.
        assertEquals(1, speakers.getAdapter().getCount());
        speakers.performItemClick(null, 0, 0);
        assertEquals("Hall speaker", StreamScreens.<Button>field(ctrl(mosaic), "buttonSpeakerSelection").getText().toString());

        click(mosaic, "buttonStartStopAudioOutput");
        // With FFmpeg, the bytes posted to /stream/audio_output on the device are counted. Without
        // it, only the private progress flag of the start/stop button is checked.
        if (ffmpegLoads())
            waitFor(() -> m_standIn.audioReceived.getOrDefault("/stream/audio_output", 0L) > 0);
        else
            // Without FFmpeg's G.711 encoder nothing is sent: the button turns, waiting for the
            // speaker to take the first sound.
            waitFor(() -> StreamScreens.<Boolean>field(ctrl(mosaic), "bProgressBarStartStopAudioOutputShown"));
    }

    /** 16-bit little-endian PCM that is not silence. */
    private static boolean isSound(byte[] pcm) {
        // Each pair is read as low byte then high byte. Masking keeps the low byte unsigned, the
        // shifted high byte carries the sign, and the short cast keeps 16 bits. E.g. 0x18, 0xFC
        // gives -1000, which is not above the threshold, while 0x00, 0x10 gives 4096. A trailing
        // odd byte is ignored.
        for (int i = 0; i + 1 < pcm.length; i += 2)
            if (Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))) > 1000)
                return true;
        // An empty buffer or one whose samples all stay within ±1000 counts as silence.
        return false;
    }

    @Test
    public void aBrokenStreamShowsTheErrorAndComesBack() throws Exception {
        NamedDeviceWithRelations camera = saveCamera(m_standIn);
        m_controller = open(StreamActivity.State_SingleCameraStream, "device_id", camera.namedDeviceEntity.getId());
        StreamView streamView = streamView(m_controller.get(), 0);
        waitFor(() -> picture(streamView) != null);
        // Child 2 of the stream view is the error view; it stays gone while frames arrive.
        View error = streamView.getChildAt(2);
        assertEquals(View.GONE, error.getVisibility());

        // The port is kept so that the restarted server answers on the address the saved camera
        // already uses.
        int port = m_standIn.getPort();
        m_standIn.stop();
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // Live streams restart on their own once the device answers again, and its frames are
        // rendered anew.
        long restart = System.currentTimeMillis();
        m_standIn = DeviceStandIn.start(port);
        // 30 s leaves time for the app's own reconnect, and waitLong keeps idling the looper
        // meanwhile.
        waitLong(30000, () -> error.getVisibility() == View.GONE
                && StreamScreens.<Timeval>field(streamView, "lastFrameTime").toMillis() >= restart);
    }

    static boolean ffmpegLoads() {
        try {
            // Loading the class and calling avcodec_version proves the natives can be called. A
            // missing library shows up as a LinkageError, such as UnsatisfiedLinkError, which
            // turns into false.
            Loader.load(avcodec.class);
            avcodec.avcodec_version();
            return true;
        } catch (LinkageError e) {
            return false;
        }
    }
}
