/*
 * Receives Firebase Cloud Messaging callbacks and routes them. Each new token is saved to the
 * "Firebase" preferences under "FirebaseToken" and is sent through PushRegistration only while
 * loginManager reports a login. registerTokenForLoggedInUser later fetches the instance ID result,
 * stores it if it differs and sends it. Data messages are checked for three keys independently, so
 * one message can start both workers and reach the notification handler. Deleted messages are only
 * recorded in Crashlytics.
 */
package com.norverex.android.firebase.push;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norverex.android.NorverexApplication;
import com.norverex.android.base.connection.push.PushRegistration;
import com.norverex.android.base.login.LoginManager;
import com.norverex.android.notification.NotificationHandler;
import com.norverex.android.notification.workers.GroupEventNotificationWorker;
import com.norverex.android.notification.workers.ParsePushDataWorker;
import com.norverex.common.Logger;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

public class PalFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PalFirebaseMessagingService";

    @Inject
    LoginManager loginManager;
    @Inject
    NotificationHandler notificationHandler;

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate() so that loginManager and notificationHandler are
        // set before any callback reads them.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public void onNewToken(String token) {
        Logger.log(TAG, "onNewToken(" + token + ")");
        // Saved even when logged out; registerTokenForLoggedInUser later compares against this
        // stored value.
        saveToken(token);
        if (loginManager.isLoggedIn()) {
            PushRegistration.sendPushToken(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().containsKey("groupEventReminder")) {
            String event = remoteMessage.getData().get("groupEventReminder");
            // A key that is present can still map to null, so the value is checked before any work
            // is built.
            if (event != null) {
                Data eventNotificationInputData = new Data.Builder()
                        .putString("event", event)
                        .build();

                OneTimeWorkRequest eventNotificationWorkRequest = new OneTimeWorkRequest.Builder(GroupEventNotificationWorker.class)
                        .setInputData(eventNotificationInputData)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .setConstraints(new Constraints.Builder()
                                .c(1000, TimeUnit.MILLISECONDS)
                                .build())
                        .build();

                WorkManager.getInstance(getApplicationContext()).c(eventNotificationWorkRequest);
            }
        }

        if (remoteMessage.getData().containsKey("norverex")) {
            NorverexApplication app = (NorverexApplication) getApplication();
            // The payload goes to ParsePushDataWorker only while the application reports no
            // connection; when the app is connected, the "norverex" entry is ignored here.
            if (!app.isConnected()) {
                String rc4data = remoteMessage.getData().get("norverex");
                if (rc4data != null) {
                    OneTimeWorkRequest parsePushDataWorkRequest = new OneTimeWorkRequest.Builder(ParsePushDataWorker.class)
                            .setInputData(ParsePushDataWorker.putPushData(new Data.Builder(), rc4data)
                                    .build())
                            .a("ParsePushDataWorker")
                            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                            .setConstraints(new Constraints.Builder()
                                    .c(1000, TimeUnit.MILLISECONDS)
                                    .build())
                            .build();

                    WorkManager.getInstance(getApplicationContext()).c(parsePushDataWorkRequest);
                }
            }
        }

        // Unlike the two branches above, this passes the whole data map to notificationHandler
        // rather than one extracted value, and it uses no worker.
        if (remoteMessage.getData().containsKey("isGlobal")) {
            notificationHandler.handlePushData(remoteMessage.getData());
        }
    }


    public void saveToken(String token) {
        storeToken(token, this);
    }

    /**
     * Static so callers without a service instance can store a token with any Context; apply()
     * updates the preferences in memory at once and writes them to disk in the background.
     */
    public static void storeToken(String token, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Firebase", Context.MODE_PRIVATE);
        preferences.edit()
                .putString("FirebaseToken", token)
                .apply();
    }

    public static String getStoredToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Firebase", Context.MODE_PRIVATE);
        // The "" default keeps the result non-null, so storedToken.equals in
        // registerTokenForLoggedInUser cannot throw on a first run.
        String token = preferences.getString("FirebaseToken", "");
        return token;
    }

    public static void registerTokenForLoggedInUser(Context context) {
        String storedToken = PalFirebaseMessagingService.getStoredToken(context);
        Logger.log(TAG, "sendPushTokenForLoggedInUser - stored token: " + storedToken);
        // Get token
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            // Runs later, on success only. The value from instanceIdResult.a() replaces the stored
            // token when the two differ, and it is sent to PushRegistration every time, changed or
            // not. On failure nothing is stored or sent.
            if (!storedToken.equals(instanceIdResult.a())) {
                Logger.log(TAG, "stored token about to be updated to: " + instanceIdResult.a());
                PalFirebaseMessagingService.storeToken(instanceIdResult.a(), context);
            }

            PushRegistration.sendPushToken(instanceIdResult.a());
        });
    }

    @Override
    public void onDeletedMessages() {
        FirebaseCrashlytics
                .getInstance()
                .recordException(new DeletedMessagesException());
    }

    /**
     * Never thrown; it is created only so that Crashlytics gets a non-fatal record when FCM
     * reports deleted messages.
     */
    static class DeletedMessagesException extends RuntimeException {
        public DeletedMessagesException() {
            super("There were messages deleted from the FCM buffer");
        }
    }

}
