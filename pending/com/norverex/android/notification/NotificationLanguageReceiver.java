/*
 * Answers a language broadcast by building a ChatNotificationHelper for the context and then
 * forcing LanguageController to refresh.
 */
package com.norverex.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norverex.core.controller.language.LanguageController;

public class NotificationLanguageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new ChatNotificationHelper(context);

        LanguageController.getInstance().refresh(true);
    }
}
