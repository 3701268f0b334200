/*
 * Names drawable ids, each copied from an R.drawable entry: empty and restricted state images, the
 * leaderboard background and divider, lock icons, chat input backgrounds, achievement filter and
 * layout toggles, and a premium icon and a label icon.
 */
package com.norverex.android;

/**
 * Drawable ids.
 */
public final class DrawableResources {

    public static final int empty_state_default_image = R.drawable.empty_state_default_image;
    public static final int pickImageIcon = R.drawable.pick_image_icon;
    public static final int restrictedEmptyIllustration = R.drawable.restricted_empty_illustration;

    public static final int leaderboardBackground = R.drawable.leaderboardBackground;
    public static final int leaderboardDivider = R.drawable.leaderboard_divider;

    public static final int lock_closed_filled = R.drawable.lock_closed_filled;
    public static final int lock_open_outline = R.drawable.lock_open_outline;

    private DrawableResources() {
    }
    public static final int chatInputMe = R.drawable.chat_input_me;
    public static final int chatInputAlert = R.drawable.chat_input_alert;
    public static final int chatInputDefault = R.drawable.chat_input_default;
    /**
     * The left toggle's on icon is achievements_filter_all and its off icon is
     * achievements_filter_unlocked; the right toggle's on icon is achievements_grid and its off
     * icon is achievements_list.
     */
    public static final int leftButtonOnIcon = R.drawable.achievements_filter_all;
    public static final int leftButtonOffIcon = R.drawable.achievements_filter_unlocked;
    public static final int rightButtonOnIcon = R.drawable.achievements_grid;
    public static final int rightButtonOffIcon = R.drawable.achievements_list;
    /**
     * Same id as DrawableIds.premiumActiveIcon.
     */
    public static final int ic_premium = R.drawable.premium_active_icon;
    public static final int labelIcon = R.drawable.label_icon;
}
