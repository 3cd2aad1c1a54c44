/*
 * Helpers for the control-screen tests. They start MainActivity and wait until its preferences are
 * loaded, open a destination, and add a device by loading its properties from a local port and
 * saving it through ModelController with the device list's view model. They read stored devices on
 * a separate thread, find streams and programs by their ids, tap views and search for shown text.
 * Every wait goes through until, which moves the main looper's clock forward so delayed posts run
 * while other threads work.
 */
package com.obretor.androidcv.app.gui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.androidcv.app.viewmodel.PreferencesViewModel;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.DevicePropertiesLoadOptions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Devices at the device stand-in, saved as the device settings screen saves them, and the taps of
 * the control screens' tests.
 */
public final class ControlScreens {

    private ControlScreens() {
    }

    /** Starts the app as its launcher does and waits until its database is open. */
    public static MainActivity startApp() {
        Intent launcher = Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        // Preferences read back from the database are non-null, so the later steps do not run
        // against a database still being opened.
        until(() -> new ViewModelProvider(activity).get(PreferencesViewModel.class).getPreferences().getValue() != null);
        return activity;
    }

    /** Opens the graph's destination that shows the fragment class and waits for its view. */
    public static <T extends Fragment> T open(MainActivity activity, Class<T> fragmentClass, Bundle args) {
        // Behaves exactly as SettingsScreens.open.
        return SettingsScreens.open(activity, fragmentClass, args);
    }

    /**
     * Loads the device's properties from the stand-in on 127.0.0.1:iPort, stores it with the
     * streams and programs it reports and waits until the app's device list holds it.
     */
    public static NamedDeviceWithRelations addDevice(MainActivity activity, NamedDevice.CategoryDevice category, int iProductCode,
                                                     String szName, int iPort, boolean bNotifications) {
        NamedDeviceWithRelations device = new NamedDeviceWithRelations();
        device.namedDeviceEntity = new NamedDeviceEntity();
        device.namedDeviceEntity.setName(szName);
        device.namedDeviceEntity.setCategoryDevice(category);
        device.namedDeviceEntity.setProductCode(iProductCode);
        device.namedDeviceEntity.setAccessHostname("127.0.0.1");
        device.namedDeviceEntity.setAccessPort(iPort);
        device.namedDeviceEntity.setAccessHostnameLoopback("127.0.0.1");
        device.namedDeviceEntity.setAccessPortLoopback(iPort);
        device.namedDeviceEntity.setNotifications(bNotifications);
        device.namedDeviceEntity.setDevice(ModelController.getDeviceFromProduct(category, iProductCode), false);

        NamedDeviceWithRelationsListViewModel viewModel = new ViewModelProvider(activity).get(NamedDeviceWithRelationsListViewModel.class);
        // The load and the save run on their own thread, because the test thread must keep pumping
        // the main looper in until while they work.
        Thread thread = new Thread(() -> {
            device.namedDeviceEntity.loadDeviceInfos(new DevicePropertiesLoadOptions(DeviceProperties.All, DevicePropertiesLoadOptions.ReloadProperties));
            ModelController.updateNamedDeviceWithRelations(device, viewModel, null);
        });
        thread.start();
        // The wait ends only once the device row exists and holds at least one stream, since the
        // reported streams are saved with it. A device reporting no stream makes this fail after
        // 20 seconds.
        until(() -> stored(activity, szName) != null && !stored(activity, szName).namedStreamDeviceEntityList.isEmpty());
        return stored(activity, szName);
    }

    /** The device as the database holds it now. */
    public static NamedDeviceWithRelations stored(MainActivity activity, String szName) {
        for (NamedDeviceWithRelations device : storedDevices(activity)) {
            if (szName.equals(device.namedDeviceEntity.getName())) {
                return device;
            }
        }
        return null;
    }

    /** The devices as the database holds them now, read off the main thread as the app reads them. */
    public static List<NamedDeviceWithRelations> storedDevices(MainActivity activity) {
        List<NamedDeviceWithRelations> devices = new ArrayList<>();
        // The query runs on a new thread. join waits for it, so the list is fully filled and
        // visible here before it is returned.
        Thread thread = new Thread(() -> devices.addAll(((CVApplication) activity.getApplication()).getRepository().getNamedDeviceWithStreamsListDirect()));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return devices;
    }

    public static NamedStreamDeviceEntity stream(NamedDeviceWithRelations device, String szChannelId) {
        for (NamedStreamDeviceEntity stream : device.namedStreamDeviceEntityList) {
            if (szChannelId.equals(stream.getStreamChannelId())) {
                return stream;
            }
        }
        // A missing channel id fails the test here, with the id in the message, rather than
        // returning null.
        throw new AssertionError("no stream " + szChannelId);
    }

    public static NamedProgramDeviceEntity program(NamedDeviceWithRelations device, String szRemoteId) {
        for (NamedProgramDeviceEntity program : device.namedProgramDeviceEntityList) {
            if (szRemoteId.equals(program.getRemoteId())) {
                return program;
            }
        }
        // A missing remote id fails the test here, in the same way as stream.
        throw new AssertionError("no program " + szRemoteId);
    }

    /**
     * Runs the main looper, its clock moving on so that layout passes and delayed posts happen,
     * while background threads work, until the condition holds.
     */
    public static void until(BooleanSupplier condition) {
        long lEnd = System.currentTimeMillis() + 20000;
        while (true) {
            // idleFor moves the looper's clock 20 ms forward and runs the delayed posts due by
            // then. The limit is 20 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < lEnd);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger's tap in the middle of the view. */
    public static void tap(View view) {
        long lNow = SystemClock.uptimeMillis();
        // The centre uses the view's own coordinates; a view of zero size gets the point 0,0.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a click. The final until runs one 20
        // ms looper step so handlers posted by the click run.
        view.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, x, y, 0));
        until(() -> true);
    }

    /** Whether a snackbar shows the text. */
    public static boolean snackbarShows(MainActivity activity, int iStringId) {
        View text = withText(activity.getWindow().getDecorView(), activity.getString(iStringId));
        // Only the first shown view with that text is checked. It counts when it is the material
        // library's snackbar text view, so the same text shown earlier in the tree makes this
        // false.
        return text != null && text.getId() == com.google.android.material.R.id.snackbar_text;
    }

    /** The shown view under root whose text is szText. */
    public static View withText(View root, String szText) {
        // contentEquals compares by characters, so styled text matches its plain string.
        if (root instanceof TextView && root.isShown() && szText.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View view = withText(((ViewGroup) root).getChildAt(i), szText);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }
}
