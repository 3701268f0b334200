package com.norverex.android;

/**
 * Styleable attribute sets of the app's own views.
 */
public final class StyleableRes {

    public static final int[] HomeTitleWidget = R.styleable.HomeTitleWidget;
    public static final int HomeTitleWidget_title = R.styleable.HomeTitleWidget_title;
    public static final int[] TintDisableableImageView = R.styleable.TintDisableableImageView;
    public static final int TintDisableableImageView_tint = R.styleable.TintDisableableImageView_tint;

    private StyleableRes() {
    }
}
