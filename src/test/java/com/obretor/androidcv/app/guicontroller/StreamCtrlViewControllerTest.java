package com.obretor.androidcv.app.guicontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.StreamScreens;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/**
 * The time range in which the recording events of a server stream are searched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamCtrlViewControllerTest {

    /**
     * One hour in milliseconds, the step by which the search range grows.
     */
    private static final long HOUR = 3600000L;

    private DeviceStandIn m_standIn;
    private ActivityController<StreamActivity> m_controller;

    @Before
    public void setUp() throws Exception {
        StreamScreens.prepare();
        m_standIn = DeviceStandIn.start(0);
    }

    @After
    public void tearDown() {
        if (m_controller != null)
            m_controller.pause().stop().destroy();
        m_standIn.stop();
    }

    /**
     * Local midnight of the day daysAgo before today; Calendar.add rolls over months and years,
     * and daysAgo 0 gives today's midnight.
     */
    private static long midnight(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysAgo);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @Test
    public void theSearchCoversThePickedDayAndGrowsByTheHourUpToNow() throws Exception {
        NamedDeviceWithRelations server = StreamScreens.saveServer(m_standIn);
        m_controller = StreamScreens.open(StreamActivity.State_SingleServerStream, "device_id", StreamScreens.stream(server, "Entrance").getId());
        // Read after the activity opens, since the assertions concern the instance that screen
        // drives.
        StreamCtrlViewController controller = StreamCtrlViewController.getInstance();
        // At first, today.
        assertEquals(midnight(0), controller.getEventSearchBegin());
        assertTrue(controller.getEventSearchEnd() <= System.currentTimeMillis());

        // Noon two days ago picks that whole day: begin at its midnight, end at the next day's
        // midnight.
        controller.getOnDateSelectionAskedListener().askForDate(midnight(2) + 12 * HOUR);
        assertEquals(midnight(2), controller.getEventSearchBegin());
        assertEquals(midnight(1), controller.getEventSearchEnd());
        // Earlier moves the begin back by one hour and later moves the end forward by one hour, so
        // the range becomes 26 hours long.
        controller.lookingForEventHourEarlier();
        controller.lookingForEventHourLater();
        assertEquals(midnight(2) - HOUR, controller.getEventSearchBegin());
        assertEquals(midnight(1) + HOUR, controller.getEventSearchEnd());

        // Today's search never ends in the future.
        controller.getOnDateSelectionAskedListener().askForDate(System.currentTimeMillis() - 1000);
        // Today's end starts near now, so a later hour would pass now; the end stays no later than
        // the current time.
        controller.lookingForEventHourLater();
        assertEquals(midnight(0), controller.getEventSearchBegin());
        assertTrue(controller.getEventSearchEnd() <= System.currentTimeMillis());
    }
}
