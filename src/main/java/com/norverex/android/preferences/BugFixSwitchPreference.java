/*
 * Switch preference whose three constructors chain down to the superclass, with the two-argument
 * form supplying the platform's switchPreferenceStyle attribute as the default style.
 */
package com.norverex.android.preferences;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class BugFixSwitchPreference extends SwitchPreference {

    public BugFixSwitchPreference(Context context) {
        this(context, null);
    }

    public BugFixSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchPreferenceStyle);
    }

    public BugFixSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
