package com.norverex.android;

/**
 * Drawable ids.
 */
public final class DrawableResources {

    public static final int empty_state_default_image = R.drawable.empty_state_default_image;
    public static final int pickImageIcon = R.drawable.pick_image_icon;
    public static final int restrictedEmptyIllustration = R.drawable.restricted_empty_illustration;

    private DrawableResources() {
    }
}
