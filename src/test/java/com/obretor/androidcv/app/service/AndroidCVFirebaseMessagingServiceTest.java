/*
 * Drives AndroidCVFirebaseMessagingService, built by Robolectric, against the devices stored
 * through MainActivity and a DeviceStandIn that answers request paths with a status and a body.
 * Setup marks the network as online and installs a fresh WorkManager, so the work the service
 * enqueues runs and can be found under the FirebaseMessagingServiceWorker class-name tag. Token
 * tests count that work by final state, while message tests poll the NotificationManager shadow
 * for the posted notification and fire its content intent. The work runs off the test thread, so
 * every outcome is awaited with until rather than checked at once.
 */
package com.obretor.androidcv.app.service;

import static com.obretor.androidcv.app.gui.fragment.ControlScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.androidcv.app.worker.FirebaseMessagingServiceWorker;
import com.obretor.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.List;

/**
 * The messaging host hands tokens and messages to the service, which hands them to the worker.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidCVFirebaseMessagingServiceTest {

    /**
     * Default server the stored devices point at; it is started before each test and stopped after
     * it.
     */
    private DeviceStandIn m_standIn;
    private MainActivity m_activity;
    private AndroidCVFirebaseMessagingService m_service;

    @Before
    public void startTheAppOnline() throws IOException {
        // Started before the activity so its port exists by the time devices pointing at it are
        // added.
        m_standIn = DeviceStandIn.start(0);
        m_activity = startApp();
        // create() runs the service's onCreate, so onNewToken and onMessageReceived can be called
        // on it directly like any object.
        m_service = Robolectric.buildService(AndroidCVFirebaseMessagingService.class).create().get();

        // The host is online, and this app's WorkManager is the one the work goes to.
        ConnectivityManager connectivityManager = m_activity.getSystemService(ConnectivityManager.class);
        // A Wi-Fi network with internet and validated capabilities is set on the active network,
        // so any connectivity constraint on the enqueued work is met.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        Configuration configuration = new Configuration.Builder().build();
        // The delegate becomes what WorkManager.getInstance returns, and its executor runs work on
        // background threads; setUp must run before any call that reaches WorkManager.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(m_activity.getApplicationContext(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @After
    public void stopTheStandInAndTheWorkManager() {
        m_standIn.stop();
        // Clearing the delegate keeps work and WorkInfo of one test from showing up in the next
        // one's counts.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void aNewTokenIsRegisteredWithEachServerWhoseNotificationsAreOn() throws IOException {
        // Only these two servers: the quiet one refuses any registration.
        NamedDeviceWithRelationsListViewModel viewModel = new ViewModelProvider(m_activity).get(NamedDeviceWithRelationsListViewModel.class);
        // Every stored device is deleted first, so the only servers the token can reach are the
        // two added below; the deletion is asynchronous, hence the wait on an empty list.
        for (NamedDeviceWithRelations device : stored()) {
            viewModel.deleteNamedDevice(device.namedDeviceEntity.getId());
        }
        until(() -> stored().isEmpty());
        DeviceStandIn quiet = DeviceStandIn.start(0);
        // Any registration sent to the quiet server fails, so the success that follows shows that
        // a server with notifications off is never asked.
        quiet.answer("/service/notifications/register_client", 403, "Refused\n");
        addDevice(m_activity, NamedDevice.CategoryDevice.CategoryServer, 0, "Notified", m_standIn.getPort(), true);
        addDevice(m_activity, NamedDevice.CategoryDevice.CategoryServer, 0, "Quiet", quiet.getPort(), false);

        // Both counts are read before the first token, so each wait looks only for the outcome the
        // token adds, whatever work already exists under the tag.
        int iSucceeded = count(WorkInfo.State.SUCCEEDED), iFailed = count(WorkInfo.State.FAILED);
        m_service.onNewToken("token-1");
        // With one notified server answering by default and the quiet one skipped, a single new
        // SUCCEEDED entry is expected.
        until(() -> count(WorkInfo.State.SUCCEEDED) == iSucceeded + 1);

        // The notified server is asked: refusing, it makes the work fail.
        m_standIn.answer("/service/notifications/register_client", 403, "Refused\n");
        m_service.onNewToken("token-2");
        // Now the notified server refuses too, and one refusal is enough to turn this token's work
        // into FAILED.
        until(() -> count(WorkInfo.State.FAILED) == iFailed + 1);
        // Stopped here because tearDown only stops m_standIn.
        quiet.stop();
    }

    @Test
    public void aDataMessagePostsItsNotificationWhoseTapOpensTheStream() throws Exception {
        // Notifications are on for this server, and the message below names it through its id.
        NamedDeviceWithRelations server = addDevice(m_activity, NamedDevice.CategoryDevice.CategoryServer, 0,
                "Alerts " + m_standIn.getPort(), m_standIn.getPort(), true);

        m_service.onMessageReceived(message(server, "motiondetection"));
        Notification notification = notification();

        // The title is the server's name, found through forward_id.
        assertEquals(server.namedDeviceEntity.getName(), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text joins the event's string resource and the stream_name field, "Entrance", with "
        // : ".
        assertEquals(m_activity.getString(R.string.motionDetection) + " : Entrance",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent makes Robolectric record the activity it starts on the
        // application shadow.
        notification.contentIntent.send();
        Intent started = shadowOf(m_activity.getApplication()).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), started.getComponent().getClassName());
        // The stream opened is the server's stream with id "1", which matches the message's
        // stream_id.
        assertEquals(stream(server, "1").getId(), started.getIntExtra("device_id", -1));
        assertEquals(3, started.getIntExtra("state", 0));
    }

    @Test
    public void aMessageOfAnUnknownEventShowsItsServerAndOpensNothing() {
        // Same setup as the message test above; only the event id differs.
        NamedDeviceWithRelations server = addDevice(m_activity, NamedDevice.CategoryDevice.CategoryServer, 0,
                "Unknown " + m_standIn.getPort(), m_standIn.getPort(), true);

        m_service.onMessageReceived(message(server, "unheardof"));
        Notification notification = notification();

        assertEquals(server.namedDeviceEntity.getName(), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // An intent with no component was saved, so tapping the notification opens no screen.
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void alertsOfTwoServersKeepTheirOwnNotifications() {
        // Both servers point at the same DeviceStandIn and have notifications on, so the two
        // alerts differ only by server id and event.
        NamedDeviceWithRelations first = addDevice(m_activity, NamedDevice.CategoryDevice.CategoryServer, 0,
                "First " + m_standIn.getPort(), m_standIn.getPort(), true);
        NamedDeviceWithRelations second = addDevice(m_activity, NamedDevice.CategoryDevice.CategoryServer, 0,
                "Second " + m_standIn.getPort(), m_standIn.getPort(), true);
        // The next id and the event just before: both pairs add up to the same number.
        assertEquals(first.namedDeviceEntity.getId() + 1, second.namedDeviceEntity.getId());

        m_service.onMessageReceived(message(first, "nomotiondetection"));
        notification();
        // The second message is sent only after the first notification is up, so the later count
        // of two cannot come from a notification posted late.
        m_service.onMessageReceived(message(second, "motiondetection"));
        NotificationManager notificationManager = m_activity.getSystemService(NotificationManager.class);
        // Two notifications mean the second alert did not replace the first, even though the sums
        // in the comment above match.
        until(() -> shadowOf(notificationManager).getAllNotifications().size() == 2);
    }

    /**
     * Every value goes in as a string, because RemoteMessage data is a string map; forward_id is
     * the id the service uses to find the stored server.
     */
    private static RemoteMessage message(NamedDeviceWithRelations server, String szEventTypeId) {
        return new RemoteMessage.Builder("standin@fcm.googleapis.com")
                .addData("forward_id", Integer.toString(server.namedDeviceEntity.getId()))
                .addData("stream_id", "1")
                .addData("stream_name", "Entrance")
                .addData("event_type_id", szEventTypeId)
                .build();
    }

    /** Waits for the worker to post the one notification and returns it. */
    private Notification notification() {
        NotificationManager notificationManager = m_activity.getSystemService(NotificationManager.class);
        // Exactly one notification is awaited, so a caller that has already posted others will
        // wait forever, as alertsOfTwoServersKeepTheirOwnNotifications avoids by using its own
        // count.
        until(() -> shadowOf(notificationManager).getAllNotifications().size() == 1);
        return shadowOf(notificationManager).getAllNotifications().get(0);
    }

    private List<NamedDeviceWithRelations> stored() {
        return storedDevices(m_activity);
    }

    /**
     * Counts only the work tagged with FirebaseMessagingServiceWorker's class name, so work
     * enqueued without that tag is never seen.
     */
    private int count(WorkInfo.State state) {
        try {
            int iCount = 0;
            // get() blocks on the WorkInfo future until the lookup completes.
            for (WorkInfo workInfo : WorkManager.getInstance(m_activity).getWorkInfosByTag(FirebaseMessagingServiceWorker.class.getName()).get()) {
                iCount += workInfo.getState() == state ? 1 : 0;
            }
            return iCount;
        } catch (Exception e) {
            // Checked failures of the future become an AssertionError, so the lambdas given to
            // until can call this method without declaring exceptions.
            throw new AssertionError(e);
        }
    }
}
