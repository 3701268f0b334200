/*
 * Names drawable ids, each copied from R.drawable: header action icons in on and off pairs, three
 * theme mode icons, two premium icons and a list divider.
 */
package com.norverex.android;

/**
 * Drawables of the group profile header's actions, on and off (the header binding's names).
 */
public final class DrawableIds {
    /**
     * The second action is the group alerts toggle and the fifth is the favourite toggle.
     */
    public static final int drawableSecondActionOn = R.drawable.group_alerts_on;
    public static final int drawableSecondActionOff = R.drawable.group_alerts_off;
    public static final int drawableFifthActionOn = R.drawable.group_favourite_on;
    public static final int drawableFifthActionOff = R.drawable.group_favourite_off;

    private DrawableIds() {
    }
    public static final int themeSystemIcon = R.drawable.theme_system_icon;
    public static final int themeLightIcon = R.drawable.theme_light_icon;
    public static final int themeDarkIcon = R.drawable.theme_dark_icon;
    /**
     * Same resource as DrawableResources.ic_premium, so both names show
     * R.drawable.premium_active_icon.
     */
    public static final int premiumActiveIcon = R.drawable.premium_active_icon;
    public static final int premiumInactiveIcon = R.drawable.premium_inactive_icon;
    public static final int listDivider = R.drawable.listDivider;
}
