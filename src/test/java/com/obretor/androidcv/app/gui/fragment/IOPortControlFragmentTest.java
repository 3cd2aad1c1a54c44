package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.fragment.ControlScreens.*;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IOPortControlFragmentTest {

    /**
     * Assigned inside the test rather than in a setup method, and stopped after each test.
     */
    private DeviceStandIn m_standIn;

    @After
    public void stopTheStandIn() {
        m_standIn.stop();
    }

    @Test
    public void readsTheOutputPortAndSwitchesItOnForAWhileThenOff() throws Exception {
        m_standIn = DeviceStandIn.start(0);
        DeviceStandIn.Channel port = m_standIn.channel("3");
        MainActivity activity = startApp();
        NamedStreamDeviceEntity stream = stream(addDevice(activity, NamedDevice.CategoryDevice.CategoryServer, 0,
                "Ports " + m_standIn.getPort(), m_standIn.getPort(), false), "3");
        assertTrue(stream.isOutputPort());

        IOPortControlFragment fragment = open(activity, IOPortControlFragment.class,
                new IOPortControlFragmentArgs.Builder().setDeviceStreamId(stream.getId()).build().toBundle());
        until(() -> withText(fragment.getView(), port.name) != null);
        EditText duration = fragment.getView().findViewById(R.id.durationEditText);

        duration.setText("60000");
        withText(fragment.getView(), activity.getString(R.string.main_activate)).performClick();
        until(() -> port.isActive() && port.activeUntil != 0);

        // An empty duration sends none: the port stays off.
        duration.setText("");
        withText(fragment.getView(), activity.getString(R.string.main_deactivate)).performClick();
        until(() -> !port.isActive() && port.activeUntil == 0);
    }
}
