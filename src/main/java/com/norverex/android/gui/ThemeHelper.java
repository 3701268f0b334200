/*
 * Keeps a fixed table of app themes and answers lookups against it; each entry pairs a style
 * resource, a brightness, a display name, a color set and a counterpart of the opposite
 * brightness. The chosen theme id and theme mode are stored as integers in the default
 * SharedPreferences by saveTheme and read back by getSavedTheme. On reading, unset or unregistered
 * ids fall back to the default dark theme, and the counterpart is swapped in when the mode asks
 * for the other brightness. Lookups of ids missing from the table mostly fall back to the default
 * theme, but getThemeColor throws instead.
 */
package com.norverex.android.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.norverex.android.ResourceIds;
import com.norverex.android.Styles;
import com.norverex.android.preferences.PreferenceHelper;
import com.norverex.android.ui.theme.WolfColorSchemes;
import com.norverex.android.ui.theme.WolfThemeColor;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ThemeHelper {
    private static final String logTag = "c";
    /**
     * defaultTheme is both the fallback for missing or unregistered ids and the key under which
     * the default dark entry is stored.
     */
    public static final ThemeId defaultTheme = ThemeId.DEFAULT_DARK;
    public static final ThemeMode defaultThemeMode = ThemeMode.DARK;
    /**
     * Filled once in the static block below and only read afterwards; each map key equals its
     * entry's theme field because every put reuses the same id variable for both.
     */
    private static final Map<ThemeId, ThemeInfo> themes = new HashMap<>();

    static {
        // Fourteen entries in seven light/dark pairs, each naming the other as its counterpart.
        // The deprecated ids and WOLF_LIGHT/WOLF_DARK get no entry, so looking them up falls back
        // to the default or, in getThemeColor, throws. The entries built with a trailing true are
        // hidden from getSelectableThemes.
        ThemeId id = ThemeId.DEFAULT_LIGHT;
        themes.put(id, new ThemeInfo(id, Brightness.LIGHT, "default",
                Styles.defaultLightStyleResId, defaultTheme, WolfThemeColor.Companion.getDefaultTheme()
        ));

        // Uses defaultTheme rather than the literal DEFAULT_DARK, so changing defaultTheme moves
        // both this entry's key and the DEFAULT_LIGHT counterpart together.
        id = defaultTheme;
        themes.put(id, new ThemeInfo(id, Brightness.DARK, "default dark",
                Styles.defaultDarkStyleResId, ThemeId.DEFAULT_LIGHT, WolfThemeColor.Companion.getDefaultTheme()
        ));

        id = ThemeId.WOLF_M3_GRAY_DARK;
        themes.put(id, new ThemeInfo(id, Brightness.DARK, "m3 gray dark",
                Styles.m3GrayDarkStyleResId, ThemeId.WOLF_M3_GRAY_LIGHT,
                WolfThemeColor.Companion.getExpressiveTheme()
        ));

        id = ThemeId.WOLF_M3_GRAY_LIGHT;
        themes.put(id, new ThemeInfo(id, Brightness.LIGHT, "m3 gray light",
                Styles.m3GrayLightStyleResId, ThemeId.WOLF_M3_GRAY_DARK,
                WolfThemeColor.Companion.getExpressiveTheme()
        ));

        id = ThemeId.WOLF_M3_PURPLE_DARK;
        themes.put(id, new ThemeInfo(id, Brightness.DARK, "m3 purple dark",
                Styles.m3PurpleDarkStyleResId, ThemeId.WOLF_M3_PURPLE_LIGHT,
                WolfThemeColor.Companion.getStandardTheme()
        ));

        id = ThemeId.WOLF_M3_PURPLE_LIGHT;
        themes.put(id, new ThemeInfo(id, Brightness.LIGHT, "m3 purple light",
                Styles.m3PurpleLightStyleResId, ThemeId.WOLF_M3_PURPLE_DARK,
                WolfThemeColor.Companion.getStandardTheme()
        ));

        id = ThemeId.WOLF_M3_MONOCHROME_DARK;
        themes.put(id, new ThemeInfo(id, Brightness.DARK, "m3 monochrome dark",
                Styles.m3MonochromeDarkStyleResId, ThemeId.WOLF_M3_MONOCHROME_LIGHT,
                WolfColorSchemes.INSTANCE.getLightColors(), true
        ));

        id = ThemeId.WOLF_M3_MONOCHROME_LIGHT;
        themes.put(id, new ThemeInfo(id, Brightness.LIGHT, "m3 monochrome light",
                Styles.m3MonochromeLightStyleResId, ThemeId.WOLF_M3_MONOCHROME_DARK,
                WolfColorSchemes.INSTANCE.getLightColors(), true
        ));

        id = ThemeId.WOLF_M3_OBSIDIAN_DARK;
        themes.put(id, new ThemeInfo(id, Brightness.DARK, "m3 obsidian dark",
                Styles.m3ObsidianDarkStyleResId, ThemeId.WOLF_M3_OBSIDIAN_LIGHT,
                WolfColorSchemes.INSTANCE.getDarkColors(), true
        ));

        id = ThemeId.WOLF_M3_OBSIDIAN_LIGHT;
        themes.put(id, new ThemeInfo(id, Brightness.LIGHT, "m3 obsidian light",
                Styles.m3ObsidianLightStyleResId,  ThemeId.WOLF_M3_OBSIDIAN_DARK,
                WolfColorSchemes.INSTANCE.getDarkColors(), true
        ));

        id = ThemeId.WOLF_M3_NEW_PURPLE_DARK;
        themes.put(id, new ThemeInfo(id, Brightness.DARK, "m3 new purple dark",
                Styles.m3NewPurpleDarkStyleResId, ThemeId.WOLF_M3_NEW_PURPLE_LIGHT,
                WolfColorSchemes.INSTANCE.getMediumContrastLightColors()
        ));

        id = ThemeId.WOLF_M3_NEW_PURPLE_LIGHT;
        themes.put(id, new ThemeInfo(id, Brightness.LIGHT, "m3 new purple light",
                Styles.m3NewPurpleLightStyleResId, ThemeId.WOLF_M3_NEW_PURPLE_DARK,
                WolfColorSchemes.INSTANCE.getMediumContrastLightColors()
        ));

        id = ThemeId.WOLF_M3_PILOT_DARK;
        themes.put(id, new ThemeInfo(id, Brightness.DARK, "m3 beta 2.0 dark",
                Styles.m3PilotDarkStyleResId, ThemeId.WOLF_M3_PILOT_LIGHT,
                WolfColorSchemes.INSTANCE.getMediumContrastDarkColors()
        ));

        id = ThemeId.WOLF_M3_PILOT_LIGHT;
        themes.put(id, new ThemeInfo(id, Brightness.LIGHT, "m3 beta 2.0 light",
                Styles.m3PilotLightStyleResId, ThemeId.WOLF_M3_PILOT_DARK,
                WolfColorSchemes.INSTANCE.getMediumContrastDarkColors()
        ));
    }

    public enum Brightness {
        DARK, LIGHT
    }

    /**
     * Persistence goes through the int id, never the ordinal: saveTheme writes it, and of()
     * returns the first constant whose id matches, so a duplicated number would make the later
     * constant unreachable.
     */
    public enum ThemeId {
        // The content of theme values cannot be modified. Keep the existing values to keep the ID of the themes consistent!
        // Add new theme IDs for every new theme and keep the existing ones if they become deprecated
        DEFAULT_LIGHT(0), DEFAULT_DARK(1),
        @Deprecated CHERISHED(2), @Deprecated FRESH(3), @Deprecated ICECREAM(4), @Deprecated MIDNIGHT(5), @Deprecated RETRO(6),
        @Deprecated NEUTRAL(7), @Deprecated CHOCOLATE(8), @Deprecated CHERRY(9), @Deprecated GOLD(10), @Deprecated NORVEREX(11),  @Deprecated ROSE(12),
        @Deprecated PUMPKIN(13), @Deprecated FOREST(14),  @Deprecated NEPTUNE(15),
        @Deprecated TEAL_LIGHT(16), @Deprecated TEAL_DARK(17),  @Deprecated BLUE_LIGHT(18), @Deprecated BLUE_DARK(19),
        @Deprecated GREEN_LIGHT(20), @Deprecated GREEN_DARK(21), @Deprecated NEUTRAL_LIGHT(22), @Deprecated NEUTRAL_DARK(23),
        @Deprecated SALMON_LIGHT(24), @Deprecated SALMON_DARK(25), @Deprecated VIOLET_LIGHT(26), @Deprecated VIOLET_DARK(27),
        @Deprecated PINK_LIGHT(28), @Deprecated PINK_DARK(29), @Deprecated YELLOW_LIGHT(30), @Deprecated YELLOW_DARK(31), @Deprecated GOLD_LIGHT(32),
        @Deprecated GOLD_DARK(33),  @Deprecated EXPLORERS_LIGHT(34), @Deprecated EXPLORERS_DARK(35), WOLF_LIGHT(36), WOLF_DARK(37),
        WOLF_M3_GRAY_DARK(38),
        WOLF_M3_GRAY_LIGHT(39),
        WOLF_M3_PURPLE_DARK(40),
        WOLF_M3_PURPLE_LIGHT(41),
        WOLF_M3_MONOCHROME_DARK(42),
        WOLF_M3_MONOCHROME_LIGHT(43),
        WOLF_M3_OBSIDIAN_DARK(44),
        WOLF_M3_OBSIDIAN_LIGHT(45),
        WOLF_M3_NEW_PURPLE_DARK(46),
        WOLF_M3_NEW_PURPLE_LIGHT(47),
        WOLF_M3_PILOT_DARK(48),
        WOLF_M3_PILOT_LIGHT(49);

        public final int id;

        ThemeId(int id) {
            this.id = id;
        }

        // Returns null for unknown ids.
        public static ThemeId of(int id) {
            // Linear scan over all constants; getSavedTheme passes -1 when no theme is stored,
            // which matches nothing and yields null.
            for (ThemeId ce : values()) {
                if (ce.id == id) return ce;
            }
            return null;
        }
    }

    public enum ThemeMode {
        // The content of theme mode values cannot be modified. Keep the existing values to keep the ID of the modes consistent!
        // Add new IDs for every new mode and keep the existing ones if they become deprecated
        DARK(0), LIGHT(1), SYSTEM(2);

        public final int id;

        ThemeMode(int id) {
            this.id = id;
        }

        // Never returns null. Unknown ids will return the default mode.
        public static ThemeMode of(int id) {
            // For example, the unset preference value -1 matches no constant and yields DARK.
            for (ThemeMode ce : values()) {
                if (ce.id == id) return ce;
            }
            return defaultThemeMode;
        }

        public static ThemeMode fromPrefValue(String prefValue) {
            // A non-numeric string, including null since Integer.parseInt throws
            // NumberFormatException for it, is logged as fatal and mapped to DARK; a numeric but
            // unknown value goes through of() and also becomes DARK, without a log.
            try {
                return of(Integer.parseInt(prefValue));
            } catch (NumberFormatException nfe) {
                Logger.fatal(getLogTag(), "Bad ThemeMode value: " + prefValue);
                return defaultThemeMode;
            }
        }

        public String toPrefValue() {
            return String.valueOf(id);
        }

        public ThemeMode next() {
            // Cycles DARK(0) to LIGHT(1) to SYSTEM(2) and back to DARK because (2 + 1) % 3 is 0;
            // this relies on the ids being exactly 0 to values().length - 1, otherwise of() hands
            // back the default mode.
            int len = values().length;
            return of((id + 1) % len);
        }

    }

    public static class ThemeInfo {
        public final ThemeId theme;
        public final Brightness brightness;
        // The displayed representation of the theme.
        public final String name;
        /**
         * Package-private; code in other packages reaches the style only through getThemeResId,
         * getThemeResIdForMode or getDefaultThemeResId.
         */
        final int styleResId;
        /**
         * Id of the theme with the opposite brightness; resolveEffectiveTheme and
         * getThemeResIdForMode switch to it when the mode does not match this entry's brightness.
         */
        final ThemeId counterpart;

        public final WolfThemeColor colors;

        /**
         * True removes the theme from getSelectableThemes only; it can still be saved, loaded and
         * resolved by id.
         */
        final boolean hidden;

        ThemeInfo(ThemeId theme, Brightness brightness, String name, int styleResId, ThemeId counterpart, WolfThemeColor colors, boolean hidden) {
            this.theme = theme;
            this.brightness = brightness;
            this.name = name;
            this.styleResId = styleResId;
            this.counterpart = counterpart;
            this.colors = colors;
            this.hidden = hidden;
        }

        ThemeInfo(ThemeId theme, Brightness brightness, String name, int styleResId, ThemeId counterpart, WolfThemeColor colors) {
            this(theme, brightness, name, styleResId, counterpart, colors, false);
        }

        public String getDisplayName(Context context) {
            // The name shown to users is read from the theme's style through a themed context, not
            // taken from the name field.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, styleResId);
            return UiHelper.getThemeText(ResourceIds.themeDisplayName, themedContext);
        }

        public boolean isAvailable() {
            return true;
        }
    }

    static String getLogTag() {
        return logTag;
    }

    // This method lookups attribute data from a specific theme.
    public static int getThemeColor(ThemeId themeId, int themeAttributeName, Context context) {
        // Unlike the other lookups, this one throws IllegalArgumentException for an id with no
        // table entry, such as any deprecated id.
        ThemeInfo themeInfo = themes.get(themeId);
        if (themeInfo == null) {
            throw new IllegalArgumentException("Have you add the theme to THEMES: " + themeId + "?");
        }
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeInfo.styleResId);
        // Attributes are read straight from the style resource; getColor returns 0 when the style
        // does not define the attribute, and the TypedArray is recycled only after the value has
        // been copied out.
        TypedArray themedAttributes = themedContext.obtainStyledAttributes(themeInfo.styleResId, new int[]{themeAttributeName});
        int color = themedAttributes.getColor(0, 0);
        themedAttributes.recycle();
        return color;
    }

    public static ThemeId getSavedTheme(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both preferences default to -1 when absent, which ThemeId.of turns into null and so into
        // defaultTheme.
        int id = sharedPrefs.getInt(PreferenceHelper.getUserPrefKey2("baseThemePref"), -1);
        ThemeId themeId = ThemeId.of(id);
        if (themeId == null) {
            Logger.debug(logTag, "Theme not set.");
            themeId = defaultTheme;
        } else {
            ThemeInfo themeInfo = themes.get(themeId);
            if (themeInfo == null) {
                Logger.debug(logTag, "Theme not exist: " + themeId);
                themeId = defaultTheme;
            } else if (!themeInfo.isAvailable()) {
                themeId = defaultTheme;
            }
        }

        // The mode read here is not stored back; it only decides whether the returned id is the
        // saved theme or its counterpart. For example, a saved DEFAULT_LIGHT with mode DARK comes
        // back as DEFAULT_DARK on Android Q and later.
        id = sharedPrefs.getInt(PreferenceHelper.getUserPrefKey2("themeModePref"), -1);
        ThemeMode themeMode = ThemeMode.of(id);

        themeId = resolveEffectiveTheme(context, themeId, themeMode);
        return themeId;
    }

    public static ThemeMode getSavedThemeMode(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the stored mode as is, so SYSTEM stays SYSTEM here; only resolveEffectiveTheme
        // turns it into light or dark.
        int id = sharedPrefs.getInt(PreferenceHelper.getUserPrefKey2("themeModePref"), -1);
        return ThemeMode.of(id);
    }

    public static WolfThemeColor getThemeColors(Context context) {
        // The colors belong to the effective theme, so they can come from the counterpart of the
        // saved theme when the mode calls for it.
        return getThemeInfo(getSavedTheme(context)).colors;
    }

    public static ThemeInfo getDefaultThemeInfo() {
        return themes.get(defaultTheme);
    }

    public static int getDefaultThemeResId() {
        return getResIdForTheme(defaultTheme);
    }

    public static ThemeInfo getCounterpartTheme(ThemeId themeId) {
        // An id without a table entry yields the default theme itself, not the default theme's
        // counterpart.
        ThemeInfo themeInfo = themes.get(themeId);
        if (themeInfo == null) {
            return getDefaultThemeInfo();
        }
        ThemeInfo counterpartThemeInfo = themes.get(themeInfo.counterpart);
        if (counterpartThemeInfo == null) {
            counterpartThemeInfo = getDefaultThemeInfo();
        }

        return counterpartThemeInfo;
    }

    @NonNull
    public static ThemeInfo getThemeInfo(ThemeId themeId) {
        ThemeInfo themeInfo = themes.get(themeId);
        if (themeInfo == null) {
            themeInfo = getDefaultThemeInfo();
        }
        return themeInfo;
    }

    @SuppressLint("SwitchIntDef")
    private static ThemeMode getSystemThemeMode(Context context) {
        // The night bits of uiMode give yes or no; an undefined night mode falls back to the
        // default mode, DARK.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch(mode) {
            case Configuration.UI_MODE_NIGHT_NO:
                return ThemeMode.LIGHT;
            case Configuration.UI_MODE_NIGHT_YES:
                return ThemeMode.DARK;
            default:
                return defaultThemeMode;
        }
    }

    public static int resolveAttributeValue(final int attributeResId, Context context) {
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            final TypedValue value = new TypedValue();
            // With resolveRefs false, a reference attribute leaves its resource id in data rather
            // than the final value; with no theme the method returns 0.
            theme.resolveAttribute(attributeResId, value, false);
            return value.data;
        }
        return 0;
    }

    public static TypedValue resolveAttribute(final int attributeResId, final boolean resolveRefs, Context context) {
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            final TypedValue value = new TypedValue();
            theme.resolveAttribute(attributeResId, value, resolveRefs);
            return value;
        }
        return null;
    }

    public static int resolveThemeAttribute(final int attributeResId, Context context) {
        // References are followed to the final value; -1 is returned when the context has no
        // theme.
        TypedValue value = resolveAttribute(attributeResId, true, context);
        return value != null ? value.data : -1;
    }

    // From Android Q on, the chosen theme is replaced with its counterpart when its brightness does not match the theme mode
    @SuppressLint("WrongConstant")
    public static ThemeId resolveEffectiveTheme(Context context, ThemeId themeId, ThemeMode themeMode) {
        // Below Android Q the id is returned unchanged whatever the mode. An unregistered id is
        // compared using the default dark entry: with mode LIGHT that yields DEFAULT_LIGHT, while
        // with mode DARK the unregistered id is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThemeInfo themeInfo = themes.get(themeId);
            if (themeInfo == null) {
                themeInfo = getDefaultThemeInfo();
            }

            if (themeMode == ThemeMode.SYSTEM) {
                // SYSTEM is turned into LIGHT or DARK from the device's night mode before the
                // brightness comparison.
                themeMode = getSystemThemeMode(context);
            }

            // Ensure that the counterpart theme is not Dark when the mode is light or the other way around
            if ((themeMode == ThemeMode.LIGHT && themeInfo.brightness != Brightness.LIGHT) ||
                    (themeMode == ThemeMode.DARK && themeInfo.brightness != Brightness.DARK)) {
                themeId = themeInfo.counterpart;
            }
        }

        return themeId;
    }

    public static String getThemeName(ThemeId themeId) {
        ThemeInfo themeInfo = themes.get(themeId);
        if (themeInfo == null) {
            // Locale.UK fixes the number formatting regardless of the device locale; for example
            // CHERISHED, which has no entry, gives "Unknown theme: 2".
            return String.format(Locale.UK, "Unknown theme: %d", themeId.id);
        }
        return themeInfo.name;
    }

    public static int getThemeResId(Context context) {
        return getResIdForTheme(getSavedTheme(context));
    }

    private static int getResIdForTheme(ThemeId themeId) {
        ThemeInfo themeInfo = themes.get(themeId);
        if (themeInfo == null) {
            themeInfo = getDefaultThemeInfo();
        }
        return themeInfo.styleResId;
    }

    public static int getThemeResIdForMode(Context context, ThemeMode mode) {
        // Starts from the already resolved saved theme. Unlike resolveEffectiveTheme, it applies
        // on every Android version and leaves SYSTEM unmapped, so mode SYSTEM keeps the current
        // style.
        ThemeId currentTheme = getSavedTheme(context);
        ThemeInfo themeInfo = themes.get(currentTheme);
        if (themeInfo == null) {
            themeInfo = getDefaultThemeInfo();
        }

        ThemeId counterpart;
        // For example, a current WOLF_M3_GRAY_DARK with mode LIGHT switches to WOLF_M3_GRAY_LIGHT;
        // if the counterpart had no entry, the current theme's style would be returned.
        if ((mode == ThemeMode.LIGHT && themeInfo.brightness != Brightness.LIGHT) ||
                (mode == ThemeMode.DARK && themeInfo.brightness != Brightness.DARK)) {
            counterpart = themeInfo.counterpart;
        } else {
            counterpart = currentTheme;
        }

        ThemeInfo counterPartInfo = themes.get(counterpart);
        if (counterPartInfo != null) {
            return counterPartInfo.styleResId;
        }
        return themeInfo.styleResId;
    }

    public static Brightness getThemeBrightness(Context context) {
        return getBrightnessForTheme(getSavedTheme(context));
    }

    private static Brightness getBrightnessForTheme(ThemeId themeId) {
        ThemeInfo themeInfo = themes.get(themeId);
        if (themeInfo == null) {
            themeInfo = getDefaultThemeInfo();
        }
        return themeInfo.brightness;
    }

    public static List<ThemeInfo> getSelectableThemes() {
        // HashMap iteration order is unspecified, so the list order is not guaranteed. The four
        // hidden monochrome and obsidian themes are left out, giving ten entries in a new list on
        // each call.
        return themes.values().stream().filter(themeInfo -> isSelectable(themeInfo))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static boolean isSelectable(ThemeInfo themeInfo) {
        return !themeInfo.hidden;
    }

    public static void saveTheme(Context context, ThemeId theme, ThemeMode mode) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = sharedPrefs.edit();
        // The chosen theme is stored as given, not the effective one, so a later mode change can
        // still swap it for its counterpart.
        prefEditor.putInt(PreferenceHelper.getUserPrefKey2("baseThemePref"), theme.id);
        prefEditor.apply();

        // Two separate editors and apply() calls write the theme and then the mode; apply updates
        // the in-memory preferences at once and writes to disk in the background.
        saveThemeMode(context, mode);
    }

    private static void saveThemeMode(Context context, ThemeMode mode) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = sharedPrefs.edit();
        prefEditor.putInt(PreferenceHelper.getUserPrefKey2("themeModePref"), mode.id);
        prefEditor.apply();
    }
}
