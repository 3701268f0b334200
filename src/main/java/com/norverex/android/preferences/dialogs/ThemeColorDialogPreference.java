package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.norverex.android.ResourceIds3;

/**
 * Uses the shared list layout. The constructors forward to DialogPreference with no default style
 * of their own.
 */
public class ThemeColorDialogPreference extends DialogPreference {

    private int dialogLayoutRes = ResourceIds3.listDialog;

    public ThemeColorDialogPreference(Context context) {
        super(context);
    }

    public ThemeColorDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeColorDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThemeColorDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the layout from the field, which never changes.
     */
    @Override
    public int getDialogLayoutResource() {
        return this.dialogLayoutRes;
    }
}
