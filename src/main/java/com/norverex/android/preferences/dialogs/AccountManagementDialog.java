/*
 * A preference whose dialog always uses the account picker layout. The instance initializer sets
 * the field before any constructor body runs, so all four constructors share it.
 */
package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.norverex.android.Layouts;

public class AccountManagementDialog extends DialogPreference {

    private int dialogLayoutResource;

    {
        dialogLayoutResource = Layouts.account_picker_dialog;
    }

    public AccountManagementDialog(Context context) {
        super(context);
    }

    public AccountManagementDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountManagementDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AccountManagementDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the field, so any layout set through the superclass is not used here.
     */
    @Override
    public int getDialogLayoutResource() {
        return dialogLayoutResource;
    }

}
