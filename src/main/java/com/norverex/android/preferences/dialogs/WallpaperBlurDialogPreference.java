/*
 * DialogPreference whose getDialogLayoutResource returns ResourceIds3.wallpaperBlurDialog,
 * overriding any dialog layout given in XML; its constructors forward unchanged to
 * DialogPreference.
 */
package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.norverex.android.ResourceIds3;

public class WallpaperBlurDialogPreference extends DialogPreference {
    /**
     * Assigned once at construction and read only by getDialogLayoutResource.
     */
    private int dialogLayoutRes = ResourceIds3.wallpaperBlurDialog;

    public WallpaperBlurDialogPreference(Context context) {
        // With no AttributeSet, no XML attributes are applied to this instance.
        super(context);
    }

    public WallpaperBlurDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperBlurDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WallpaperBlurDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getDialogLayoutResource() {
        return this.dialogLayoutRes;
    }
}
