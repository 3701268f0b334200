/*
 * DialogPreference whose dialog uses ResourceIds3.listDialog. Unlike the other preferences in this
 * package, its shorter constructors chain through this(...) to the four-argument one, so every
 * path ends in a single super call.
 */
package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.norverex.android.ResourceIds;
import com.norverex.android.ResourceIds3;

public class ChatWallpaperDialogPreference extends DialogPreference {


    private int dialogLayoutRes = ResourceIds3.listDialog;

    public ChatWallpaperDialogPreference(Context context) {
        this(context, null);
    }


    public ChatWallpaperDialogPreference(Context context, AttributeSet attrs) {
        // Supplies ResourceIds.dialogPreferenceStyle as the default style attribute when the
        // caller gives none.
        this(context, attrs, ResourceIds.dialogPreferenceStyle);
    }

    /**
     * Passes the id as defStyleAttr and 0 as defStyleRes.
     */
    public ChatWallpaperDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ChatWallpaperDialogPreference( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public int getDialogLayoutResource() {
        return this.dialogLayoutRes;
    }
}
