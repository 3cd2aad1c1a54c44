/*
 * Runs a voice command end to end. speak opens the recognizer from MainActivity's toolbar and
 * hands back a chosen phrase as its result, and the activity then either starts StreamActivity for
 * the camera the phrase names or shows an error dialog. setUp stores one camera named "Gate" with
 * a video stream and grants RECORD_AUDIO. The started activities are read from the activity's
 * Robolectric shadow: speak consumes the recognizer request, so the next started activity, if any,
 * is the stream.
 */
package com.obretor.androidcv.app.worker;

import static com.obretor.androidcv.app.database.DatabaseTestSupport.application;
import static com.obretor.androidcv.app.gui.MainScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.gui.fragment.MediaSelectorFragment;
import com.obretor.androidcv.app.model.NamedDevice.CategoryDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice.TypeNamedStreamDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A voice command asked from the toolbar opens the stream of the camera it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerWorkerTest {

    /**
     * Kept so the started stream's device_id can be compared with the stored camera's id.
     */
    private NamedDeviceWithRelations m_camera;

    @Before
    public void setUp() throws Exception {
        prepare();
        NamedDeviceEntity camera = device("Gate", CategoryDevice.CategoryCamera);
        m_camera = save(camera, Collections.singletonList(stream(camera, "Gate video", TypeNamedStreamDevice.TypeVideo)), null);
        // Granted on the application shadow, so permission checks for recording audio report it as
        // held.
        shadowOf(application()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void aRecognisedCommandOpensTheStreamOfTheCameraItNames() {
        MainActivity activity = start();
        // The phrase names the camera in lower case while it is stored as "Gate", so the match
        // does not depend on case.
        speak(activity, "caméra gate");

        // The launch counts down, then the stream screen opens.
        Intent stream = waitForStartedActivity(activity);
        assertEquals(StreamActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals(m_camera.namedDeviceEntity.getId(), stream.getIntExtra("device_id", -1));
        // The stream screen is opened in state 4 for the named camera.
        assertEquals(4, stream.getIntExtra("state", -1));
    }

    @Test
    public void anUnknownCameraIsReportedAndOpensNothing() {
        MainActivity activity = start();
        // No stored camera is called "garden".
        speak(activity, "caméra garden");

        String error = activity.getString(R.string.unableToFindMatchingCamera);
        // Polls until the latest dialog is showing and holds the unableToFindMatchingCamera string
        // anywhere in its views.
        waitFor(() -> dialogShows(error));
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        // After the dialog closes, nothing was started, since speak already consumed the
        // recognizer request.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Asks for a voice command from the toolbar and answers it as the recognizer would. */
    private static void speak(MainActivity activity, String text) {
        // The toolbar action is only tried once MediaSelectorFragment is on screen.
        shown(activity, MediaSelectorFragment.class);
        // onOptionsItemSelected returns true, which means the activity handled the speak action.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_speak_now)));
        // getNextStartedActivity removes the request from the shadow's queue, so later reads see
        // only what the result starts.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNotNull(request);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());

        Intent result = new Intent();
        result.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(text)));
        // The result is delivered to the activity as the answer to that same request, carrying one
        // candidate phrase in EXTRA_RESULTS.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    private static Intent waitForStartedActivity(MainActivity activity) {
        // The 20 s limit is wall-clock time, while each round moves the main looper's clock 500 ms
        // forward, which is what lets the countdown before launch run out.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // peek leaves the intent in the queue, so the caller can still read it.
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            // The short real pause gives background threads time to post to the main looper.
            idle(20);
        }
        throw new AssertionError("no activity started");
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or closed dialog counts as not showing the text.
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        // The text only has to appear within one of the dialog's texts, so the message may carry
        // more around it.
        for (String shown : texts(dialog.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
