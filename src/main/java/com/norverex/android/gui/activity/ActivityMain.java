package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Temporary placeholder of pending/.../ActivityMain.java (the P16 hub), for the notifications'
 * intents that name its class and the recommendation popup's startChat; deleted when the real file
 * comes in.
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
}
