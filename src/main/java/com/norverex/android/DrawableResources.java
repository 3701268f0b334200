package com.norverex.android;

/**
 * Drawable ids.
 */
public final class DrawableResources {

    public static final int empty_state_default_image = R.drawable.empty_state_default_image;

    private DrawableResources() {
    }
}
