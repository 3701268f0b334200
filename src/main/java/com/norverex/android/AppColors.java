package com.norverex.android;

/**
 * Colours of the gui kit.
 */
public final class AppColors {

    public static final int ACTIVE_COLOR = R.color.blacklistUrlActive;
    public static final int DISABLED_COLOR = R.color.blacklistUrlDisabled;
    public static final int colorPaletteBorder = R.color.colorPaletteBorder;
    public static final int liveEvent = R.color.liveEvent;
    public static final int rippleColor = R.color.rippleColor;

    private AppColors() {
    }
    public static final int verifiedTint = R.color.verifiedTint;
    public static final int premiumTint = R.color.premiumTint;
    public static final int liveNowText = R.color.liveNowText;
    public static final int highlightedIconColor = R.color.highlighted_icon_color;
}
