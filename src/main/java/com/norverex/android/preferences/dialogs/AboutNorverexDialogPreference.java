/*
 * DialogPreference whose getDialogLayoutResource returns ResourceIds3.aboutNorverexDialog,
 * bypassing any dialog layout given in XML attributes.
 */
package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.norverex.android.ResourceIds3;

public class AboutNorverexDialogPreference extends DialogPreference {

    /**
     * Private and never reassigned in this class, so every instance inflates the same layout.
     */
    private int dialogLayoutRes = ResourceIds3.aboutNorverexDialog;

    public AboutNorverexDialogPreference(Context context) {
        // Passes null attributes to the two-argument super constructor, so no XML attributes are
        // read.
        super(context, null);
    }

    public AboutNorverexDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutNorverexDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AboutNorverexDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getDialogLayoutResource() {
        return this.dialogLayoutRes;
    }
}
