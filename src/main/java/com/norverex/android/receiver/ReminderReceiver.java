package com.norverex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norverex.android.service.ReminderService;

public class ReminderReceiver extends BroadcastReceiver {

    private static final String TAG = ReminderReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent reminderServiceIntent = new Intent(context, ReminderService.class);
        int numberOfDays = intent.getIntExtra("reminder_notifications_number_of_days", 0);
        Log.d(TAG, "onReceive() " + numberOfDays + " days");
        reminderServiceIntent.putExtra("reminder_notifications_number_of_days", numberOfDays);
        context.startService(reminderServiceIntent);
    }
}
