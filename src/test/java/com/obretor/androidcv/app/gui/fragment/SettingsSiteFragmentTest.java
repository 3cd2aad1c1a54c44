/*
 * Robolectric tests of the screen that imports a server's sites. Each test starts a DeviceStandIn
 * on a free loopback port that requires the USER and PASSWORD credentials. It then fills the
 * hostname, port, login and password preferences and saves. It checks the snackbar shown, whether
 * the screen closed and how many devices are stored. Counts are taken before and after, so a
 * refused sign-in, an unreachable port or a rejected form must leave the device count unchanged.
 */
package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.fragment.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.EditTextPreference;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;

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
public class SettingsSiteFragmentTest {

    /** The sites the stand-in's server lists. */
    private static final String[] SITES = {"Stand-in site"};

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
    public void theSitesOfAServerAreImportedAndShownInTheMediaSelector() {
        MainActivity activity = start();
        // Devices already stored are counted first, so the test does not rely on an empty
        // database.
        int before = devices(activity).size();
        // The server refuses a wrong password: nothing is imported.
        SettingsSiteFragment fragment = open(activity, SettingsSiteFragment.class, null);
        fill(fragment, "127.0.0.1", Integer.toString(m_standIn.getPort()));
        // Overrides the PASSWORD that fill wrote, so only the sign-in password is wrong.
        fragment.<EditTextPreference>findPreference("password").setText("wrong");
        save(fragment);
        waitForSnackbar(activity, R.string.connectionError);
        // Even after a connection error, the screen is expected to close on its own.
        waitFor(() -> !(current(activity) instanceof SettingsSiteFragment));
        assertEquals(before, devices(activity).size());

        fragment = open(activity, SettingsSiteFragment.class, null);
        fill(fragment, "127.0.0.1", Integer.toString(m_standIn.getPort()));
        fragment.<EditTextPreference>findPreference("imported_login").setText(USER);
        fragment.<EditTextPreference>findPreference("imported_password").setText(PASSWORD);
        save(fragment);
        // A second tap while the import runs starts no second import.
        save(fragment);

        // The wait uses >= so that an extra import still ends the wait; the exact count checked
        // after idle(500) is what catches a second import.
        waitFor(() -> devices(activity).size() >= before + SITES.length);
        waitFor(() -> !(current(activity) instanceof SettingsSiteFragment));
        // Gives a late second import time to reach the database before the exact count is checked.
        idle(500);
        assertEquals(before + SITES.length, devices(activity).size());
        for (String site : SITES) {
            NamedDeviceWithRelations device = device(activity, site);
            assertEquals(CategoryDevice.CategoryServer, device.namedDeviceEntity.getCategoryDevice());
            assertEquals(PASSWORD, device.namedDeviceEntity.getAccessPassword());
            assertFalse(device.namedStreamDeviceEntityList.isEmpty());
            // Only the first stream of each imported site is checked for the imported flag.
            assertTrue(device.namedStreamDeviceEntityList.get(0).isImported());
        }

        // The screen closes itself; back on the media selector the sites are listed.
        navController(activity).popBackStack(navController(activity).getGraph().getStartDestination(), false);
        shown(activity, MediaSelectorFragment.class);
        waitFor(() -> texts(activity).containsAll(java.util.Arrays.asList(SITES)));

        // A server password with an '&' signs in too.
        m_standIn.setCredentials(USER, "se&cret");
        fragment = open(activity, SettingsSiteFragment.class, null);
        fill(fragment, "127.0.0.1", Integer.toString(m_standIn.getPort()));
        fragment.<EditTextPreference>findPreference("password").setText("se&cret");
        save(fragment);
        // Importing the same site again adds a second device rather than replacing the first, so
        // the count grows by SITES.length once more.
        waitFor(() -> devices(activity).size() == before + 2 * SITES.length);
    }

    @Test
    public void anEmptyAddressIsRefused() {
        MainActivity activity = start();
        SettingsSiteFragment fragment = open(activity, SettingsSiteFragment.class, null);
        // An empty hostname with a valid port must be rejected before any request is made, leaving
        // the screen open.
        fill(fragment, "", "80");
        save(fragment);

        waitForSnackbar(activity, R.string.addressRequired);
        assertTrue(current(activity) instanceof SettingsSiteFragment);
    }

    @Test
    public void aPortOutOfRangeIsRefused() {
        MainActivity activity = start();
        SettingsSiteFragment fragment = open(activity, SettingsSiteFragment.class, null);
        // 65536 is one past 65535, the largest TCP port.
        fill(fragment, "127.0.0.1", "65536");
        save(fragment);

        waitForSnackbar(activity, R.string.invalidPort);
        assertTrue(current(activity) instanceof SettingsSiteFragment);
    }

    @Test
    public void aServerThatDoesNotAnswerImportsNothing() throws Exception {
        MainActivity activity = start();
        int before = devices(activity).size();
        SettingsSiteFragment fragment = open(activity, SettingsSiteFragment.class, null);
        // closedPort() supplies the port for this test; the expected outcome is the
        // connection-error snackbar and no new device.
        fill(fragment, "127.0.0.1", Integer.toString(closedPort()));
        save(fragment);

        waitForSnackbar(activity, R.string.connectionError);
        waitFor(() -> !(current(activity) instanceof SettingsSiteFragment));
        assertEquals(before, devices(activity).size());
    }

    private static void fill(SettingsSiteFragment fragment, String hostname, String port) {
        // Always writes login and password too, so a test that needs other values sets them after
        // calling fill.
        fragment.<EditTextPreference>findPreference("hostname").setText(hostname);
        fragment.<EditTextPreference>findPreference("port").setText(port);
        fragment.<EditTextPreference>findPreference("login").setText(USER);
        fragment.<EditTextPreference>findPreference("password").setText(PASSWORD);
    }
}
