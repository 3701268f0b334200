/*
 * DialogPreference whose dialog uses the shared ResourceIds3.listDialog layout.
 * GroupAlertDialogFragment casts its preference to this type and passes the count of selected
 * groups to callChangeListener on close.
 */
package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.norverex.android.ResourceIds3;

public class AlertEnabledGroupsDialogPreference extends DialogPreference {
    /**
     * ChatWallpaperDialogPreference and ThemeColorDialogPreference use this same list layout.
     */
    private int dialogLayoutRes = ResourceIds3.listDialog;

    public AlertEnabledGroupsDialogPreference(Context context) {
        super(context);
    }

    public AlertEnabledGroupsDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertEnabledGroupsDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlertEnabledGroupsDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getDialogLayoutResource() {
        return this.dialogLayoutRes;
    }
}
