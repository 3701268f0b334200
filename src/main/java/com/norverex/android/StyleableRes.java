package com.norverex.android;

/**
 * Styleable attribute sets of the app's own views.
 */
public final class StyleableRes {

    public static final int[] HomeTitleWidget = R.styleable.HomeTitleWidget;
    public static final int HomeTitleWidget_title = R.styleable.HomeTitleWidget_title;
    public static final int[] TintDisableableImageView = R.styleable.TintDisableableImageView;
    public static final int TintDisableableImageView_tint = R.styleable.TintDisableableImageView_tint;
    public static final int[] RippleBackground = R.styleable.RippleBackground;
    public static final int RippleBackground_rippleColor = R.styleable.RippleBackground_rippleColor;
    public static final int RippleBackground_rippleCount = R.styleable.RippleBackground_rippleCount;
    public static final int RippleBackground_rippleDuration = R.styleable.RippleBackground_rippleDuration;
    public static final int RippleBackground_rippleStrokeWidth = R.styleable.RippleBackground_rippleStrokeWidth;
    public static final int RippleBackground_rippleType = R.styleable.RippleBackground_rippleType;

    private StyleableRes() {
    }
}
