/*
 * Names the gui kit's dimension resources; each constant is an R.dimen id that Resources turns
 * into pixels for the current density. getDimension gives a float, getDimensionPixelSize rounds
 * and makes any non-zero value at least one pixel, and getDimensionPixelOffset truncates.
 */
package com.norverex.android;

/**
 * Dimensions of the gui kit.
 */
public final class DimenResources {

    public static final int backgroundCornerRadius = R.dimen.backgroundCornerRadius;
    public static final int dropTargetOffset = R.dimen.dropTargetOffset;
    public static final int empty_state_padding = R.dimen.empty_state_padding;
    public static final int expandedWidth = R.dimen.expandedWidth;
    public static final int handleSpacing = R.dimen.handleSpacing;
    public static final int itemSpacing = R.dimen.itemSpacing;
    public static final int maxItemWidth = R.dimen.maxItemWidth;
    public static final int profileDetailHeight = R.dimen.profileDetailHeight;
    public static final int profileDetailPadding = R.dimen.profileDetailPadding;
    public static final int rippleStrokeWidth = R.dimen.rippleStrokeWidth;
    /**
     * This is a dimension, separate from the bool split_pane_enabled in AppBools, and the two
     * resources are set independently.
     */
    public static final int split_pane_min_width = R.dimen.split_pane_min_width;
    public static final int tickerRowPaddingBottom = R.dimen.tickerRowPaddingBottom;
    public static final int tickerRowPaddingTop = R.dimen.tickerRowPaddingTop;
    public static final int tickerSeparatorPaddingHorizontal = R.dimen.tickerSeparatorPaddingHorizontal;
    public static final int tickerSeparatorPaddingVertical = R.dimen.tickerSeparatorPaddingVertical;
    public static final int tickerTextSize = R.dimen.tickerTextSize;
    public static final int tip_ticker_scroll_step = R.dimen.tip_ticker_scroll_step;
    public static final int tip_size = R.dimen.tip_size;
    public static final int titleHorizontalPadding = R.dimen.titleHorizontalPadding;
    public static final int titleMinHeight = R.dimen.titleMinHeight;
    public static final int titleVerticalPadding = R.dimen.titleVerticalPadding;
    /**
     * There are three separate waveform end margins, waveformEndMargin, waveformEndMarginExtra and
     * waveformPlaybackEndMargin, each with its own resource, so changing one leaves the others
     * unchanged.
     */
    public static final int waveformEndMargin = R.dimen.waveformEndMargin;
    public static final int waveformEndMarginExtra = R.dimen.waveformEndMarginExtra;
    public static final int waveformPlaybackEndMargin = R.dimen.waveformPlaybackEndMargin;
    /**
     * wallpaperHeight and wallpaperWidth are separate resources, so a change to one neither alters
     * the other nor keeps any ratio between them.
     */
    public static final int wallpaperHeight = R.dimen.wallpaperHeight;
    public static final int wallpaperWidth = R.dimen.wallpaperWidth;

    private DimenResources() {
    }
    public static final int accountListSpacing = R.dimen.accountListSpacing;
    public static final int avatar_dialog_inset = R.dimen.avatar_dialog_inset;
    public static final int productTableHeight = R.dimen.productTableHeight;
    public static final int iconPadding = R.dimen.iconPadding;
    /**
     * previewWidth and previewHeight are two separate resources.
     */
    public static final int previewWidth = R.dimen.previewWidth;
    public static final int previewHeight = R.dimen.previewHeight;
    /**
     * Maps the camel-case name onto the snake-case resource chat_bar_min_height.
     */
    public static final int chatBarMinHeight = R.dimen.chat_bar_min_height;
    public static final int leaderboardTitleMarginTop = R.dimen.leaderboardTitleMarginTop;
    public static final int leaderboardTitleMarginBottom = R.dimen.leaderboardTitleMarginBottom;
    public static final int eventAvatarWidth = R.dimen.eventAvatarWidth;
    public static final int eventAvatarHeight = R.dimen.eventAvatarHeight;
    public static final int eventHeaderMinHeight = R.dimen.eventHeaderMinHeight;
    public static final int sectionPadding = R.dimen.sectionPadding;
    public static final int charm_column_width = R.dimen.charm_column_width;
    /**
     * gridItemWidth below reads the same resource, R.dimen.achievementItemWidth, so the two widths
     * can never differ.
     */
    public static final int achievementItemWidth = R.dimen.achievementItemWidth;
    public static final int gridItemWidth = R.dimen.achievementItemWidth;
    public static final int achievementDividerInset = R.dimen.achievementDividerInset;
    /**
     * There are three size steps, small, medium and large, each a separate resource; nothing here
     * ensures that small is below medium or medium below large.
     */
    public static final int pageItemMaxSizeSmall = R.dimen.pageItemMaxSizeSmall;
    public static final int pageItemMaxSizeMedium = R.dimen.pageItemMaxSizeMedium;
    public static final int pageItemMaxSizeLarge = R.dimen.pageItemMaxSizeLarge;
}
