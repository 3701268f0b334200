package com.norverex.android.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.norverex.common.Logger;

/**
 * Checkbox Disabled Preference class.
 *
 */
public class CheckBoxDisabledPreference extends CheckBoxPreference {

    /**
     * Constructor with attributes and default style resource.
     *
     * @param context      Context
     * @param attrs        Attribute set
     * @param defStyleAttr Default style resource
     */
    public CheckBoxDisabledPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureCheckBox();
    }

    /**
     * Constructor with attributes and default style attribute and res.
     *
     * @param context      Context
     * @param attrs        Attribute set
     * @param defStyleAttr Default style attribute
     * @param defStyleRes  Default style res
     */
    public CheckBoxDisabledPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureCheckBox();
    }

    /**
     * Constructor with attributes.
     *
     * @param context Context
     * @param attrs   Attribute set
     */
    public CheckBoxDisabledPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureCheckBox();
    }

    /**
     * Default constructor.
     *
     * @param context Context
     */
    public CheckBoxDisabledPreference(final Context context) {
        super(context);
        configureCheckBox();
    }

    // Init
    private void configureCheckBox() {
        // Every constructor calls this after super, so each instance gets both settings whichever
        // constructor the inflater uses.
        x0(true);
        I0(false);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs after super.onBindViewHolder so the disabled, non-clickable state wins over
        // whatever the superclass bound. It is reapplied on every bind because holders are reused
        // across rows.
        try {
            final CheckBox checkBox = holder.itemView.findViewById(android.R.id.checkbox);
            // A row layout without an android.R.id.checkbox view is left unchanged.
            if (checkBox != null) {
                checkBox.setEnabled(false);
                checkBox.setClickable(false);
            }
        } catch (Exception ex) {
            // The exception is logged and not rethrown, so binding continues without the checkbox
            // changes.
            Logger.error(TAG, "exception when trying to find CheckBox", ex);
        }
    }

    /**
     * Declared after its use, which works because static fields are set when the class loads,
     * before any instance method runs.
     */
    private static final String TAG = CheckBoxDisabledPreference.class.getSimpleName();
}
