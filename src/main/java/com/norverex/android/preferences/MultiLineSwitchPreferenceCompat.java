package com.norverex.android.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

/**
 * A SwitchPreferenceCompat that allows multi line text.
 */
public class MultiLineSwitchPreferenceCompat extends SwitchPreferenceCompat {

    public MultiLineSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MultiLineSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiLineSwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineSwitchPreferenceCompat(Context context) {
        super(context);
    }

    /**
     * setSingleLineTitle(false) runs after super, so it is applied after the base binding every time the row is
     * bound.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        setSingleLineTitle(false);
    }
}
