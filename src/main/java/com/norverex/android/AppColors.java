/*
 * Each constant is an R.color id, not a colour value, so it must still be resolved through the
 * resources to get an ARGB int.
 */
package com.norverex.android;

/**
 * Colours of the gui kit.
 */
public final class AppColors {

    /**
     * ACTIVE_COLOR and DISABLED_COLOR are the blacklist URL colours, R.color.blacklistUrlActive
     * and R.color.blacklistUrlDisabled.
     */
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
    /**
     * Five numbered achievement level colours run from achievementLevel1 to achievementLevel5, and
     * achievementSpecial stands apart from that sequence.
     */
    public static final int achievementLevel1 = R.color.achievementLevel1;
    public static final int achievementLevel2 = R.color.achievementLevel2;
    public static final int achievementLevel3 = R.color.achievementLevel3;
    public static final int achievementLevel4 = R.color.achievementLevel4;
    public static final int achievementLevel5 = R.color.achievementLevel5;
    public static final int achievementSpecial = R.color.achievementSpecial;
    public static final int defaultRayColor = R.color.defaultRayColor;
}
