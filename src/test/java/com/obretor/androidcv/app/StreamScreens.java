/*
 * Helpers for the stream-screen tests. They store a server or camera whose address is a running
 * DeviceStandIn, and they open StreamActivity with a state, a source and an id extra. Through
 * reflection they read the screen's private views and fields and click its private buttons. Each
 * UI step is followed by a looper idle or a waitFor, so the app's posted work runs before the next
 * assertion. prepare comes first in every setUp, since it resets the data and the controller
 * singletons that the saves and the screen use.
 */
package com.obretor.androidcv.app;

import static com.obretor.androidcv.app.gui.MainScreens.waitFor;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.gui.MainScreens;
import com.obretor.androidcv.app.gui.StreamCtrlView;
import com.obretor.androidcv.app.gui.StreamView;
import com.obretor.androidcv.app.guicontroller.StreamController;
import com.obretor.androidcv.app.guicontroller.StreamCtrlViewController;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice.TypeNamedStreamDevice;
import com.obretor.stubs.DeviceStandIn;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceFactory;
import com.obretor.toolkit.device.Products;
import com.obretor.toolkit.device.server.Server;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores devices of the device stand-in and opens the stream screen on them with the extras the
 * media selectors set.
 */
public final class StreamScreens {

    private StreamScreens() {
    }

    /**
     * Starts the app's data afresh, and the stream screen's controllers, which are singletons kept
     * from one test to the next (live, normal speed, sound off).
     */
    public static void prepare() throws Exception {
        MainScreens.prepare();
        // Each class's static field named instance is set to null, dropping what the previous test
        // left. A class without such a field fails here with NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[] {StreamController.class, StreamCtrlViewController.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The recording server of the stand-in with its video streams 1 and 2 and its speaker 4. */
    public static NamedDeviceWithRelations saveServer(DeviceStandIn standIn) throws Exception {
        // Channels are given as {channel id, name, type}; the speaker's type string is audio.
        Server server = new Server();
        return save(standIn, server, CategoryDevice.CategoryServer, 0, "Site h7",
                new String[] {"1", "Entrance", "video"}, new String[] {"2", "Yard", "video"}, new String[] {"4", "Hall speaker", "audio"});
    }

    /** An Axis camera of the stand-in. */
    static NamedDeviceWithRelations saveCamera(DeviceStandIn standIn) throws Exception {
        // The same product code is used by DeviceFactory to build the camera and is then stored on
        // the entity.
        int axis = Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Axis.value, 0);
        return save(standIn, DeviceFactory.getInstance().getCamera(axis), CategoryDevice.CategoryCamera, axis, "Camera h7",
                new String[] {"1", "View 1", "video"});
    }

    private static NamedDeviceWithRelations save(DeviceStandIn standIn, Device device, CategoryDevice category, int productCode,
                                                 String name, String[]... channels) throws Exception {
        // The address is set before loadDeviceProperties and before the device goes onto the
        // entity, so the stored device points at the server's port on the local host.
        device.setAccessHostName("127.0.0.1");
        device.setAccessPort(standIn.getPort());
        device.loadDeviceProperties();
        NamedDeviceEntity entity = new NamedDeviceEntity();
        entity.setName(name);
        entity.setCategoryDevice(category);
        entity.setProductCode(productCode);
        entity.setDevice(device, true);
        List<NamedStreamDeviceEntity> streams = new ArrayList<>();
        for (String[] channel : channels) {
            NamedStreamDeviceEntity stream = NamedStreamDeviceEntity.create(entity);
            stream.setStreamChannelId(channel[0]);
            stream.setName(channel[1]);
            stream.setTypeFromChannelTypeString(channel[2]);
            // The rank is the channel's index in the arguments: 0, 1 and 2 for the server.
            stream.setRank(streams.size());
            streams.add(stream);
        }
        return MainScreens.save(entity, streams, new ArrayList<>());
    }

    public static NamedStreamDeviceEntity stream(NamedDeviceWithRelations device, String name) {
        // Returns the first stream whose name matches exactly. If none matches, it throws
        // AssertionError so a misspelt name fails the test at once.
        for (NamedStreamDeviceEntity stream : device.namedStreamDeviceEntityList)
            if (name.equals(stream.getName()))
                return stream;
        throw new AssertionError("no stream " + name);
    }

    /** Opens the stream screen as the media selectors do and waits for its control bar or grid. */
    public static ActivityController<StreamActivity> open(int state, String idExtra, int id) {
        Intent intent = new Intent(com.obretor.androidcv.app.database.DatabaseTestSupport.application(), StreamActivity.class);
        intent.putExtra(StreamActivity.Extra_state, state);
        intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_default);
        intent.putExtra(idExtra, id);
        // setup() runs create, start and resume; visible() attaches the window so views are laid
        // out and can receive touches.
        ActivityController<StreamActivity> controller = Robolectric.buildActivity(StreamActivity.class, intent).setup().visible();
        // Returns once the grid and its list of stream views exist, not once frames are shown; the
        // tests wait for pictures themselves.
        waitFor(() -> controller.get().getStreamGridView() != null && controller.get().getStreamGridView().getListStreamView() != null);
        return controller;
    }

    /** Runs the main looper while the app's threads work, until the condition holds. */
    static void waitLong(long timeoutMs, java.util.function.BooleanSupplier condition) {
        // The deadline is on the wall clock and set by the caller. The assertion runs before each
        // idle, so a condition that already holds never fails.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            MainScreens.idle(50);
        }
    }

    static StreamView streamView(StreamActivity activity, int index) {
        return activity.getStreamGridView().getListStreamView().get(index);
    }

    /** The picture view of a stream view has a drawable once a frame has been rendered. */
    static android.graphics.drawable.Drawable picture(StreamView streamView) {
        // Child 0 of a StreamView is cast to ImageView; a null drawable means no frame has been
        // rendered yet.
        return ((android.widget.ImageView) streamView.getChildAt(0)).getDrawable();
    }

    static void touch(View view, int action, float x, float y, long downTime, long eventTime) {
        // A single pointer at (x, y) with meta state 0. downTime stays the same for every event of
        // one gesture, while eventTime grows.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once dispatch has returned.
        event.recycle();
    }

    /** A private view or field of the screen, such as a button of the control bar. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) {
        try {
            // Only the object's own class is searched, not its superclasses, and a missing field
            // becomes an AssertionError. The cast to T is unchecked, so a wrong type fails at the
            // caller with ClassCastException.
            java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static StreamCtrlView ctrl(StreamActivity activity) {
        return activity.getStreamCtrlView();
    }

    /** Clicks a private button of the control bar, as its touch listener does on release. */
    static void click(StreamActivity activity, String button) {
        // performClick runs the button's click listener directly; the 100 ms idle lets the UI work
        // it posts finish before the next step.
        StreamScreens.<View>field(ctrl(activity), button).performClick();
        MainScreens.idle(100);
    }

    /** Taps the streams, as the user does to bring up the control bar. */
    static void showControlBar(StreamActivity activity) {
        // The activity's visibility switch is called directly instead of tapping, and the wait
        // holds until the bar is shown.
        activity.changeStreamCtrlVisibility();
        waitFor(() -> ctrl(activity).getVisibility() == View.VISIBLE);
    }

    /** The video streams the screen plays, as it loaded them. */
    static List<NamedStreamDevice> playedStreams(StreamActivity activity) {
        // Returns the activity's own list by reference, so later reads see the streams as the
        // screen changes them.
        return field(activity, "videoNamedStreamDeviceList");
    }

    /** Every view under the root, depth first. */
    static List<View> views(View root) {
        // Pre-order: each view comes before its children, and a root that is not a ViewGroup gives
        // a one-element list.
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                views.addAll(views(((ViewGroup) root).getChildAt(i)));
        return views;
    }
}
