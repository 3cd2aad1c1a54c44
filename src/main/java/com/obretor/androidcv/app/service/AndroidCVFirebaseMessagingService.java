/*
 * Forwards Firebase Cloud Messaging callbacks to FirebaseMessagingServiceWorker as one-time
 * WorkManager jobs rather than doing the work inside the callbacks. A new token becomes a
 * TASK_ALL_SERVERS_REGISTRATION job that waits for a connected network. A data message becomes a
 * TASK_SEND_NOTIFICATION job that carries the message's key/value pairs. The worker reads
 * TASK_TYPE to tell the two jobs apart.
 */
package com.obretor.androidcv.app.service;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obretor.androidcv.app.worker.FirebaseMessagingServiceWorker;
import com.obretor.toolkit.core.logger.Logger;

import java.util.Collections;

public class AndroidCVFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Logger.debug("[FirebaseMessagingService::onNewToken] %s", s);

        // Hand the new token over to the worker once the network is available
        Data data = new Data.Builder()
                .putInt(FirebaseMessagingServiceWorker.TASK_TYPE, FirebaseMessagingServiceWorker.TASK_ALL_SERVERS_REGISTRATION)
                .putString(FirebaseMessagingServiceWorker.PARAM_TOKEN, s)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest work =
                new OneTimeWorkRequest.Builder(FirebaseMessagingServiceWorker.class)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        // enqueue returns at once, and the job only runs once the CONNECTED constraint is met, so
        // a token received while offline is registered later.
        WorkManager.getInstance(getApplicationContext()).enqueue(work);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug("[FirebaseMessagingService::onMessageReceived]");
        // Messages with an empty data map enqueue nothing. Because putAll runs after putInt, a
        // data key equal to TASK_TYPE would replace the task type.
        if (remoteMessage.getData().size() > 0) {
            Data.Builder builder = new Data.Builder()
                    .putInt(FirebaseMessagingServiceWorker.TASK_TYPE, FirebaseMessagingServiceWorker.TASK_SEND_NOTIFICATION)
                    .putAll(Collections.unmodifiableMap(remoteMessage.getData()));

            // Unlike the token job, this request sets no constraints, so it does not wait for a
            // network.
            OneTimeWorkRequest work =
                    new OneTimeWorkRequest.Builder(FirebaseMessagingServiceWorker.class)
                            .setInputData(builder.build())
                            .build();

            WorkManager.getInstance(getApplicationContext()).enqueue(work);
        }
    }
}
