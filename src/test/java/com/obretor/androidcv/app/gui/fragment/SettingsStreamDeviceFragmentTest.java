package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.fragment.SettingsDeviceFragmentTest.choose;
import static com.obretor.androidcv.app.gui.fragment.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.GraphicsMode;

// Same sandbox as the start test, so the app's native libraries load once per JVM.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsStreamDeviceFragmentTest {

    /**
     * Started anew for each test; the port it listens on is read back through getPort() wherever a
     * screen needs it.
     */
    private DeviceStandIn m_standIn;

    @Before
    public void startStandIn() throws Exception {
        // Started with 0 rather than a fixed port; every use of the port goes through getPort().
        m_standIn = DeviceStandIn.start(0);
        // The same USER and PASSWORD that probeCamera types into the device screen, so the probe
        // is answered.
        m_standIn.setCredentials(USER, PASSWORD);
    }

    @After
    public void stopStandIn() {
        m_standIn.stop();
    }

    @Test
    public void aStreamIsAddedAndEditedWithItsFrameRateResolutionAndProtocol() {
        MainActivity activity = start();
        SettingsStreamDeviceFragment fragment = probeCamera(activity, "Axis", "Stream h6");
        ListPreference framerate = fragment.findPreference("framerate");
        ListPreference resolution = fragment.findPreference("resolution");
        // Index 1 rather than 0, so the stored value differs from the first entry a screen would
        // show by itself.
        choose(framerate, framerate.getEntries()[1].toString());
        choose(resolution, resolution.getEntries()[1].toString());
        choose(fragment.findPreference("protocol"), "http");
        fragment.<EditTextPreference>findPreference("port").setText(Integer.toString(m_standIn.getPort()));
        save(fragment);
        // Saving stores the device asynchronously, so the test polls until it can be found by
        // name.
        waitFor(() -> device(activity, "Stream h6") != null);

        NamedStreamDeviceEntity stream = device(activity, "Stream h6").namedStreamDeviceEntityList.get(0);
        // The frame rate is stored as an identifier, so its number as text is compared with the
        // chosen entry value.
        assertEquals(framerate.getEntryValues()[1].toString(), Integer.toString(stream.getFramerate().getIdentifier()));
        assertEquals(resolution.getEntryValues()[1].toString(), stream.getStreamResolution().getValue());
        assertEquals(IAccessProtocol.Protocol.HTTP, stream.getAccessProtocol());
        assertEquals(m_standIn.getPort(), stream.getAccessPort());

        // Edit: the screen shows the stored stream, and the default resolution replaces it.
        SettingsDeviceFragment deviceFragment = SettingsDeviceFragmentTest.openDevice(activity, CategoryDevice.CategoryCamera, device(activity, "Stream h6").namedDeviceEntity.getId());
        // The device screen loads the stored device asynchronously; saving before its name shows
        // would save an empty screen.
        waitFor(() -> "Stream h6".equals(deviceFragment.<EditTextPreference>findPreference("name").getText()));
        save(deviceFragment);
        SettingsStreamDeviceFragment editFragment = shown(activity, SettingsStreamDeviceFragment.class);
        waitFor(() -> "http".equals(editFragment.<ListPreference>findPreference("protocol").getValue()));
        // The edit screen shows the resolution stored by the first save, not the list's default.
        assertEquals(resolution.getEntryValues()[1].toString(), editFragment.<ListPreference>findPreference("resolution").getValue());
        assertEquals(Integer.toString(m_standIn.getPort()), editFragment.<EditTextPreference>findPreference("port").getText());
        choose(editFragment.findPreference("resolution"), activity.getString(com.obretor.androidcv.app.R.string.defaultResolution));
        save(editFragment);
        // Choosing the default resolution stores a null resolution rather than an entry value.
        waitFor(() -> device(activity, "Stream h6").namedStreamDeviceEntityList.get(0).getStreamResolution().isNull());
        // Same id: the edit rewrote the existing stream row rather than adding a second one.
        assertEquals(stream.getId(), device(activity, "Stream h6").namedStreamDeviceEntityList.get(0).getId());
    }

    @Test
    public void theChosenProfileIsSavedAsTheStreamCodec() {
        MainActivity activity = start();
        SettingsStreamDeviceFragment fragment = probeCamera(activity, "Vivotek", "Profile h6");
        ListPreference profile = fragment.findPreference("profile");
        assertTrue(profile.getEntries().length > 1);
        choose(profile, profile.getEntries()[2].toString());
        save(fragment);
        waitFor(() -> device(activity, "Profile h6") != null);

        assertEquals(profile.getEntryValues()[2].toString(), device(activity, "Profile h6").namedStreamDeviceEntityList.get(0).getStreamCodec());
    }

    @Test
    public void anotherProtocolResetsThePortToItsDefault() {
        MainActivity activity = start();
        SettingsStreamDeviceFragment fragment = probeCamera(activity, "Axis", "Protocol h6");
        EditTextPreference port = fragment.findPreference("port");
        port.setText("1234");

        // Only the protocol changes; the port typed just before is overwritten by that protocol's
        // default, 80 for http.
        choose(fragment.findPreference("protocol"), "http");

        assertEquals("80", port.getText());
    }

    /** Adds a camera on the stand-in and returns the stream screen its probe opens. */
    private SettingsStreamDeviceFragment probeCamera(MainActivity activity, String productType, String name) {
        // An id of -1 opens the device screen for a new device rather than a stored one.
        SettingsDeviceFragment deviceFragment = SettingsDeviceFragmentTest.openDevice(activity, CategoryDevice.CategoryCamera, -1);
        SettingsDeviceFragmentTest.fill(deviceFragment, productType, name, m_standIn.getPort(), USER, PASSWORD);
        save(deviceFragment);
        SettingsStreamDeviceFragment fragment = shown(activity, SettingsStreamDeviceFragment.class);
        // Non-empty protocol entries show that the probe filled the stream screen before the test
        // picks anything.
        assertTrue(fragment.<ListPreference>findPreference("protocol").getEntries().length > 0);
        return fragment;
    }
}
