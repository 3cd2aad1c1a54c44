/*
 * Checks that a startup password puts the password screen in front of the media selector and lets
 * only the right password through. setUp stores a hashed password and the startup mode before any
 * activity starts, so start opens on the password screen; enter types into the form and waits
 * briefly for the click's work to run.
 */
package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.MainScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.androidcv.app.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With a password asked at startup, the password screen stands before the media selector.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordFragmentTest {

    @Before
    public void setUp() throws Exception {
        // prepare must run before setPreferences, which writes into what prepare set up.
        prepare();
        setPreferences(preferences -> {
            // Only the hash is stored, so the plain "1234" typed later has to hash to this same
            // value.
            preferences.setPassword(StringUtils.getHashedString("1234"));
            preferences.setPasswordMode(Preferences.PasswordMode.PasswordStartup.value);
        });
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void thePasswordScreenGuardsTheMediaSelectorAndLetsTheRightPasswordIn() {
        MainActivity activity = start();
        PasswordFragment password = shown(activity, PasswordFragment.class);
        // The navigation destination is checked as well as the fragment, so the screen is the
        // graph's destination and not just an added fragment.
        assertEquals(R.id.passwordFragment, navController(activity).getCurrentDestination().getId());
        // Neither the toolbar nor the drawer leads around it.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));

        // Typing the right password leads on to the destination shown next.
        enter(password, "1234");

        shown(activity, MediaSelectorFragment.class);
        // The media selector is shown at the deviceListFragment destination of the graph.
        assertEquals(R.id.deviceListFragment, navController(activity).getCurrentDestination().getId());
        // The toolbar comes back once the password screen is left.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aWrongOrEmptyPasswordIsRefused() {
        MainActivity activity = start();
        PasswordFragment password = shown(activity, PasswordFragment.class);
        String refused = activity.getString(R.string.invalidpassword);

        enter(password, "4321");
        // The refusal text may appear anywhere on screen, so the whole screen's texts are
        // searched.
        waitFor(() -> screenTexts(activity).contains(refused));
        assertEquals(R.id.passwordFragment, navController(activity).getCurrentDestination().getId());

        // An empty entry gives no message to wait for, so a fixed idle of 200 ms stands in before
        // the check that nothing moved.
        enter(password, "");
        idle(200);
        assertEquals(R.id.passwordFragment, navController(activity).getCurrentDestination().getId());
    }

    /**
     * Sets the text, clicks the screen's button and idles 100 ms so that the click's result is in
     * place before the caller checks.
     */
    private static void enter(PasswordFragment fragment, String text) {
        ((EditText) fragment.getView().findViewById(R.id.passwordEditText)).setText(text);
        fragment.getView().findViewById(R.id.passwordButton).performClick();
        idle(100);
    }
}
