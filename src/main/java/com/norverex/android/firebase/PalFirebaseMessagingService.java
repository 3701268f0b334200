/*
 * Handles Firebase Cloud Messaging callbacks: data messages are turned into WorkManager jobs or
 * passed to the injected notification controller, new tokens are saved and passed to
 * ChatPushUtils.updatePushToken, and deleted-message notices are reported to Crashlytics. The
 * static helpers share one preferences file and key, so storeToken, getStoredToken and
 * sendStoredPushToken see the same token. onCreate must inject loginManager and
 * notificationHandler before the callbacks use them.
 */
package com.norverex.android.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norverex.android.NorverexApplication;
import com.norverex.android.base.connection.push.ChatPushUtils;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.notification.NewsFeedNotificationController;
import com.norverex.android.notification.workers.GroupEventNotificationWorker;
import com.norverex.android.notification.workers.ParsePushDataWorker;
import com.norverex.common.Logger;

import dagger.android.AndroidInjection;

import java.util.concurrent.TimeUnit;

public class PalFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PalFirebaseMessagingService";

    /**
     * Injected in onCreate; onNewToken reads it to decide whether to send the token.
     */
    LoginController loginManager;

    /**
     * Injected in onCreate; receives the full data map of any message with the isGlobal key.
     */
    NewsFeedNotificationController notificationHandler;

    public static void storeToken(String token, Context context) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a following getStoredToken sees the new value.
        SharedPreferences prefs = context.getSharedPreferences("Firebase", Context.MODE_PRIVATE);
        prefs.edit().putString("FirebaseToken", token).apply();
    }

    public static void sendStoredPushToken(final Context context) {

        // Read before the asynchronous lookup so the listener can compare it; only a success
        // listener is attached, so a failed lookup stores and sends nothing.
        final String token = getStoredToken(context);
        Logger.debug(TAG, "sendPushTokenForLoggedInUser - stored token: " + token);

        FirebaseInstanceId.getInstance()
                .getInstanceId()
                .addOnSuccessListener(result -> handleTokenResult(token, context, result));
    }

    public static String getStoredToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Firebase", Context.MODE_PRIVATE);
        return prefs.getString("FirebaseToken", "");
    }

    private static void handleTokenResult(String oldToken, Context context, InstanceIdResult result) {
        // Writes only when the token changed but sends the current token either way: stored A and
        // current B stores and sends B; stored B and current B skips the write and still sends B.
        if (!oldToken.equals(result.getToken())) {
            Logger.debug(TAG, "stored token about to be updated to: " + result.getToken());
            storeToken(result.getToken(), context);
        }
        ChatPushUtils.updatePushToken(result.getToken());
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate() so both fields are set before any callback runs.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public void onDeletedMessages() {
        // Records a non-fatal report only; the dropped messages are not fetched again here.
        FirebaseCrashlytics.getInstance().recordException(new DeletedMessagesException());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The three key checks are independent, so one message can trigger several branches.
        if (remoteMessage.getData().containsKey("groupEventReminder")) {
            String jsonData = remoteMessage.getData().get("groupEventReminder");

            if (jsonData != null) {
                Data data = new Data
                        .Builder()
                        .putString("event", jsonData)
                        .build();

                // Expedited when quota allows, otherwise run as ordinary work; the push-data
                // request below uses the same settings.
                OneTimeWorkRequest eventNotificationRequest = new OneTimeWorkRequest
                        .Builder(GroupEventNotificationWorker.class)
                        .setInputData(data)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .setConstraints(new Constraints.Builder()
                                .setTriggerContentUpdateDelay(1000, TimeUnit.MILLISECONDS)
                                .build())
                        .build();

                WorkManager
                        .getInstance(getApplicationContext())
                        .enqueue(eventNotificationRequest);
            }
        }

        if (remoteMessage.getData().containsKey("norverex")) {
            // Throws ClassCastException if the application is not a NorverexApplication. The data
            // is dropped while the app is connected (it has the data from the socket).
            if (!((NorverexApplication) getApplication()).isConnected()) {
                String jsonData = remoteMessage.getData().get("norverex");

                if (jsonData != null) {
                    // Enqueued without a unique name, so each push gets its own worker; the tag
                    // lets WorkManager query or cancel them together.
                    OneTimeWorkRequest pushDataWork = new OneTimeWorkRequest
                            .Builder(ParsePushDataWorker.class)
                            .setInputData(ParsePushDataWorker.addJsonData(new Data.Builder(), jsonData).build())
                            .addTag("ParsePushDataWorker")
                            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                            .setConstraints(new Constraints.Builder()
                                    .setTriggerContentUpdateDelay(1000, TimeUnit.MILLISECONDS)
                                    .build())
                            .build();

                    WorkManager
                            .getInstance(getApplicationContext())
                            .enqueue(pushDataWork);
                }
            }
        }

        if (remoteMessage.getData().containsKey("isGlobal")) {
            notificationHandler.handleNotificationData(remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {

        Logger.debug(TAG, "onNewToken(" + token + ")");

        // Saved even when logged out, but sent on only for a logged-in user.
        saveToken(token);

        if (loginManager.isLoggedIn()) {
            ChatPushUtils.updatePushToken(token);
        }
    }

    public void saveToken(String token) {
        PalFirebaseMessagingService.storeToken(token, this);
    }

    /**
     * Built in onDeletedMessages only to be recorded; that method never throws it.
     */
    static class DeletedMessagesException extends RuntimeException {
        public DeletedMessagesException() {
            super("There were messages deleted from the FCM buffer");
        }
    }
}
