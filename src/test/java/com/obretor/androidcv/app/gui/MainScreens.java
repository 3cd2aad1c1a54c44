/*
 * Drives the main activity in Robolectric tests. It clears the static singletons, prepares a
 * database whose stored version matches the running app, launches MainActivity with the launcher
 * intent and pumps the main looper until conditions hold. It reads screen texts and list rows, and
 * stores device and mosaic fixtures through the repository on the disk thread. Call reset or
 * prepare and store the fixtures before launch, because the activity is built over whatever
 * database exists at that point.
 */
package com.obretor.androidcv.app.gui;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.database.DatabaseTestSupport.onDisk;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.DatabaseTestSupport;
import com.obretor.androidcv.app.database.entity.MosaicMediaEntity;
import com.obretor.androidcv.app.database.entity.MosaicMediaItemEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice.TypeNamedStreamDevice;
import com.obretor.androidcv.app.utils.ApplicationShortcutManager;
import com.obretor.toolkit.device.camera.AxisCamera;
import com.obretor.toolkit.device.products.AxisProducts;
import com.obretor.toolkit.device.server.Server;
import com.obretor.toolkit.device.speaker.AxisSpeaker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its launcher does and drives its main screens; stores the devices and mosaics
 * they show through the app's repository.
 */
public final class MainScreens {

    private MainScreens() {
    }

    /**
     * The database, the repository and the shortcut manager are process-wide singletons that
     * Robolectric keeps from one test to the next: each test starts from none.
     */
    public static void reset() throws Exception {
        // Besides the database and the repository, the shortcut manager's static instance is
        // cleared the same way.
        DatabaseTestSupport.resetSingletons();
        Field shortcuts = ApplicationShortcutManager.class.getDeclaredField("g_instance");
        shortcuts.setAccessible(true);
        shortcuts.set(null, null);
    }

    /**
     * A fresh database whose stored version is the running one, so that the start does not open
     * the news of an update first.
     */
    public static void prepare() throws Exception {
        // The order matters: clear the instances, build a database with default preferences, then
        // overwrite its stored application version.
        reset();
        DatabaseTestSupport.createdDatabase();
        setPreferences(preferences -> preferences.setApplicationVersion(application().getApplicationVersion()));
    }

    public static void setPreferences(java.util.function.Consumer<PreferencesEntity> change) throws Exception {
        // A read-modify-write: the entity is read on the disk thread, changed on the test thread
        // and saved on the disk thread.
        PreferencesEntity preferences = onDisk(() -> application().getRepository().getPreferencesDirect());
        change.accept(preferences);
        onDisk(() -> application().getRepository().savePreferences(preferences));
    }

    /** Starts the app with the microphone allowed, so that it asks for nothing. */
    public static MainActivity start() {
        return launch().get();
    }

    public static ActivityController<MainActivity> launch() {
        // The permission is granted before the activity starts, so its check finds it already
        // granted.
        shadowOf(application()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Intent launcher = Intent.makeMainActivity(new ComponentName(application(), MainActivity.class));
        // setup() takes the activity through its start-up lifecycle; visible() makes its window
        // visible, so its views report as shown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible();
        // Gives start-up loads 300 ms of real time while the main looper is pumped.
        idle(300);
        return controller;
    }

    /**
     * Unlike DatabaseTestSupport.waitFor, this idles the looper before the first check and turns
     * an interrupt into an AssertionError, so callers declare no exception; the limit is 15
     * seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The wait follows the real clock, not the looper's clock; the looper is idled every 20 ms
        // meanwhile.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    public static NavController navController(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    public static Fragment current(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment of the host's child manager is the current destination;
        // it is null until navigation has set one.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits until a fragment of the class is the current screen, its view built. */
    public static <T extends Fragment> T shown(MainActivity activity, Class<T> fragmentClass) {
        // A fragment can be current before its view is created, so the view is checked as well.
        waitFor(() -> fragmentClass.isInstance(current(activity)) && current(activity).getView() != null);
        return fragmentClass.cast(current(activity));
    }

    /** Texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first, with a parent's text before its children's. Views hidden themselves or
        // under a hidden ancestor are skipped, since isShown is false for them.
        collect(view, texts);
        return texts;
    }

    public static List<String> screenTexts(MainActivity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Names shown by the rows of the current screen's list. */
    public static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only the rows RecyclerView currently holds as children are read, so rows outside the
        // laid-out area are missing. Each row must have a TextView with id name.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.name)).getText().toString())) {
                return list.getChildViewHolder(child);
            }
        }
        // The failure message lists the names that are shown, to compare with the one asked for.
        throw new AssertionError("no row " + name + " in " + rowNames(list));
    }

    // Stored data

    public static NamedDeviceEntity device(String name, CategoryDevice category) {
        NamedDeviceEntity device = new NamedDeviceEntity();
        device.setName(name);
        device.setCategoryDevice(category);
        // Pointed at a local port where nothing answers: the overview downloads fail at once.
        device.setAccessHostname("127.0.0.1");
        device.setAccessPort(closedPort());
        // Empty strings rather than null are stored for the loopback host and credentials.
        device.setAccessHostnameLoopback("");
        device.setAccessUsername("");
        device.setAccessPassword("");
        // A category other than server, camera or speaker leaves no device object set.
        if (category == CategoryDevice.CategoryServer) {
            device.setDevice(new Server(), false);
        } else if (category == CategoryDevice.CategoryCamera) {
            device.setDevice(new AxisCamera(AxisProducts.AxisCameraFamily.AxisCameraFamily_Unknown), false);
        } else if (category == CategoryDevice.CategorySpeaker) {
            device.setDevice(new AxisSpeaker(), false);
        }
        return device;
    }

    private static int closedPort() {
        // Port 0 lets the system pick a free loopback port. The socket closes when the try block
        // ends, so nothing listens on that port afterwards.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static NamedStreamDeviceEntity stream(NamedDeviceEntity parent, String name, TypeNamedStreamDevice type) {
        NamedStreamDeviceEntity stream = NamedStreamDeviceEntity.create(parent);
        stream.setName(name);
        // The channel id equals the name, so lookups by channel id can use the stream's name.
        stream.setStreamChannelId(name);
        stream.setType(type);
        return stream;
    }

    public static NamedProgramDeviceEntity program(NamedDeviceEntity parent, String name) {
        NamedProgramDeviceEntity program = NamedProgramDeviceEntity.create(parent);
        program.setName(name);
        // The remote id equals the name, like the channel id of stream.
        program.setRemoteId(name);
        return program;
    }

    /** Stores the device with its streams and programs and returns it as read back. */
    public static NamedDeviceWithRelations save(NamedDeviceEntity device, List<NamedStreamDeviceEntity> streams,
                                                List<NamedProgramDeviceEntity> programs) throws Exception {
        // A one-element array lets the callback, a lambda, hand the new device id to the read-back
        // call.
        int[] id = new int[1];
        onDisk(() -> application().getRepository().updateNamedDeviceWithStreams(device, streams, null, null, programs,
                null, null, true, false, namedDeviceId -> id[0] = namedDeviceId));
        return onDisk(() -> application().getRepository().getNamedDeviceWithStreamsDirect(id[0]));
    }

    /** Stores a mosaic of the given streams, in that order. */
    public static void saveMosaic(String name, NamedStreamDeviceEntity... streams) throws Exception {
        MosaicMediaEntity mosaic = new MosaicMediaEntity();
        mosaic.setName(name);
        List<MosaicMediaItemEntity> items = new ArrayList<>();
        // Ranks follow argument order: saveMosaic("A", s1, s2) gives rank 0 for s1's id and rank 1
        // for s2's. The streams must already carry their stored ids, so pass ones read back from
        // save.
        for (NamedStreamDeviceEntity stream : Arrays.asList(streams)) {
            MosaicMediaItemEntity item = new MosaicMediaItemEntity();
            item.setTypeItem(MosaicMediaItem.TypeItem.TypeStreamDevice);
            item.setItemId(stream.getId());
            item.setRank(items.size());
            items.add(item);
        }
        onDisk(() -> application().getRepository().saveMosaicMediaWithItems(mosaic, items));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
