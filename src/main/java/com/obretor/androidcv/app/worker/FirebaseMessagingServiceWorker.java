/*
 * Runs background jobs for push messaging. A WorkManager worker reads a task code from its input
 * data and then does one of four things: registers or unregisters this app's messaging token with
 * one stored device, registers a given token with every device that has notifications on, or
 * builds and posts a notification from the fields of a received push message. The registration
 * paths look up devices through the application's repository, fetch the current token by blocking
 * on the Firebase instance-id task, and pass both to ModelController, whose boolean result decides
 * the worker's Result. The notification path reads preferences, resolves the device and optional
 * stream named in the message, turns the event fields into a DeviceProgram.Event and a text, and
 * posts it on one channel that is created before each post. No state is kept between runs;
 * everything comes from the input Data and the repository.
 */
package com.obretor.androidcv.app.worker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.device.DeviceProgram;

import java.util.List;

/**
 * Callers choose the job by putting one of the TASK_ codes under TASK_TYPE in the input Data, plus
 * PARAM_ID or PARAM_TOKEN as that job needs; notification jobs instead carry the raw push fields
 * read in sendNotification.
 */
public class FirebaseMessagingServiceWorker extends Worker {

    /**
     * The builder in sendNotification and createNotificationChannel share this id. On Android O
     * and later a notification posted to a channel id that has no channel is not shown, so the two
     * must stay equal.
     */
    private static final String CHANNEL_ID = "default_channel";

    public final static String TASK_TYPE = "task_type";
    /**
     * The codes are distinct powers of two, but doWork matches the exact value, so a combined
     * value such as 3 runs neither task and ends in failure.
     */
    public final static int    TASK_SERVER_REGISTRATION      = 1;
    public final static int    TASK_SERVER_UNREGISTRATION    = 2;
    public final static int    TASK_ALL_SERVERS_REGISTRATION = 4;
    public final static int    TASK_SEND_NOTIFICATION        = 8;

    /**
     * PARAM_ID holds the device id looked up in the repository. PARAM_TOKEN carries the token for
     * TASK_ALL_SERVERS_REGISTRATION, which, unlike the single-device tasks, does not fetch a token
     * itself.
     */
    public final static String PARAM_ID = "id";
    public final static String PARAM_TOKEN = "token";

    public FirebaseMessagingServiceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing task type reads as 0, which no case matches, so the job fails without retry.
        int iType = getInputData().getInt(TASK_TYPE, 0);
        switch(iType) {
            // The single-device tasks ask WorkManager to retry on any false result, including a
            // device id the repository does not resolve, so such a job is rescheduled under the
            // backoff policy.
            case TASK_SERVER_REGISTRATION:
                // A missing id is passed on to the lookup as -1.
                int iIdReg = getInputData().getInt(PARAM_ID, -1);
                if (sendRegistrationToServer(iIdReg)) {
                    return Result.success();
                } else {
                    return Result.retry();
                }

            case TASK_SERVER_UNREGISTRATION:
                int iIdUnreg = getInputData().getInt(PARAM_ID, -1);
                if (sendUnregistrationToServer(iIdUnreg)) {
                    return Result.success();
                } else {
                    return Result.retry();
                }

            case TASK_ALL_SERVERS_REGISTRATION:
                String token = getInputData().getString(PARAM_TOKEN);
                // An empty or missing token fails at once without touching the repository. A
                // failure on some devices also ends in failure rather than retry, so this job
                // never contacts again the devices it already reached.
                if (!TextUtils.isEmpty(token) && sendRegistrationToAllServers(token)) {
                    return Result.success();
                } else {
                    return Result.failure();
                }

            case TASK_SEND_NOTIFICATION:
                // sendNotification also reports success when the message names no known device, so
                // such a message is dropped without retry.
                if (sendNotification()) {
                    return Result.success();
                } else {
                    return Result.failure();
                }

            default:
                return Result.failure();
        }
    }

    private boolean sendRegistrationToServer(int iId) {

        Logger.debug("[FirebaseMessagingServiceWorker::sendRegistrationToServer]");

        final CVApplication application = (CVApplication)getApplicationContext();

        // The Direct lookup runs synchronously on the worker thread and returns the device entity
        // together with its stream entities, or null.
        final NamedDeviceWithRelations namedDeviceWithRelations = application.getRepository().getNamedDeviceWithStreamsDirect(iId);
        if (namedDeviceWithRelations != null) {
            // The worker thread waits for the token and makes the server call itself, so a failed
            // token fetch or server call makes the worker retry.
            try {
                String szToken = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
                // The token is fetched fresh in each run rather than passed in, so a retried job
                // sends whatever token is current when it runs.
                return ModelController.sendRegistrationToServer(namedDeviceWithRelations.namedDeviceEntity, szToken);
            } catch (Exception ex) {
                return false;
            }
        }

        return false;
    }

    private boolean sendUnregistrationToServer(int iId) {

        Logger.debug("[FirebaseMessagingServiceWorker::sendRegistrationToServer]");

        final CVApplication application = (CVApplication)getApplicationContext();

        final NamedDeviceWithRelations namedDeviceWithRelations = application.getRepository().getNamedDeviceWithStreamsDirect(iId);
        if (namedDeviceWithRelations != null) {
            // As for registration, a failed token fetch or server call makes the worker retry.
            try {
                String szToken = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
                return ModelController.sendUnregistrationToServer(namedDeviceWithRelations.namedDeviceEntity, szToken);
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Devices with notifications off are skipped and count as success. A failed call does not stop
     * the loop, so every enabled device is tried, and the result is false if any of them failed. A
     * null or empty list gives true. Example: three devices with two enabled, one of which fails,
     * gives two calls and a result of false.
     */
    private boolean sendRegistrationToAllServers(String szToken) {
        CVApplication application = ((CVApplication)getApplicationContext());
        List<NamedDeviceWithRelations> namedDeviceWithRelationsList = application.getRepository().getNamedDeviceWithStreamsListDirect();
        boolean bSuccess = true;
        if (namedDeviceWithRelationsList != null) {
            for (NamedDeviceWithRelations deviceWithRelations : namedDeviceWithRelationsList) {
                if (deviceWithRelations.namedDeviceEntity.getNotifications()
                        && !ModelController.sendRegistrationToServer(deviceWithRelations.namedDeviceEntity, szToken)) {
                    bSuccess = false;
                }
            }
        }

        return bSuccess;
    }

    /**
     * Builds one notification from the push fields in the input data. On every path that completes
     * it returns true; when forward_id names no stored device, nothing is posted.
     */
    private boolean sendNotification() {
        CVApplication application = (CVApplication)getApplicationContext();
        // Without a preferences row, new notifications replace earlier ones as if display-all were
        // off.
        PreferencesEntity preferencesEntity = application.getRepository().getPreferencesDirect();
        boolean bDisplayAllNotifications = false;
        if (preferencesEntity != null) {
            bDisplayAllNotifications = preferencesEntity.isDisplayAllNotifications();
        }

        String szForwardId = getInputData().getString("forward_id");
        // forward_id arrives as a string. A missing or empty value becomes -1, and a non-numeric
        // value makes parseInt throw, which nothing in this method catches.
        int iForwardId = (!TextUtils.isEmpty(szForwardId) ?  Integer.parseInt(szForwardId) : -1);

        NamedDeviceWithRelations namedDeviceWithRelations = application.getRepository().getNamedDeviceWithStreamsDirect(iForwardId);
        if (namedDeviceWithRelations != null) {

            String szStreamId = null;
            // video_stream_id takes precedence whenever the key is present, even with an empty
            // value; only when it is absent is stream_id used.
            if (getInputData().getString("video_stream_id") != null) {
                szStreamId = getInputData().getString("video_stream_id");
            } else {
                szStreamId = getInputData().getString("stream_id");
            }

            NamedStreamDevice namedStreamDevice = null;
            // The stream id is compared with each stream entity's channel id and the first match
            // is kept. With no match, or no id, namedStreamDevice stays null and the tap target
            // below falls back to the device mosaic.
            if (szStreamId != null) {
                for (NamedStreamDeviceEntity namedStreamDeviceEntity : namedDeviceWithRelations.namedStreamDeviceEntityList) {
                    if (szStreamId.equals(namedStreamDeviceEntity.deviceContext().getChannelId())) {
                        namedStreamDevice = namedStreamDeviceEntity;
                        break;
                    }
                }
            }

            // event_type_id is tried first through ModelController. Only when that yields
            // EventUnknown, including when the field is absent, is the integer event_type used; a
            // non-numeric event_type makes parseInt throw.
            DeviceProgram.Event event = DeviceProgram.Event.EventUnknown;
            String eventTypeId = getInputData().getString("event_type_id");
            if (!TextUtils.isEmpty(eventTypeId)) {
                event = ModelController.getProgramEventFromId(eventTypeId);
            }

            if (event == DeviceProgram.Event.EventUnknown) {
                String eventType = getInputData().getString("event_type");
                if (!TextUtils.isEmpty(eventType)) {
                    event = ModelController.getNewProgramEventValue(Integer.parseInt(eventType));
                }
            }

            // When the push carries its own message text, the manual-trigger and scheduled program
            // events keep it unchanged and get no stream target. Any other event gets the stream
            // name as a prefix and a stream target. Example: message "Door opened", stream_name
            // "Porch" and a motion event give "Porch : Door opened".
            boolean bSecureNotification = false;
            String szMessage = getInputData().getString("message");
            String szEventLabel = getEventLabel(event);
            if (!TextUtils.isEmpty(szMessage)) {
                switch(event) {
                    case EventProgramManualTrigger:
                    case EventProgramScheduled:
                        bSecureNotification = false;
                        break;

                    default:
                        bSecureNotification = true;
                        szMessage = getInputData().getString("stream_name") + " : " + szMessage;
                        break;
                }
            } else {
                // Without a message text, the text is built from the event label. The listed
                // detection and device events give "label : stream" and a stream target. The
                // license plate case adds the plate in parentheses, for example "label : Gate
                // (AB123)". Every other event, including EventUnknown, EventDeviceDisconnected and
                // EventSystemEventLogAdded, shows only its label.
                switch(event) {
                    case EventVideoMotionDetection:
                    case EventVideoNoMotionDetection:
                    case EventVideoParkingDetection:
                    case EventVideoVideoTampering:
                    case EventVideoGlobalSceneChange:
                    case EventVideoDefocusDetection:
                    case EventVideoStaticObject:
                    case EventVideoMissingObjectDetection:
                    case EventVideoFogDetection:
                    case EventVideoFireDetection:
                    case EventVideoFaceDetection:
                    case EventVideoPeopleGathering:
                    case EventVideoLineCrossing:
                    case EventVideoAreaCrossing:
                    case EventVideoIntrusion:
                    case EventVideoRaiding:
                    case EventAlarmPIRMotionDetection:
                    case EventAlarmShockDetection:
                    case EventIOPortActivated:
                    case EventIOPortDeactivated:
                    case EventAudioAudioDetection:
                    case EventDeviceConnected:
                    case EventUserLiveStreamPlaying:
                    case EventVirtualEventCreated:
                    case EventThermalTemperatureAlarm:
                    case EventThermalTemperaturePreAlarm:
                        szMessage = szEventLabel + " : " + getInputData().getString("stream_name");
                        bSecureNotification = true;
                        break;

                    case EventVideoLicensePlate:
                        szMessage = szEventLabel + " : " + getInputData().getString("stream_name");
                        szMessage = szMessage + " (" + getInputData().getString("plate_number") + ")";
                        bSecureNotification = true;
                        break;

                    default:
                        szMessage = szEventLabel;
                        bSecureNotification = false;
                        break;
                }
            }

            // This name becomes the title; when it is null the event label is used instead.
            String szServerName = namedDeviceWithRelations.namedDeviceEntity.getName();

            PendingIntent pendingIntent = null;

            // Only notifications flagged here open StreamActivity. With a matched stream, it opens
            // that stream alone under the stream's id; otherwise it opens the device's mosaic
            // under the device id. In both cases the push's date string is passed along.
            if (bSecureNotification) {
                try {
                    Intent intent = new Intent(getApplicationContext(), StreamActivity.class);
                    // If StreamActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
                    // activities above it instead of adding another instance on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_notification);
                    if (namedStreamDevice != null) {
                        intent.putExtra("device_id", namedStreamDevice.getId());
                        intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_SingleServerStream);
                    } else {
                        intent.putExtra("device_id", namedDeviceWithRelations.namedDeviceEntity.getId());
                        intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_Mosaic);
                    }
                    intent.putExtra(StreamActivity.Extra_date, getInputData().getString("date"));

                    // The request code is the current time masked to its low 28 bits, which keeps
                    // it a non-negative int that usually differs between notifications, so each
                    // PendingIntent keeps its own extras instead of matching an earlier one.
                    // Example: 0x18F3A2B4C5D gives 0xA2B4C5D. FLAG_ONE_SHOT allows one send, and
                    // FLAG_IMMUTABLE stops the receiver from changing it.
                    pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) (System.currentTimeMillis() & 0xFFFFFFF), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                } catch(Exception ex) {
                    // If building the intent fails, the trace is printed and the notification is
                    // still posted, with no tap action.
                    ex.printStackTrace();
                }
            } else {
                // All other notifications use an empty Intent with request code 0, so they share
                // one PendingIntent.
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(szServerName != null ? szServerName : szEventLabel)
                    .setContentText(szMessage)
                    .setColor(application.getResources().getColor(R.color.mainAppColor))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(szMessage))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            // The channel is created before every post; creating one whose id already exists does
            // not add a second channel.
            createNotificationChannel();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // Unless all notifications are kept, a new one replaces the previous one for the same device and event
            int iNotificationId;
            String szNotificationTag = null;
            if (bDisplayAllNotifications) {
                // Display-all mode uses a null tag and the uptime in milliseconds cast to int as
                // the id, so successive alerts normally get different ids and stay side by side.
                iNotificationId = (int)SystemClock.uptimeMillis();
            } else {
                // The device id is the tag and the event value is the id, so a later alert with
                // the same pair replaces it.
                szNotificationTag = String.valueOf(namedDeviceWithRelations.namedDeviceEntity.getId());
                iNotificationId = event.value;
            }
            notificationManager.notify(szNotificationTag, iNotificationId, builder.build());
        }

        return true;
    }

    /**
     * Channels exist only from Android O (API 26), so nothing is created on older versions. Once
     * the channel exists, the system keeps its importance even if the value set here changes
     * later.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getApplicationContext().getString(R.string.channel_name);
            String szDescription = getApplicationContext().getString(R.string.channel_description);
            int iImportance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, iImportance);
            channel.setDescription(szDescription);
            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Maps an event to its localized label from string resources. Unlisted events, including
     * EventUnknown, give an empty string, which yields an empty message and, when the device has
     * no name, an empty title.
     */
    private String getEventLabel(DeviceProgram.Event event) {
        switch(event) {
            case EventProgramManualTrigger:
                return getApplicationContext().getResources().getString(R.string.manualTrigger);

            case EventProgramScheduled:
                return getApplicationContext().getResources().getString(R.string.scheduleTrigger);

            case EventVideoMotionDetection:
                return getApplicationContext().getResources().getString(R.string.motionDetection);

            case EventVideoNoMotionDetection:
                return getApplicationContext().getResources().getString(R.string.noMotionDetection);

            case EventVideoParkingDetection:
                return getApplicationContext().getResources().getString(R.string.parkingDetection);

            case EventVideoVideoTampering:
                return getApplicationContext().getResources().getString(R.string.videoTampering);

            case EventVideoGlobalSceneChange:
                return getApplicationContext().getResources().getString(R.string.globalSceneChange);

            case EventVideoDefocusDetection:
                return getApplicationContext().getResources().getString(R.string.defocusDetection);

            case EventVideoStaticObject:
                return getApplicationContext().getResources().getString(R.string.staticObject);

            case EventVideoMissingObjectDetection:
                return getApplicationContext().getResources().getString(R.string.missingObjectDetection);

            case EventVideoFogDetection:
                return getApplicationContext().getResources().getString(R.string.fogDetection);

            case EventVideoFireDetection:
                return getApplicationContext().getResources().getString(R.string.fireDetection);

            case EventVideoFaceDetection:
                return getApplicationContext().getResources().getString(R.string.faceDetection);

            case EventVideoPeopleGathering:
                return getApplicationContext().getResources().getString(R.string.peopleGathering);

            case EventVideoLineCrossing:
                return getApplicationContext().getResources().getString(R.string.lineCrossing);

            case EventVideoAreaCrossing:
                return getApplicationContext().getResources().getString(R.string.areaCrossing);

            case EventVideoIntrusion:
                return getApplicationContext().getResources().getString(R.string.intrusion);

            case EventVideoRaiding:
                return getApplicationContext().getResources().getString(R.string.raiding);

            case EventAlarmPIRMotionDetection:
                return getApplicationContext().getResources().getString(R.string.PIRMotionDetection);

            case EventAlarmShockDetection:
                return getApplicationContext().getResources().getString(R.string.shockDetection);

            case EventIOPortActivated:
                return getApplicationContext().getResources().getString(R.string.inputPortActivated);

            case EventIOPortDeactivated:
                return getApplicationContext().getResources().getString(R.string.inputPortDeactivated);

            case EventAudioAudioDetection:
                return getApplicationContext().getResources().getString(R.string.audioDetection);

            case EventDeviceConnected:
                return getApplicationContext().getResources().getString(R.string.deviceConnected);

            case EventUserLiveStreamPlaying:
                return getApplicationContext().getResources().getString(R.string.liveStreamPlaying);

            case EventVirtualEventCreated:
                return getApplicationContext().getResources().getString(R.string.virtualEvent);

            case EventThermalTemperatureAlarm:
                return getApplicationContext().getResources().getString(R.string.temperatureAlarm);

            case EventThermalTemperaturePreAlarm:
                return getApplicationContext().getResources().getString(R.string.temperaturePreAlarm);

            case EventVideoLicensePlate:
                return getApplicationContext().getResources().getString(R.string.licensePlate);

            case EventDeviceDisconnected:
                return getApplicationContext().getResources().getString(R.string.deviceDisconnected);

            case EventSystemEventLogAdded:
                return getApplicationContext().getResources().getString(R.string.eventLogAdded);

            default:
                return "";
        }
    }
}
