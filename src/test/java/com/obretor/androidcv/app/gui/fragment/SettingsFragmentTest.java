/*
 * Checks that the general settings screen shows and saves its values, that a saved timeout reaches
 * the HTTP connector, and how the startup password is set and cleared. Each test starts the
 * activity and opens SettingsFragment through the navigation graph, then changes preferences and
 * waits until the activity-scoped preferences show the saved result. typePassword drives the
 * password preference's dialog from the click to the OK button.
 */
package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.fragment.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.androidcv.app.modules.ModuleHttpConnector;
import com.obretor.androidcv.app.utils.StringUtils;
import com.obretor.androidcv.app.widgets.PasswordPreference;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.url.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Same sandbox as the start test, so the app's native libraries load once per JVM.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentTest {

    @Test
    public void showsAndSavesTheSettingsAndTheTimeoutReachesTheConnector() throws Exception {
        MainActivity activity = start();
        SettingsFragment fragment = open(activity, SettingsFragment.class, null);
        EditTextPreference timeout = fragment.findPreference("timeout");
        // The field starts with the stored timeout as text.
        assertEquals(Integer.toString(preferences(activity).getNetworkTimeout()), timeout.getText());

        // A timeout of 9 in the form is checked below as 9000 on each HTTP request.
        timeout.setText("9");
        fragment.<SwitchPreferenceCompat>findPreference("fps").performClick();
        fragment.<SwitchPreferenceCompat>findPreference("notification").performClick();
        waitFor(() -> preferences(activity).getNetworkTimeout() == 9);

        // Every request the HTTP connector executes now gets the new timeout, once the main
        // screen, which waits for the database, has handed it on.
        URL url = new URL();
        // The request goes to a closed loopback port; only the timeout it carries is checked after
        // it runs.
        url.setScheme("http");
        url.setHost("127.0.0.1");
        url.setPort(closedPort());
        waitFor(() -> {
            HttpRequest request = new HttpRequest(url);
            ModuleHttpConnector.getDefaultHttpConnector().execQuery(request, new HttpResponse());
            // The loop retries the request until the timeout on it is 9 times 1000.
            return request.getTimeout() == 9000;
        });
        // The FPS switch sets its bit in the media info flags.
        assertTrue((preferences(activity).getViewInfosFlags() & Preferences.MediaInfosFlags.MediaInfosFPS.value) != 0);
        assertTrue(preferences(activity).isDisplayAllNotifications());

        typePassword(fragment, "secret");
        waitFor(() -> !TextUtils.isEmpty(preferences(activity).getPassword()));
        // Only the hash of the typed password is stored.
        assertEquals(StringUtils.getHashedString("secret"), preferences(activity).getPassword());
        // Setting a password also turns on the startup mode and checks the switch.
        assertTrue(preferences(activity).isPasswordStartup());
        assertTrue(fragment.<PasswordPreference>findPreference("password").isChecked());

        // The database outlives the test in this JVM: leave no startup password behind.
        typePassword(fragment, "");
        waitFor(() -> TextUtils.isEmpty(preferences(activity).getPassword()));
    }

    @Test
    public void aTimeoutThatIsNotANumberIsNotSaved() {
        MainActivity activity = start();
        SettingsFragment fragment = open(activity, SettingsFragment.class, null);
        int before = preferences(activity).getNetworkTimeout();

        // An empty text is not a number, so no timeout is saved for it.
        fragment.<EditTextPreference>findPreference("timeout").setText("");
        // Toggling the resolution switch gives a save that can be waited for; once its bit is set,
        // the timeout is known to have had its chance to change.
        fragment.<SwitchPreferenceCompat>findPreference("resolution").performClick();
        waitFor(() -> (preferences(activity).getViewInfosFlags() & Preferences.MediaInfosFlags.MediaInfosResolution.value) != 0);

        assertEquals(before, preferences(activity).getNetworkTimeout());
    }

    @Test
    public void anEmptyPasswordClearsThePasswordAndItsMode() {
        MainActivity activity = start();
        SettingsFragment fragment = open(activity, SettingsFragment.class, null);
        typePassword(fragment, "secret");
        waitFor(() -> !TextUtils.isEmpty(preferences(activity).getPassword()));

        // Typing an empty password clears it.
        typePassword(fragment, "");
        waitFor(() -> TextUtils.isEmpty(preferences(activity).getPassword()));

        assertFalse(preferences(activity).isPasswordStartup());
        assertFalse(fragment.<PasswordPreference>findPreference("password").isChecked());
    }

    /** Clicks the password switch, types the text in its dialog and presses OK. */
    private static void typePassword(SettingsFragment fragment, String text) {
        // The click opens the dialog as a fragment; the wait covers both the fragment and its
        // Dialog being created.
        fragment.<PasswordPreference>findPreference("password").performClick();
        waitFor(() -> dialog(fragment) != null && dialog(fragment).getDialog() != null);
        AlertDialog alertDialog = (AlertDialog) dialog(fragment).getDialog();
        // The text field is found by searching the dialog window's views.
        editText(alertDialog.getWindow().getDecorView()).setText(text);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the dialog fragment is gone lets the next call open a fresh one.
        waitFor(() -> dialog(fragment) == null);
    }

    /**
     * Returns the first password dialog fragment held by the settings fragment's parent manager,
     * or null when none is shown.
     */
    private static PasswordPreference.PasswordPreferenceDialogCompat dialog(SettingsFragment fragment) {
        for (Fragment child : fragment.getParentFragmentManager().getFragments()) {
            if (child instanceof PasswordPreference.PasswordPreferenceDialogCompat) {
                return (PasswordPreference.PasswordPreferenceDialogCompat) child;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText under the view, null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText editText = editText(((ViewGroup) view).getChildAt(i));
                if (editText != null) {
                    return editText;
                }
            }
        }
        return null;
    }
}
