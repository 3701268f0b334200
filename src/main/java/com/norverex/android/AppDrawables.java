/*
 * Every constant is an R.integer id rather than a drawable, so its number comes from
 * Resources.getInteger at run time and is not the id itself.
 */
package com.norverex.android;

/**
 * Integer resources (durations and bounds) read through this holder.
 */
public final class AppDrawables {

    public static final int animationDuration = R.integer.animationDuration;
    public static final int defaultAnimDuration = R.integer.defaultAnimDuration;
    public static final int tip_ticker_hide_duration = R.integer.tip_ticker_hide_duration;
    public static final int tip_ticker_item_lifetime = R.integer.tip_ticker_item_lifetime;
    public static final int tip_ticker_scroll_duration = R.integer.tip_ticker_scroll_duration;
    public static final int unavailableAnimationDuration = R.integer.unavailableAnimationDuration;
    public static final int unavailableProgressMax = R.integer.unavailableProgressMax;
    /**
     * appVersion, VERSION_CODE and version_code are three separate integer resources, and changing
     * one leaves the other two as they are.
     */
    public static final int appVersion = R.integer.appVersion;

    private AppDrawables() {
    }
    public static final int VERSION_CODE = R.integer.VERSION_CODE;
    public static final int version_code = R.integer.version_code;
    /**
     * These two map camel-case names onto the snake-case resources chat_bar_animation_duration and
     * group_details_delay.
     */
    public static final int chatBarAnimationDuration = R.integer.chat_bar_animation_duration;
    public static final int groupDetailsDelay = R.integer.group_details_delay;
}
