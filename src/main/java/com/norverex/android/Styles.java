/*
 * Gives short names to the theme, dialog and text-appearance style resources for callers that pick
 * a style by id. The theme ids come in dark and light pairs, one pair for each palette, and the
 * locked and unlocked groups each hold a title, body and caption style.
 */
package com.norverex.android;

/** Resource holder: the theme styles its callers read. */
public final class Styles {
    public static final int defaultDarkStyleResId = R.style.defaultDarkStyleResId;
    public static final int defaultLightStyleResId = R.style.defaultLightStyleResId;
    public static final int m3GrayDarkStyleResId = R.style.m3GrayDarkStyleResId;
    public static final int m3GrayLightStyleResId = R.style.m3GrayLightStyleResId;
    public static final int m3MonochromeDarkStyleResId = R.style.m3MonochromeDarkStyleResId;
    public static final int m3MonochromeLightStyleResId = R.style.m3MonochromeLightStyleResId;
    public static final int m3NewPurpleDarkStyleResId = R.style.m3NewPurpleDarkStyleResId;
    public static final int m3NewPurpleLightStyleResId = R.style.m3NewPurpleLightStyleResId;
    public static final int m3ObsidianDarkStyleResId = R.style.m3ObsidianDarkStyleResId;
    public static final int m3ObsidianLightStyleResId = R.style.m3ObsidianLightStyleResId;
    public static final int m3PilotDarkStyleResId = R.style.m3PilotDarkStyleResId;
    public static final int m3PilotLightStyleResId = R.style.m3PilotLightStyleResId;
    public static final int m3PurpleDarkStyleResId = R.style.m3PurpleDarkStyleResId;
    public static final int m3PurpleLightStyleResId = R.style.m3PurpleLightStyleResId;
    public static final int DIALOG_STYLE = R.style.DIALOG_STYLE;
    public static final int DialogAnimation = R.style.DialogAnimation;
    /**
     * Points at the platform's own dialog animation style, not at one of the app's styles such as
     * DialogAnimation above.
     */
    public static final int dialogWindowAnimation = android.R.style.Animation_Dialog;
    /**
     * Each locked style has an unlocked counterpart with the same role: title, body or caption.
     */
    public static final int lockedTitle = R.style.lockedTitle;
    public static final int lockedBody = R.style.lockedBody;
    public static final int lockedCaption = R.style.lockedCaption;
    public static final int unlockedTitle = R.style.unlockedTitle;
    public static final int unlockedBody = R.style.unlockedBody;
    public static final int unlockedCaption = R.style.unlockedCaption;
}
