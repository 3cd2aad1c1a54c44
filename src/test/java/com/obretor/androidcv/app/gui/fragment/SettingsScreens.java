/*
 * Helpers that drive the settings screens for the settings tests: they start the launcher
 * activity, navigate to a destination by its fragment class, press save and read preferences,
 * devices and on-screen texts. Reads go through ViewModels scoped to the activity, whose LiveData
 * values are null until the database has answered, so callers wait on them with waitFor. Waiting,
 * idling, navigation lookup and finding the shown fragment are passed on to MainScreens.
 */
package com.obretor.androidcv.app.gui.fragment;


import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.FragmentNavigator;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.gui.MainScreens;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.androidcv.app.viewmodel.PreferencesViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the settings screens as a user would, from the app's start: the launcher activity, its
 * navigation graph and its database.
 */
final class SettingsScreens {

    /** Credentials the tests give the device stand-in. */
    static final String USER = "admin";
    static final String PASSWORD = "secret";

    /**
     * Only static members, so no instances.
     */
    private SettingsScreens() {
    }

    /** A port of 127.0.0.1 on which nothing answers. */
    static int closedPort() throws java.io.IOException {
        // Port 0 lets the system pick a free port on the loopback address; the socket closes when
        // the try ends, so the returned port has no listener.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    static MainActivity start() {
        // The intent is built as the launcher would build it, so the activity starts as from the
        // home screen.
        Intent launcher = Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        // setup takes the activity through create, start and resume, and visible attaches its
        // window so views report as shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        // The preferences value is non-null only once the database has answered; the 300 ms idle
        // then lets startup work on the main looper finish.
        waitFor(() -> preferences(activity) != null);
        idle(300);
        return activity;
    }

    /**
     * waitFor, idle, navController, current and shown pass straight on to MainScreens.
     */
    static void waitFor(BooleanSupplier condition) {
        MainScreens.waitFor(condition);
    }

    static void idle(long ms) {
        MainScreens.idle(ms);
    }

    static NavController navController(MainActivity activity) {
        return MainScreens.navController(activity);
    }

    /** Opens the graph's destination shown by the given fragment class. */
    static <T extends Fragment> T open(MainActivity activity, Class<T> fragmentClass, Bundle args) {
        NavController navController = navController(activity);
        // Only the graph's own destinations are scanned, matched by the fragment class name they
        // declare.
        for (NavDestination destination : navController.getGraph()) {
            if (destination instanceof FragmentNavigator.Destination
                    && fragmentClass.getName().equals(((FragmentNavigator.Destination) destination).getClassName())) {
                navController.navigate(destination.getId(), args);
                return shown(activity, fragmentClass);
            }
        }
        // Reached only when no destination declares the class.
        throw new AssertionError("no destination for " + fragmentClass.getName());
    }

    static Fragment current(MainActivity activity) {
        return MainScreens.current(activity);
    }

    static <T extends Fragment> T shown(MainActivity activity, Class<T> fragmentClass) {
        return MainScreens.shown(activity, fragmentClass);
    }

    static boolean save(Fragment fragment) {
        // Calls the fragment's menu handler directly with a save item, so no menu has to be
        // inflated; the result is whether the fragment handled it.
        return fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

    static PreferencesEntity preferences(MainActivity activity) {
        // Null until the preferences have loaded.
        return new ViewModelProvider(activity).get(PreferencesViewModel.class).getPreferences().getValue();
    }

    static List<NamedDeviceWithRelations> devices(MainActivity activity) {
        List<NamedDeviceWithRelations> list = new ViewModelProvider(activity).get(NamedDeviceWithRelationsListViewModel.class).getNamedDeviceWithRelationsList().getValue();
        // An empty list stands in for a list not loaded yet, so callers can loop and count without
        // a null check.
        return list != null ? list : Collections.emptyList();
    }

    /**
     * Returns the first device with that exact name, or null when there is none.
     */
    static NamedDeviceWithRelations device(MainActivity activity, String name) {
        for (NamedDeviceWithRelations device : devices(activity)) {
            if (name.equals(device.namedDeviceEntity.getName())) {
                return device;
            }
        }
        return null;
    }

    /** Texts of the snackbars on screen. */
    static List<String> snackbars(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        // Only text views with the snackbar text id of the material library are collected.
        collect(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, texts);
        return texts;
    }

    /** Texts of every text view on screen. */
    static List<String> texts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        // View.NO_ID turns off the id filter, so every shown text view counts.
        collect(activity.getWindow().getDecorView(), View.NO_ID, texts);
        return texts;
    }

    static void waitForSnackbar(MainActivity activity, int stringId) {
        String text = activity.getString(stringId);
        waitFor(() -> snackbars(activity).contains(text));
    }

    private static void collect(View view, int id, List<String> texts) {
        // Views that are not shown are skipped, so texts of hidden screens or closed snackbars do
        // not count.
        if (view instanceof TextView && view.isShown() && (id == View.NO_ID || view.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
