package com.norverex.android.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.norverex.android.R;
import com.norverex.android.common.PreferenceKeys;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Responsible for setting themes at startup
 */
public class ThemeManager {

    /**
     * These numbers are persisted under PREF_KEY_THEME_BASE, so renumbering them changes the theme
     * of existing users.
     */
    public static final int THEME_DARK = 0;
    public static final int THEME_LIGHT = 1;

    /**
     * Gets the style resource ID for the current theme. Intended to be used
     * within Activity.onCreate(Bundle) prior to calling super i.e. before a view
     * hierarchy is created.
     * @param context the context used to read the preferences
     * @return the style resource id
     */
    public static int getThemeStyle(Context context) {
        int themeId = getThemeId(context);
        return getThemeStyle(themeId);
    }

    private static int getThemeId(Context context) {
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no theme was ever chosen.
        int themeId = defaults.getInt(PreferenceKeys.PREF_KEY_THEME_BASE, -1);
        return themeId;
    }

    private static int getThemeStyle(int themeId) {
        int styleRes;
        switch (themeId) {
            case THEME_LIGHT:
                styleRes = R.style.Theme_Norverex_Light;
                break;
            case THEME_DARK:
            // Unknown ids, including -1, fall back to the dark style.
            default:
                styleRes = R.style.Theme_Norverex_Dark;
        }

        return styleRes;
    }

    /**
     * Gets the theme attribute based on the current theme.
     * @param themeAttr the theme attribute
     * @param context the context
     * @return the theme attribute value
     */
    public static int getThemeAttr(int themeAttr, Context context) {
        Resources.Theme theme = context.getTheme();
        int attrVal;
        if (theme != null) {
            TypedValue tv = new TypedValue();
            // The boolean return is ignored. If the attribute is missing, tv.data keeps its
            // initial 0. With resolveRefs false, a reference attribute yields the resource id
            // itself.
            theme.resolveAttribute(themeAttr, tv, false);
            attrVal = tv.data;
        } else {
            // Without a theme, the error status drawable id is returned in place of an attribute
            // value.
            attrVal = R.drawable.status_error;
        }

        return attrVal;
    }

    /**
     * Builds a one-entry analytics parameter map keyed by the theme preference key. A never-set
     * preference (-1) is reported apart from an explicit dark choice.
     */
    public static Map<String, String> getFlurryThemeMap(Context context) {
        Map<String, String> ret = new HashMap<String, String>();
        int theme = getThemeId(context);
        String themeString;
        switch (theme) {
            case THEME_DARK:
                themeString = "Dark";
                break;
            case THEME_LIGHT:
                themeString = "Light";
                break;
            default:
                themeString = "Dark (Never changed)";
        }
        ret.put(PreferenceKeys.PREF_KEY_THEME_BASE, themeString);

        return ret;
    }
}
