package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.fragment.SettingsDeviceFragmentTest.choose;
import static com.obretor.androidcv.app.gui.fragment.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.toolkit.core.protocol.IAccessProtocol;

import com.obretor.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStreamDeviceFragmentTest {

    private DeviceStandIn m_standIn;

    @Before
    public void startStandIn() throws Exception {
        m_standIn = DeviceStandIn.start(0);
        m_standIn.setCredentials(USER, PASSWORD);
    }

    @After
    public void stopStandIn() {
        m_standIn.stop();
    }

    @Test
    public void aStreamIsAddedAndEditedWithItsProfileFrameRateResolutionAndProtocol() {
        MainActivity activity = start();
        SettingsStreamDeviceFragment fragment = probeCamera(activity, "Stream h6");
        ListPreference profile = fragment.findPreference("profile");
        ListPreference framerate = fragment.findPreference("framerate");
        ListPreference resolution = fragment.findPreference("resolution");
        choose(profile, profile.getEntries()[1].toString());
        choose(framerate, framerate.getEntries()[1].toString());
        choose(resolution, resolution.getEntries()[1].toString());
        choose(fragment.findPreference("protocol"), "http");
        fragment.<EditTextPreference>findPreference("port").setText(Integer.toString(m_standIn.getPort()));
        save(fragment);
        waitFor(() -> device(activity, "Stream h6") != null);

        NamedStreamDeviceEntity stream = device(activity, "Stream h6").namedStreamDeviceEntityList.get(0);
        assertEquals(profile.getEntryValues()[1].toString(), stream.getStreamCodec());
        assertEquals(framerate.getEntryValues()[1].toString(), Integer.toString(stream.getFramerate().getIdentifier()));
        assertEquals(resolution.getEntryValues()[1].toString(), stream.getStreamResolution().getValue());
        assertEquals(IAccessProtocol.Protocol.HTTP, stream.getAccessProtocol());
        assertEquals(m_standIn.getPort(), stream.getAccessPort());

        // Edit: the screen shows the stored stream, and the default resolution replaces it.
        SettingsDeviceFragment deviceFragment = SettingsDeviceFragmentTest.openDevice(activity, CategoryDevice.CategoryCamera, device(activity, "Stream h6").namedDeviceEntity.getId());
        waitFor(() -> "Stream h6".equals(deviceFragment.<EditTextPreference>findPreference("name").getText()));
        save(deviceFragment);
        SettingsStreamDeviceFragment editFragment = shown(activity, SettingsStreamDeviceFragment.class);
        waitFor(() -> "http".equals(editFragment.<ListPreference>findPreference("protocol").getValue()));
        assertEquals(stream.getStreamCodec(), editFragment.<ListPreference>findPreference("profile").getValue());
        assertEquals(Integer.toString(m_standIn.getPort()), editFragment.<EditTextPreference>findPreference("port").getText());
        choose(editFragment.findPreference("resolution"), activity.getString(com.obretor.androidcv.app.R.string.defaultResolution));
        save(editFragment);
        waitFor(() -> device(activity, "Stream h6").namedStreamDeviceEntityList.get(0).getStreamResolution().isNull());
        assertEquals(stream.getId(), device(activity, "Stream h6").namedStreamDeviceEntityList.get(0).getId());
    }

    @Test
    public void anotherProtocolResetsThePortToItsDefault() {
        MainActivity activity = start();
        SettingsStreamDeviceFragment fragment = probeCamera(activity, "Protocol h6");
        EditTextPreference port = fragment.findPreference("port");
        port.setText("1234");

        choose(fragment.findPreference("protocol"), "http");

        assertEquals("80", port.getText());
    }

    /** Adds a camera on the stand-in and returns the stream screen its probe opens. */
    private SettingsStreamDeviceFragment probeCamera(MainActivity activity, String name) {
        SettingsDeviceFragment deviceFragment = SettingsDeviceFragmentTest.openDevice(activity, CategoryDevice.CategoryCamera, -1);
        SettingsDeviceFragmentTest.fill(deviceFragment, "Vivotek", name, m_standIn.getPort(), USER, PASSWORD);
        save(deviceFragment);
        SettingsStreamDeviceFragment fragment = shown(activity, SettingsStreamDeviceFragment.class);
        System.out.println("PROPS " + SettingsStreamDeviceFragmentArgs.fromBundle(fragment.getArguments()).getProperties());
        for (String k : new String[] {"channel", "profile", "framerate", "resolution", "protocol"})
            System.out.println("LIST " + k + " " + java.util.Arrays.toString(fragment.<ListPreference>findPreference(k).getEntries()) + " " + java.util.Arrays.toString(fragment.<ListPreference>findPreference(k).getEntryValues()));
        assertTrue(fragment.<ListPreference>findPreference("protocol").getEntries().length > 0);
        assertFalse(fragment.<ListPreference>findPreference("profile").getEntries().length < 2);
        return fragment;
    }
}
