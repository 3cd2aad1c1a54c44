/*
 * Turns a list of recognized phrases into a command that opens StreamActivity on a server mosaic,
 * a server camera or a standalone camera, while a spinner dialog with Launch, Cancel and Help
 * buttons stays on screen. onPreExecute shows the dialog on the UI thread. doInBackground parses
 * the phrases and matches them against the stored devices, posts the analyzed text and outcome to
 * the dialog, then blocks on lock until the countdown ends or a button releases it. onPostExecute
 * starts the activity unless Cancel or Help was pressed. lock and bReleased link the UI-thread
 * callbacks to the background thread, and bDismissed carries the user's choice to onPostExecute.
 */
package com.obretor.androidcv.app.worker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.widget.TextView;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.StreamActivity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.utils.SpeechRecognizerUtils;
import com.obretor.toolkit.core.type.Reference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The result type carries the launch intent and the HTML message from the background thread to
 * onPostExecute.
 */
public class SpeechRecognizerWorker extends AsyncTask<Void, Void, SpeechRecognizerWorker.SpeechInterpretationResult> {

    /**
     * intent stays null when no command was recognized, szMessage is an HTML fragment that may
     * contain <b> tags, and bError selects the "error" rather than "command" label in the dialog.
     */
    class SpeechInterpretationResult {
        public Intent intent = null;
        public String szMessage = "";
        public boolean bError = false;
    }

    private final Activity activity;
    private final ProgressDialog progressDialog;
    private final CountDownTimer timer;
    private final Object lock = new Object();
    /**
     * The whole list goes to the parser, but only the first phrase is echoed back to the user in
     * the dialog.
     */
    private List<String> results;
    /**
     * Set only by Cancel and Help, not by Launch, so pressing Launch releases the wait and still
     * starts the activity.
     */
    private boolean bDismissed;
    /**
     * Set under lock when the countdown ends or a button is pressed, so a release that comes
     * before the worker starts waiting is not lost.
     */
    private boolean bReleased = false;

    public SpeechRecognizerWorker(Activity activity, List<String> results, int iDurationTimerMillis) {

        this.activity = activity;

        // Count down on the launch button, then release the waiting worker
        timer = new CountDownTimer(iDurationTimerMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(activity.getString(R.string.launch) + " (" + millisUntilFinished / 1000 + ")");
            }

            public void onFinish() {
                progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(activity.getString(R.string.launch) + " (0)");
                // The flag is set under the same lock the worker waits on, so the release is seen
                // even if it happens before the worker starts waiting.
                synchronized (lock) {
                    bReleased = true;
                    lock.notify();
                }
            }
        };

        // The help dialog is built up front so the Help button can show it right after the
        // progress dialog closes.
        final Dialog dialogHelp = new Dialog(activity);
        dialogHelp.setTitle(activity.getString(R.string.help));
        dialogHelp.setCancelable(true);
        TextView text = new TextView(activity);
        text.setPadding(20, 20, 20, 20);
        text.setText(activity.getString(R.string.speechRecognitionHelp));
        dialogHelp.setContentView(text);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.startingVoiceCommand));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back cannot close the dialog, so the only ways out are a button or the countdown, and
        // each of them releases the waiting worker.
        progressDialog.setCancelable(false);
        // Cancel marks the task as dismissed so that onPostExecute does not launch anything, then
        // releases the worker.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                bDismissed = true;
                cancelTimers();
            }
        });
        // The label starts blank and is filled by the first tick. Pressing Launch ends the wait
        // early without marking dismissal, so the command runs at once.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, " ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                cancelTimers();
            }
        });
        // Help behaves like Cancel and then opens the help dialog instead of launching.
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.help), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                bDismissed = true;
                cancelTimers();
                dialogHelp.show();
            }
        });
        bDismissed = false;
        this.results = results;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown before doInBackground starts, so its buttons exist when the timer
        // and the result runnable reach them.
        progressDialog.show();
    }

    @Override
    protected SpeechInterpretationResult doInBackground(Void... params) {

        final SpeechInterpretationResult result = new SpeechInterpretationResult();

        // The parsed data comes back through the Reference out-parameter, and interpretation runs
        // only when parsing succeeds. Otherwise the result keeps a null intent and an empty
        // message.
        Reference<SpeechRecognizerUtils.SpeechRecognizerData> data = new Reference<>();
        if (SpeechRecognizerUtils.parseSpeechResults(results, data)) {
            trySpeechInterpretation(data.get(), result);
        }
        // If Cancel or Help was pressed during parsing, the worker skips the message and the wait
        // and returns straight away.
        if (!bDismissed) {
            // No intent and no message means nothing usable matched, for example a failed parse or
            // an interpretation without any name flag, so a generic reformulate error is shown.
            if (result.intent == null && result.szMessage.equals("")) {
                result.szMessage = activity.getString(R.string.interpretationErrorPleaseReformulate);
                result.bError = true;
            }

            // The dialog may only be touched on the UI thread. The message is HTML: the quoted
            // phrase, two line breaks, then a label and the command or error text.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String szMessage = activity.getString(R.string.analyzedText) + " : ";
                    szMessage += "\"" + results.get(0) + "\"<br><br>";
                    szMessage += ((result.bError) ? activity.getString(R.string.error) : activity.getString(R.string.command)) + " : ";
                    szMessage += result.szMessage;

                    // The two-argument Html.fromHtml exists only from API 24 (N), so older devices
                    // use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        progressDialog.setMessage(Html.fromHtml(szMessage, Html.FROM_HTML_MODE_LEGACY));
                    else
                        progressDialog.setMessage(Html.fromHtml(szMessage));
                }
            });
            // The countdown starts only for a valid command. On an error the worker waits until
            // the user presses a button.
            if (result.intent != null)
                timer.start();

            try {
                synchronized (lock) {
                    // The loop covers spurious wakeups and falls straight through if the release
                    // already happened.
                    while (!bReleased)
                        lock.wait();
                }
            } catch (InterruptedException e) {
                // On interruption the result is returned without waiting further.
                e.printStackTrace();
            }
        }

        return result;

    }

    @Override
    protected void onPostExecute(final SpeechInterpretationResult result) {
        // The dialog is dismissed here as well because the countdown path never dismisses it.
        progressDialog.dismiss();
        if (!bDismissed && result.intent != null)
            activity.startActivity(result.intent);
    }

    /**
     * Loads the devices synchronously, which is possible because this runs on the background
     * thread. It splits them into server and camera lists by category, ignores other categories,
     * and turns the interpreter's answer into an intent or an error message. A null device list
     * yields empty lists.
     */
    private void trySpeechInterpretation(SpeechRecognizerUtils.SpeechRecognizerData data, SpeechInterpretationResult result) {
        CVApplication cvApplication = (CVApplication) activity.getApplication();
        List<NamedDeviceWithRelations> namedDeviceEntities = cvApplication.getRepository().getNamedDeviceWithStreamsListDirect();

        List<NamedDeviceWithRelations> listServers = new ArrayList<>();
        List<NamedDeviceWithRelations> listCameras = new ArrayList<>();

        if (namedDeviceEntities != null) {
            for (NamedDeviceWithRelations namedDevice : namedDeviceEntities) {
                if (namedDevice.namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
                    listServers.add(namedDevice);
                } else if (namedDevice.namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryCamera) {
                    listCameras.add(namedDevice);
                }
            }
        }
        SpeechRecognizerUtils.SpeechRecognizerCommand interpretation = SpeechRecognizerUtils.interpret(data, listServers, listCameras);
        if (interpretation.iErrorCode == SpeechRecognizerUtils.NO_ERROR) {
            // With a server name and a camera name, the camera's stream id opens in
            // SingleServerStream state. With a server name alone, the server's own id opens in
            // Mosaic state.
            if ((interpretation.iFlag & SpeechRecognizerUtils.SERVER_NAME_INFO) != 0) {
                result.szMessage = activity.getString(R.string.show) + " " + activity.getString(R.string.server) + " <b>" + interpretation.namedDevice.namedDeviceEntity.getName() + "</b> ";
                int iDeviceId;
                int iState;
                if ((interpretation.iFlag & SpeechRecognizerUtils.CAMERA_NAME_INFO) != 0) {
                    result.szMessage += activity.getString(R.string.camera) + " <b>" + interpretation.namedStreamDevice.getName() + "</b> ";
                    iDeviceId = interpretation.namedStreamDevice.getId();
                    iState = StreamActivity.State_SingleServerStream;
                } else {
                    iDeviceId = interpretation.namedDevice.namedDeviceEntity.getId();
                    iState = StreamActivity.State_Mosaic;
                }
                try {
                    result.intent = new Intent(activity, StreamActivity.class);
                    result.intent.putExtra("device_id", iDeviceId);
                    result.intent.putExtra(StreamActivity.Extra_state, iState);
                    result.intent.putExtra(StreamActivity.Extra_source, StreamActivity.Source_speechRecognition);
                    // For a past moment the timestamp, in seconds, is passed as a decimal string
                    // extra, and a readable date is added to the message.
                    if (!interpretation.bLive) {
                        result.intent.putExtra(StreamActivity.Extra_date, String.format("%d", interpretation.lTimestamp));
                        result.szMessage += computeDateFormat(interpretation.lTimestamp) + " ";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((interpretation.iFlag & SpeechRecognizerUtils.CAMERA_NAME_INFO) != 0) {
                result.szMessage = activity.getString(R.string.show) + " " + activity.getString(R.string.camera) + " <b>" + interpretation.namedDevice.namedDeviceEntity.getName() + "</b> ";
                try {
                    result.intent = new Intent(activity, StreamActivity.class);
                    result.intent.putExtra("device_id", interpretation.namedDevice.namedDeviceEntity.getId());
                    result.intent.putExtra(StreamActivity.Extra_state, StreamActivity.State_SingleCameraStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (interpretation.iErrorCode == SpeechRecognizerUtils.CONNECTION_ERROR) {
            result.bError = true;
            result.szMessage = activity.getString(R.string.connectionError);
        } else if (interpretation.iErrorCode == SpeechRecognizerUtils.SERVER_NOT_FOUND_ERROR) {
            result.bError = true;
            result.szMessage = activity.getString(R.string.unableToFindMatchingServer);
        } else if (interpretation.iErrorCode == SpeechRecognizerUtils.CAMERA_NOT_FOUND_ERROR) {
            result.bError = true;
            result.szMessage = activity.getString(R.string.unableToFindMatchingCamera);
        }
    }

    /**
     * The timestamp is in seconds, so it is multiplied by 1000 for Calendar in the device's
     * default time zone. Hour and minute are zero-padded, e.g. 7 and 5 give "07:05", and the day
     * and time are wrapped in <b> tags.
     */
    private String computeDateFormat(long lTimestamp) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(lTimestamp * 1000);

        int iHour = calendar.get(Calendar.HOUR_OF_DAY);
        int iMinute = calendar.get(Calendar.MINUTE);

        return
                activity.getString(R.string.the) + " <b>" + getDayName(calendar.get(Calendar.DAY_OF_WEEK))
                        + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + getMonthName(calendar.get(Calendar.MONTH))
                        + " " + calendar.get(Calendar.YEAR) + "</b> " + activity.getString(R.string.at) + " <b>"
                        + ((iHour < 10) ? ("0" + iHour) : iHour)
                        + ":"
                        + ((iMinute < 10) ? ("0" + iMinute) : iMinute) + "</b>";
    }

    /**
     * Matches on Calendar.DAY_OF_WEEK constants rather than raw numbers and returns an empty
     * string for any value outside them.
     */
    private String getDayName(int iCalendarDayNumber) {
        String szDay = "";
        switch (iCalendarDayNumber) {
            case Calendar.MONDAY:
                szDay = activity.getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                szDay = activity.getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                szDay = activity.getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                szDay = activity.getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                szDay = activity.getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                szDay = activity.getString(R.string.saturday);
                break;
            case Calendar.SUNDAY:
                szDay = activity.getString(R.string.sunday);
                break;
        }
        return szDay;
    }

    /**
     * Calendar.MONTH is zero-based, so matching on Calendar constants avoids an off-by-one month
     * name.
     */
    private String getMonthName(int iCalendarMonthNumber) {
        String szMonth = "";
        switch (iCalendarMonthNumber) {
            case Calendar.JANUARY:
                szMonth = activity.getString(R.string.january);
                break;
            case Calendar.FEBRUARY:
                szMonth = activity.getString(R.string.february);
                break;
            case Calendar.MARCH:
                szMonth = activity.getString(R.string.march);
                break;
            case Calendar.APRIL:
                szMonth = activity.getString(R.string.april);
                break;
            case Calendar.MAY:
                szMonth = activity.getString(R.string.may);
                break;
            case Calendar.JUNE:
                szMonth = activity.getString(R.string.june);
                break;
            case Calendar.JULY:
                szMonth = activity.getString(R.string.july);
                break;
            case Calendar.AUGUST:
                szMonth = activity.getString(R.string.august);
                break;
            case Calendar.SEPTEMBER:
                szMonth = activity.getString(R.string.september);
                break;
            case Calendar.OCTOBER:
                szMonth = activity.getString(R.string.october);
                break;
            case Calendar.NOVEMBER:
                szMonth = activity.getString(R.string.november);
                break;
            case Calendar.DECEMBER:
                szMonth = activity.getString(R.string.december);
                break;
        }
        return szMonth;
    }

    /**
     * Shared by all three buttons: it stops the countdown and wakes the worker, so neither the
     * tick updates nor the wait outlive the dialog.
     */
    private void cancelTimers() {
        timer.cancel();
        synchronized (lock) {
            bReleased = true;
            lock.notify();
        }
    }

}
