/*
 * DialogPreference whose getDialogLayoutResource returns ResourceIds3.verifyAccountDialog,
 * ignoring any layout given in XML; each constructor forwards unchanged to its DialogPreference
 * counterpart.
 */
package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.norverex.android.ResourceIds3;

public class VerifyAccountDialogPreference extends DialogPreference {
    /**
     * Private and never reassigned, so every dialog for this preference inflates the same layout.
     */
    private int dialogLayoutRes = ResourceIds3.verifyAccountDialog;

    public VerifyAccountDialogPreference(Context context) {
        super(context);
    }

    public VerifyAccountDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyAccountDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerifyAccountDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getDialogLayoutResource() {
        return this.dialogLayoutRes;
    }
}
