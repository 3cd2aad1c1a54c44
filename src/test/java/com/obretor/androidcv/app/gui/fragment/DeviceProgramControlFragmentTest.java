package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.fragment.ControlScreens.*;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DeviceProgramControlFragmentTest {

    private DeviceStandIn m_standIn;
    private MainActivity m_activity;
    private DeviceStandIn.Program m_program;
    private DeviceProgramControlFragment m_fragment;

    @Before
    public void openTheProgramOfAServer() throws IOException {
        m_standIn = DeviceStandIn.start(0);
        m_program = m_standIn.program("10");
        m_activity = startApp();
        // The tests rebuild this name later and must match it, because stored looks the device up
        // by name.
        String szName = "Programs " + m_standIn.getPort();
        NamedDeviceWithRelations server = addDevice(m_activity, NamedDevice.CategoryDevice.CategoryServer, 0, szName, m_standIn.getPort(), false);
        m_fragment = open(m_activity, DeviceProgramControlFragment.class,
                new DeviceProgramControlFragmentArgs.Builder().setDeviceProgramId(program(server, "10").getId()).build().toBundle());
        until(() -> m_program.name.equals(label().getText().toString()));
    }

    @After
    public void stopTheStandIn() {
        m_standIn.stop();
    }

    @Test
    public void disablesEnablesAndTriggersTheProgramAndShowsItsState() {
        String szName = "Programs " + m_standIn.getPort();
        // The switch must start checked, so the first tap disables the program and the second
        // enables it again.
        assertTrue(switch1().isChecked());

        tap(switch1());
        until(() -> !m_program.enabled && !program(stored(m_activity, szName), "10").isEnabled() && !switch1().isChecked());

        tap(switch1());
        until(() -> m_program.enabled && program(stored(m_activity, szName), "10").isEnabled() && switch1().isChecked());

        m_fragment.getView().findViewById(R.id.button1).performClick();
        until(() -> m_program.triggerCount == 1);
    }

    @Test
    public void aRefusedChangePutsTheSwitchBackAndSaysSo() {
        // Every request to this path is answered with 403, so the change that the tap asks for is
        // refused.
        m_standIn.answer("/service/program/change_activation_state", 403, "Refused\n");

        tap(switch1());
        until(() -> snackbarShows(m_activity, R.string.ioportControlError));

        assertTrue(switch1().isChecked());
        assertTrue(m_program.enabled);
    }

    private CompoundButton switch1() {
        return m_fragment.getView().findViewById(R.id.switch1);
    }

    private TextView label() {
        return m_fragment.getView().findViewById(R.id.labelTextView);
    }
}
