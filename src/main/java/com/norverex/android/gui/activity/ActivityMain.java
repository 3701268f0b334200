package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Temporary placeholder of pending/.../ActivityMain.java (the P16 hub), for the notifications'
 * intents that name its class, the recommendation popup's startChat and its sign-in broadcast;
 * deleted when the real file comes in.
 */
public class ActivityMain extends AppCompatActivity {
    public static void startChat(Context context, long contactableId, boolean isGroup) {
        final Intent intent = new Intent(context, ActivityMain.class);
        intent.putExtra("ACTION", "com.norverex.android.service.intent.action.START_CHAT");
        intent.putExtra("CONTACTABLE_ID", contactableId);
        intent.putExtra("CONTACTABLE_IS_GROUP", isGroup);
        intent.putExtra("ARG_NOT_UNSUBSCRIBE", false);
        intent.putExtra("ARG_AUTO_JOIN_GROUP", false);
        context.startActivity(intent);
    }

    /**
     * Setting the package keeps the broadcast inside this app, where the non-exported receiver can
     * get it.
     */
    public static void sendLoginFinished(Context context, boolean isNewRegistration) {
        Intent intent = new Intent();
        intent.setAction("com.norverex.android.ACTION_LOGIN_FINISHED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("IsNewRegistration", isNewRegistration);
        context.sendBroadcast(intent);
    }
}
