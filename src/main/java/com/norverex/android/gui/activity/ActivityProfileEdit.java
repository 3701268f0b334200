package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Temporary placeholder (GUIDE §3) of pending/.../gui/activity/ActivityProfileEdit.java, the profile
 * edit screen (its fragment still pending): only the intent the built profile screen makes, under
 * the real file's name and extra; not in the manifest yet. The commit that brings the real file in
 * deletes this one.
 */
public class ActivityProfileEdit extends AppCompatActivity {
    public static Intent newIntent(final Context packageContext, final long contactableId) {
        return new Intent(packageContext, ActivityProfileEdit.class).putExtra("CONTACTABLE_ID", contactableId);
    }
}
