/*
 * Gathers the styleable resources of the app's own views so they can read their XML attributes.
 * Each int[] is an attribute set to pass to obtainStyledAttributes, and each int is an index into
 * the TypedArray that call returns for that same set. An index means something only against its
 * own set, so reading one set's array with another set's index gives a different attribute.
 * Prefixed names carry their set's name. Bare names such as icon, title or progressColor do not,
 * so the right-hand side is the only guide to their set.
 */
package com.norverex.android;

/**
 * Styleable attribute sets of the app's own views.
 */
public final class StyleableRes {

    /**
     * Index into UserReputationWidget's set, declared further down; like primaryTextColor,
     * progressBackgroundColor, progressColor and secondaryTextColor, it only applies to a
     * TypedArray obtained with that set.
     */
    public static final int backgroundColor = R.styleable.UserReputationWidget_backgroundColor;
    /**
     * Attribute set for EmptyStateView; the EmptyStateView_ indices that follow read its
     * TypedArray, for example getString(EmptyStateView_title) on the array obtained with this set.
     */
    public static final int[] EmptyStateView = R.styleable.EmptyStateView;
    public static final int EmptyStateView_details = R.styleable.EmptyStateView_details;
    public static final int EmptyStateView_heroImage = R.styleable.EmptyStateView_heroImage;
    public static final int EmptyStateView_showImage = R.styleable.EmptyStateView_showImage;
    public static final int EmptyStateView_showTitle = R.styleable.EmptyStateView_showTitle;
    public static final int EmptyStateView_textColor = R.styleable.EmptyStateView_textColor;
    public static final int EmptyStateView_tintImage = R.styleable.EmptyStateView_tintImage;
    public static final int EmptyStateView_title = R.styleable.EmptyStateView_title;
    public static final int[] HomeTitleWidget = R.styleable.HomeTitleWidget;
    /**
     * HomeTitleWidget's own title index; the bare title further down belongs to ProfileDetailView,
     * so the two are not interchangeable.
     */
    public static final int HomeTitleWidget_title = R.styleable.HomeTitleWidget_title;
    /**
     * The bare indices icon, iconTint, label and labelColor belong to TotalCountView and must be
     * read from a TypedArray obtained with the TotalCountView set.
     */
    public static final int icon = R.styleable.TotalCountView_icon;
    public static final int iconTint = R.styleable.TotalCountView_iconTint;
    public static final int label = R.styleable.TotalCountView_label;
    public static final int labelColor = R.styleable.TotalCountView_labelColor;
    public static final int primaryTextColor = R.styleable.UserReputationWidget_primaryTextColor;
    public static final int progressBackgroundColor = R.styleable.UserReputationWidget_progressBackgroundColor;
    public static final int progressColor = R.styleable.UserReputationWidget_progressColor;
    public static final int secondaryTextColor = R.styleable.UserReputationWidget_secondaryTextColor;
    public static final int[] TintDisableableImageView = R.styleable.TintDisableableImageView;
    public static final int TintDisableableImageView_tint = R.styleable.TintDisableableImageView_tint;
    /**
     * RippleBackground's set; the five RippleBackground_ indices that follow are read from the
     * TypedArray obtained with it.
     */
    public static final int[] RippleBackground = R.styleable.RippleBackground;
    public static final int RippleBackground_rippleColor = R.styleable.RippleBackground_rippleColor;
    public static final int RippleBackground_rippleCount = R.styleable.RippleBackground_rippleCount;
    public static final int RippleBackground_rippleDuration = R.styleable.RippleBackground_rippleDuration;
    public static final int RippleBackground_rippleStrokeWidth = R.styleable.RippleBackground_rippleStrokeWidth;
    public static final int RippleBackground_rippleType = R.styleable.RippleBackground_rippleType;
    public static final int[] TotalCountView = R.styleable.TotalCountView;
    public static final int[] UserReputationWidget = R.styleable.UserReputationWidget;

    /**
     * Private so the class serves only as a holder of constants and cannot be instantiated from
     * outside.
     */
    private StyleableRes() {
    }
    /**
     * ProfileDetailView's set; primaryIcon, title, info and buttonIcon below are its bare-named
     * indices.
     */
    public static final int[] ProfileDetailView = R.styleable.ProfileDetailView;
    public static final int primaryIcon = R.styleable.ProfileDetailView_primaryIcon;
    public static final int title = R.styleable.ProfileDetailView_title;
    public static final int info = R.styleable.ProfileDetailView_info;
    public static final int buttonIcon = R.styleable.ProfileDetailView_buttonIcon;
    public static final int[] ProfileCharmSummaryWidget = R.styleable.ProfileCharmSummaryWidget;
    public static final int charmForegroundColor = R.styleable.ProfileCharmSummaryWidget_charmForegroundColor;
    public static final int charmTitleIcon = R.styleable.ProfileCharmSummaryWidget_charmTitleIcon;
    public static final int charmTitle = R.styleable.ProfileCharmSummaryWidget_charmTitle;
    public static final int charmValue = R.styleable.ProfileCharmSummaryWidget_charmValue;
    public static final int charmValueTextSize = R.styleable.ProfileCharmSummaryWidget_charmValueTextSize;
    public static final int[] BalanceWidget = R.styleable.BalanceWidget;
    public static final int BalanceWidget_credit = R.styleable.BalanceWidget_credit;
    public static final int[] NewsFeedWidget = R.styleable.NewsFeedWidget;
    public static final int NewsFeedWidget_count = R.styleable.NewsFeedWidget_count;
    /**
     * Declared ahead of its set InfoPreference; declaration order does not matter for these
     * constants, only the pairing of set and index.
     */
    public static final int InfoPreference_highlighted = R.styleable.InfoPreference_highlighted;
    public static final int[] InfoPreference = R.styleable.InfoPreference;
    public static final int[] TrendWidget = R.styleable.TrendWidget;
    public static final int TrendWidget_showLabels = R.styleable.TrendWidget_showLabels;
    /**
     * StoreItemView's set under a lower-camel name; its indices rename the resource's storeItemX
     * attributes to storeItemViewX, such as storeItemViewPrice for StoreItemView_storeItemPrice.
     */
    public static final int[] storeItemView = R.styleable.StoreItemView;
    public static final int storeItemViewEnabled = R.styleable.StoreItemView_storeItemEnabled;
    public static final int storeItemViewLocked = R.styleable.StoreItemView_storeItemLocked;
    public static final int storeItemViewImageSize = R.styleable.StoreItemView_storeItemImageSize;
    public static final int storeItemViewImage = R.styleable.StoreItemView_storeItemImage;
    public static final int storeItemViewImageTint = R.styleable.StoreItemView_storeItemImageTint;
    public static final int storeItemViewText = R.styleable.StoreItemView_storeItemText;
    public static final int storeItemViewTextColor = R.styleable.StoreItemView_storeItemTextColor;
    public static final int storeItemViewPrice = R.styleable.StoreItemView_storeItemPrice;
    public static final int[] StarburstView = R.styleable.StarburstView;
    public static final int StarburstView_anchorViewId = R.styleable.StarburstView_anchorViewId;
    public static final int StarburstView_rayColor = R.styleable.StarburstView_rayColor;
    public static final int StarburstView_clockwise = R.styleable.StarburstView_clockwise;
    /**
     * TitleView's set; titleViewTitle, subtitle, button, titleViewButtonIcon, horizontalPadding
     * and background are its indices.
     */
    public static final int[] TitleView = R.styleable.TitleView;
    public static final int titleViewTitle = R.styleable.TitleView_titleViewTitle;
    public static final int subtitle = R.styleable.TitleView_subtitle;
    public static final int button = R.styleable.TitleView_button;
    public static final int titleViewButtonIcon = R.styleable.TitleView_titleViewButtonIcon;
    public static final int horizontalPadding = R.styleable.TitleView_horizontalPadding;
    /**
     * Index of the platform android:background attribute within TitleView's set; like the other
     * TitleView indices it only applies to a TypedArray obtained with TitleView.
     */
    public static final int background = R.styleable.TitleView_android_background;
    public static final int[] PushToTalkButton = R.styleable.PushToTalkButton;
    public static final int PushToTalkButton_orientation = R.styleable.PushToTalkButton_orientation;
    /**
     * MicVisualizerView's set; its base, low and high colours and its audioLevel are read with the
     * MicVisualizerView_ indices that follow.
     */
    public static final int[] MicVisualizerView = R.styleable.MicVisualizerView;
    public static final int MicVisualizerView_baseColor = R.styleable.MicVisualizerView_baseColor;
    public static final int MicVisualizerView_lowColor = R.styleable.MicVisualizerView_lowColor;
    public static final int MicVisualizerView_highColor = R.styleable.MicVisualizerView_highColor;
    public static final int MicVisualizerView_audioLevel = R.styleable.MicVisualizerView_audioLevel;
}
