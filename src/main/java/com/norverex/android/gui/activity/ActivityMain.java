package com.norverex.android.gui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Temporary placeholder of pending/.../ActivityMain.java (the P16 hub), for the notifications'
 * intents that name its class; deleted when the real file comes in.
 */
public class ActivityMain extends AppCompatActivity {
}
