package com.norverex.android.preferences;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Temporary placeholder of pending/.../preferences/ActivityPreferences.java (the settings screen;
 * its pages' fragments are not built): the members the chat list's requests empty state uses,
 * with the real file's page index (the PM filter page, third) and intent; deleted when the real
 * file comes in.
 */
public class ActivityPreferences extends AppCompatActivity {
    private static final String start_page_intent = "start_page_intent";
    private static final String FADE_IN = "FADE_IN";

    public static final int pmFilterPageIndex = 2;

    public static Intent createIntent(Context context, int page) {
        Intent intent = new Intent(context, ActivityPreferences.class);
        intent.putExtra(start_page_intent, page);
        intent.putExtra(FADE_IN, false);
        return intent;
    }
}
