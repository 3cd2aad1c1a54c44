/*
 * Checks that the dynamic shortcuts track the database: each camera or server with streams gets
 * one, speakers get none, and each mosaic gets one. setUp stores a camera with one video stream, a
 * server, a speaker and a mosaic holding the camera's stream, and the tests then start
 * MainActivity. The tests read the ShortcutManager's dynamic shortcuts by short label and poll
 * with waitFor, because the shortcuts update asynchronously after each database change. tearDown's
 * reset must run, or the stored rows carry over into the next test.
 */
package com.obretor.androidcv.app.utils;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static com.obretor.androidcv.app.gui.MainScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice.TypeNamedStreamDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The dynamic shortcuts follow the stored devices and mosaics.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationShortcutManagerTest {

    /**
     * Kept to check the device_id extra and to delete the camera later.
     */
    private NamedDeviceWithRelations m_camera;
    private NamedDeviceWithRelations m_site;

    @Before
    public void setUp() throws Exception {
        // prepare must come before any save so the devices land in the database the app will open.
        prepare();
        NamedDeviceEntity camera = device("Gate", CategoryDevice.CategoryCamera);
        // The stream is built from the unsaved entity and stored together with it by save.
        m_camera = save(camera, Collections.singletonList(stream(camera, "Gate video", TypeNamedStreamDevice.TypeVideo)), null);
        m_site = save(device("Site", CategoryDevice.CategoryServer), null, null);
        // A speaker has no stream to open: it gets no shortcut.
        save(device("Horn", CategoryDevice.CategorySpeaker), null, null);
        // The mosaic's only item is the camera's stream, which is what lets the deletion below
        // empty it.
        saveMosaic("Wall", m_camera.namedStreamDeviceEntityList.get(0));
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void theShortcutsFollowTheDevicesAndMosaics() throws Exception {
        MainActivity activity = start();
        // Three labels are expected, one each for the camera, the server and the mosaic, with
        // nothing for the speaker.
        waitFor(() -> labels().size() == 3);
        assertEquals(Arrays.asList("Gate", "Site", "Wall"), sorted(labels()));
        ShortcutInfo gate = shortcut("Gate");
        // The camera's shortcut carries state 4 and its own device id; the mosaic's carries state
        // 1.
        assertEquals(4, gate.getIntent().getIntExtra("state", -1));
        assertEquals(m_camera.namedDeviceEntity.getId(), gate.getIntent().getIntExtra("device_id", -1));
        assertEquals(1, shortcut("Wall").getIntent().getIntExtra("state", -1));

        // Adding a device after startup must also add a shortcut, without restarting the activity.
        NamedDeviceWithRelations depot = save(device("Depot", CategoryDevice.CategoryServer), null, null);
        waitFor(() -> labels().contains("Depot"));
        // The deletion goes through the repository, not the screen, so the shortcuts must follow
        // the database itself.
        onDisk(() -> application().getRepository().deleteNamedDevice(m_camera.namedDeviceEntity.getId()));
        // The camera's stream was the mosaic's only item: the empty mosaic is deleted with it.
        waitFor(() -> !labels().contains("Gate") && !labels().contains("Wall"));
        // Only the two servers remain.
        assertEquals(Arrays.asList("Depot", "Site"), sorted(labels()));

        onDisk(() -> application().getRepository().deleteNamedDevice(depot.namedDeviceEntity.getId()));
        // One label left, Site, before the last deletion.
        waitFor(() -> labels().size() == 1);
        // The last device's shortcut goes with it.
        onDisk(() -> application().getRepository().deleteNamedDevice(m_site.namedDeviceEntity.getId()));
        // An empty list shows that removing the last device also clears its shortcut rather than
        // leaving a stale one.
        waitFor(() -> labels().isEmpty());
    }

    @Test
    public void noMoreShortcutsThanTheSystemAllows() {
        // With the limit set to 2 before start, only two of the three candidates may be published.
        shadowOf(application().getSystemService(ShortcutManager.class)).setMaxShortcutCountPerActivity(2);
        start();
        waitFor(() -> labels().size() == 2);
        // After the extra idle, the count is checked again, so a later update that went past the
        // limit would still be caught.
        idle(300);
        assertEquals(2, labels().size());
    }

    /**
     * Reads live from the ShortcutManager on each call, so waitFor sees every update.
     */
    private static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (ShortcutInfo info : application().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            labels.add(info.getShortLabel().toString());
        }
        return labels;
    }

    private static ShortcutInfo shortcut(String label) {
        for (ShortcutInfo info : application().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (label.equals(info.getShortLabel().toString())) {
                return info;
            }
        }
        // A missing label fails the test with its name.
        throw new AssertionError("no shortcut " + label);
    }

    /**
     * getDynamicShortcuts gives no order, so labels are compared sorted; the copy leaves the
     * caller's list untouched.
     */
    private static List<String> sorted(List<String> labels) {
        List<String> copy = new ArrayList<>(labels);
        Collections.sort(copy);
        return copy;
    }
}
