/*
 * Adds, edits, deletes and refuses devices through the device settings form, against a
 * DeviceStandIn that each test starts before the activity and stops after it. The form is filled
 * by fill and choose, and a save on the device screen leads to the stream screen, whose save
 * stores the device. The tests wait on the activity-scoped device list for the stored result. A
 * camera's or speaker's probe fills the stream screen's channels, and the server test hands the
 * app a WorkManager that stopStandIn removes again.
 */
package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.fragment.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;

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
public class SettingsDeviceFragmentTest {

    private DeviceStandIn m_standIn;

    @Before
    public void startStandIn() throws Exception {
        m_standIn = DeviceStandIn.start(0);
        // The credentials match the SettingsScreens constants that the forms are filled with, so a
        // probe sent with them is answered.
        m_standIn.setCredentials(USER, PASSWORD);
    }

    @After
    public void stopStandIn() {
        m_standIn.stop();
        // Clears the WorkManager the server test sets, so no later test in the same JVM gets it.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void aCameraIsAddedProbedEditedAndDeleted() {
        MainActivity activity = start();
        // A device id of -1 opens an empty form for a new device, where an edit passes the stored
        // id.
        SettingsDeviceFragment fragment = openDevice(activity, CategoryDevice.CategoryCamera, -1);
        fill(fragment, "Axis", "Camera h6", m_standIn.getPort(), USER, PASSWORD);
        // True means the fragment handled the save item.
        assertTrue(save(fragment));

        // The probe of the camera gives the stream screen its channels.
        SettingsStreamDeviceFragment streamFragment = shown(activity, SettingsStreamDeviceFragment.class);
        assertTrue(streamFragment.<ListPreference>findPreference("channel").getEntries().length > 0);
        assertTrue(streamFragment.<ListPreference>findPreference("profile").isVisible());
        save(streamFragment);
        // Storing runs off the main thread, so the device is waited for in the live list.
        waitFor(() -> device(activity, "Camera h6") != null);

        NamedDeviceWithRelations camera = device(activity, "Camera h6");
        assertEquals(CategoryDevice.CategoryCamera, camera.namedDeviceEntity.getCategoryDevice());
        assertEquals("127.0.0.1", camera.namedDeviceEntity.getAccessHostname());
        assertEquals(m_standIn.getPort(), camera.namedDeviceEntity.getAccessPort());
        assertEquals(USER, camera.namedDeviceEntity.getAccessUsername());
        // A camera saved through its stream screen gets exactly one stream row.
        assertEquals(1, camera.namedStreamDeviceEntityList.size());
        waitFor(() -> texts(activity).contains("Camera h6"));

        // Edit: the stored values are shown, then the new name is saved.
        fragment = openDevice(activity, CategoryDevice.CategoryCamera, camera.namedDeviceEntity.getId());
        // A copy the lambda can capture, since fragment is reassigned and so is not effectively
        // final.
        SettingsDeviceFragment editFragment = fragment;
        // The stored values reach the form after it opens, so the name is waited for before the
        // other fields are read.
        waitFor(() -> "Camera h6".equals(editFragment.<EditTextPreference>findPreference("name").getText()));
        assertEquals(Integer.toString(m_standIn.getPort()), fragment.<EditTextPreference>findPreference("port").getText());
        fragment.<EditTextPreference>findPreference("name").setText("Camera h6 edited");
        save(fragment);
        // An edit also goes through the stream screen, whose save stores the change.
        save(shown(activity, SettingsStreamDeviceFragment.class));
        waitFor(() -> device(activity, "Camera h6 edited") != null);
        // The same id shows that the edit changed the stored row and added no new one.
        assertEquals(camera.namedDeviceEntity.getId(), device(activity, "Camera h6 edited").namedDeviceEntity.getId());
        assertNull(device(activity, "Camera h6"));

        // Delete, as the media selector's delete action does.
        new ViewModelProvider(activity).get(NamedDeviceWithRelationsListViewModel.class).deleteNamedDevice(camera.namedDeviceEntity.getId());
        waitFor(() -> device(activity, "Camera h6 edited") == null);
        // The list on screen drops the name too, not only the database.
        waitFor(() -> !texts(activity).contains("Camera h6 edited"));
    }

    @Test
    public void aSpeakerIsAddedWithItsAudioChannelOnly() {
        MainActivity activity = start();
        SettingsDeviceFragment fragment = openDevice(activity, CategoryDevice.CategorySpeaker, -1);
        fill(fragment, "Axis", "Speaker h6", m_standIn.getPort(), USER, PASSWORD);
        save(fragment);

        SettingsStreamDeviceFragment streamFragment = shown(activity, SettingsStreamDeviceFragment.class);
        assertTrue(streamFragment.<ListPreference>findPreference("channel").getEntries().length > 0);
        // Unlike a camera, a speaker's stream screen hides the profile list and keeps only the
        // channel.
        assertFalse(streamFragment.<ListPreference>findPreference("profile").isVisible());
        save(streamFragment);
        waitFor(() -> device(activity, "Speaker h6") != null);

        NamedDeviceWithRelations speaker = device(activity, "Speaker h6");
        assertEquals(CategoryDevice.CategorySpeaker, speaker.namedDeviceEntity.getCategoryDevice());
        // The password is stored as typed, not hashed.
        assertEquals(PASSWORD, speaker.namedDeviceEntity.getAccessPassword());
        assertEquals(1, speaker.namedStreamDeviceEntityList.size());
    }

    @Test
    public void aServerIsSavedWithItsLoopbackAddressAndNotifications() {
        MainActivity activity = start();
        // The host starts WorkManager through the manifest's start-up provider, which Robolectric
        // does not create: the test hands the app its WorkManager.
        Configuration configuration = new Configuration.Builder().build();
        // The delegate must be set before the server form is saved; stopStandIn clears it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(activity.getApplicationContext(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        SettingsDeviceFragment fragment = openDevice(activity, CategoryDevice.CategoryServer, -1);
        // A server has no product type, so fill gets a null type and leaves the product unset.
        assertFalse(fragment.findPreference("product_type").isVisible());
        fill(fragment, null, "Server h6", m_standIn.getPort(), USER, PASSWORD);
        fragment.<EditTextPreference>findPreference("loopback_hostname").setText("localhost");
        fragment.<EditTextPreference>findPreference("loopback_port").setText(Integer.toString(m_standIn.getPort()));
        // A click on the switch turns notifications on; the assertion below expects them set.
        fragment.<SwitchPreferenceCompat>findPreference("notification").performClick();
        save(fragment);
        waitFor(() -> device(activity, "Server h6") != null);

        NamedDeviceEntity server = device(activity, "Server h6").namedDeviceEntity;
        assertEquals(CategoryDevice.CategoryServer, server.getCategoryDevice());
        assertEquals("localhost", server.getAccessHostnameLoopback());
        assertEquals(m_standIn.getPort(), server.getAccessPortLoopback());
        assertTrue(server.getNotifications());
        // The probe ran against the server and its properties were kept.
        assertFalse(server.getDeviceProperties().toString().isEmpty());
    }

    @Test
    public void aCameraWithoutProductIsRefused() {
        MainActivity activity = start();
        SettingsDeviceFragment fragment = openDevice(activity, CategoryDevice.CategoryCamera, -1);
        // A null product type leaves the camera without a product, while the name and port are
        // valid.
        fill(fragment, null, "No product", m_standIn.getPort(), "", "");
        save(fragment);

        waitForSnackbar(activity, R.string.productRequired);
        assertTrue(current(activity) instanceof SettingsDeviceFragment);
    }

    @Test
    public void aCameraWithoutNameIsRefused() {
        MainActivity activity = start();
        SettingsDeviceFragment fragment = openDevice(activity, CategoryDevice.CategoryCamera, -1);
        // Only the name is missing here.
        fill(fragment, "Axis", "", m_standIn.getPort(), "", "");
        save(fragment);

        waitForSnackbar(activity, R.string.nameRequired);
        assertTrue(current(activity) instanceof SettingsDeviceFragment);
    }

    @Test
    public void aCameraWithoutPortIsRefused() {
        MainActivity activity = start();
        SettingsDeviceFragment fragment = openDevice(activity, CategoryDevice.CategoryCamera, -1);
        // fill writes a valid port, and the next line empties it, so the port is the only missing
        // value.
        fill(fragment, "Axis", "No port", m_standIn.getPort(), "", "");
        fragment.<EditTextPreference>findPreference("port").setText("");
        save(fragment);

        waitForSnackbar(activity, R.string.invalidPort);
        assertTrue(current(activity) instanceof SettingsDeviceFragment);
    }

    @Test
    public void aCameraThatDoesNotAnswerIsNotSaved() throws Exception {
        MainActivity activity = start();
        SettingsDeviceFragment fragment = openDevice(activity, CategoryDevice.CategoryCamera, -1);
        // Nothing listens on the closed port, so the probe fails, the form stays open and nothing
        // is stored.
        fill(fragment, "Axis", "Silent camera", closedPort(), "", "");
        save(fragment);

        waitForSnackbar(activity, R.string.connectionError);
        assertTrue(current(activity) instanceof SettingsDeviceFragment);
        assertNull(device(activity, "Silent camera"));
    }

    /**
     * Builds the screen's navigation arguments with the category and the device id, then opens the
     * destination that shows SettingsDeviceFragment.
     */
    static SettingsDeviceFragment openDevice(MainActivity activity, CategoryDevice category, int deviceId) {
        return open(activity, SettingsDeviceFragment.class,
                new SettingsDeviceFragmentArgs.Builder().setCategoryDevice(category).setDeviceId(deviceId).build().toBundle());
    }

    /** Fills the form as the user would; a null product type leaves the product unset. */
    static void fill(SettingsDeviceFragment fragment, String productType, String name, int port, String user, String password) {
        // The product list is read only after the type is chosen, and then its first entry is
        // picked.
        if (productType != null) {
            choose(fragment.findPreference("product_type"), productType);
            ListPreference product = fragment.findPreference("product");
            choose(product, product.getEntries()[0].toString());
        }
        fragment.<EditTextPreference>findPreference("name").setText(name);
        fragment.<EditTextPreference>findPreference("hostname").setText("127.0.0.1");
        fragment.<EditTextPreference>findPreference("port").setText(Integer.toString(port));
        fragment.<EditTextPreference>findPreference("username").setText(user);
        fragment.<EditTextPreference>findPreference("password").setText(password);
    }

    /** Picks the entry as the list dialog does: the change listener first, then the value. */
    static void choose(ListPreference preference, String entry) {
        // Linear search by shown label; for entries {"Other", "Axis"} and entry "Axis" the loop
        // stops at index 1.
        int index = 0;
        while (index < preference.getEntries().length && !entry.contentEquals(preference.getEntries()[index])) {
            index++;
        }
        // Fails with the label in the message when the entry is not listed, instead of reading
        // past the arrays.
        assertTrue(entry + " not listed", index < preference.getEntries().length);
        // The stored value is the entry value at the same index as the label.
        String value = preference.getEntryValues()[index].toString();
        // A listener that refuses the value leaves the preference as it was, as the dialog would.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }
}
