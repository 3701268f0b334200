/*
 * These are framework and Material theme attribute ids, not colours; each resolves against the
 * current theme, so its result changes with the theme.
 */
package com.norverex.android;

/** Resource holder: the theme attributes its callers read. */
public final class AttrIds {
    public static final int TEXT_PRIMARY = android.R.attr.textColorPrimary;
    public static final int TEXT_SECONDARY = android.R.attr.textColorSecondary;
    public static final int TEXT_TERTIARY = android.R.attr.textColorTertiary;
    public static final int COLOR_SECONDARY = com.google.android.material.R.attr.colorSecondary;
}
