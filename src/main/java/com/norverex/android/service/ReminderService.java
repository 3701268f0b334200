package com.norverex.android.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norverex.android.ColorIds;
import com.norverex.android.NorverexApplication;
import com.norverex.android.R;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.account.AppSession;

import java.util.Date;

public class ReminderService extends Service {

    private static final String TAG = ReminderService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean shouldNotBeDisplayed = true;
        if (intent == null) {
            Log.w(TAG, "onStartCommand() skip: null intent");
        } else {
            // Remind only when the app is not in the foreground or the session is offline
            Application app = getApplication();
            if (app instanceof NorverexApplication
                    && (!((NorverexApplication) app).isInForeground()
                    || OnlineConstants.STATUS_OFFLINE.equals(AppSession.getInstance().getOnlineStatus()))) {
                shouldNotBeDisplayed = false;
            } else {
                shouldNotBeDisplayed = true;
            }
            Log.w(TAG, "onStartCommand() skip? " + shouldNotBeDisplayed);
        }
        if (!shouldNotBeDisplayed) {
            int numberOfDays = intent.getIntExtra("reminder_notifications_number_of_days", 0);
            Log.d(TAG, "onStartCommand() " + numberOfDays);

            final Context context = getApplicationContext();
            final Intent notificationIntent = new Intent(context, ActivityMain.class);
            if (numberOfDays != 0) {
                // Timed reminder notification
                switch (numberOfDays) {
                    case 1:
                        showNotification(context, notificationIntent,
                                context.getString(R.string.reminder_notification_day_1_title),
                                context.getString(R.string.reminder_notification_day_1_content),
                                1001);
                        break;
                    case 3:
                        showNotification(context, notificationIntent,
                                context.getString(R.string.reminder_notification_day_3_title),
                                context.getString(R.string.reminder_notification_day_3_content),
                                1003);
                        break;
                    case 7:
                        showNotification(context, notificationIntent,
                                context.getString(R.string.reminder_notification_day_7_title),
                                context.getString(R.string.reminder_notification_day_7_content),
                                1007);
                        break;
                    default:
                        Log.w(TAG, "onStartCommand() Unknown days amount: " + numberOfDays);
                        break;
                }
            } else {
                // Inactivity reminder (day 0)
                final SharedPreferences reminderPrefs = getSharedPreferences("reminder_notifications", Context.MODE_PRIVATE);
                long appLastAccess = reminderPrefs.getLong("reminder_notifications_last_used", 0);
                Log.d(TAG, "onStartCommand() Application last used: " + new Date(appLastAccess));
                final long daysTimeout = 1000 * 60 * 60 * 24 * 12L; // 12 days
                if (appLastAccess > 0 && System.currentTimeMillis() >= appLastAccess + daysTimeout) {
                    Log.d(TAG, "onStartCommand() Inactivity notification triggered");
                    showNotification(context, notificationIntent,
                            context.getString(R.string.reminder_notification_no_usage_title),
                            context.getString(R.string.reminder_notification_no_usage_content),
                            1012);

                    reminderPrefs.edit().putLong("reminder_notifications_last_used", System.currentTimeMillis()).commit();
                }
            }
        }

        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(Context context, Intent notificationIntent, String title, String description, int notificationId) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new NotificationCompat.Builder(context).setContentIntent(pendingIntent)
                .setSmallIcon(ColorIds.ic_stat_notify_service).setAutoCancel(true).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description)).setContentText(description).build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
}
