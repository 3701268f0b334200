package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Temporary placeholder of pending/.../ActivityMain.java (the P16 hub), for the notifications'
 * intents that name its class, and its sign-in broadcast; deleted when the real file comes in.
 */
public class ActivityMain extends AppCompatActivity {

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
