/*
 * Gives the app's view animations names of their own; every constant is copied from an R.anim id,
 * and several names hold the same id.
 */
package com.norverex.android;

/**
 * View animations.
 */
public final class AnimRes {

    public static final int ANIM_CROSS_FADE = R.anim.cross_fade;
    public static final int avatarFadeIn = R.anim.avatar_fade_in;
    public static final int countAppear = R.anim.count_appear;
    /**
     * Same id as fade_in below, since both resolve to R.anim.fade_in.
     */
    public static final int fadeIn = R.anim.fade_in;
    public static final int itemImageTransition = R.anim.item_image_transition;
    public static final int tip_ticker_hide = R.anim.tip_ticker_hide;
    public static final int tip_ticker_show = R.anim.tip_ticker_show;

    /**
     * Private so the holder is never instantiated; only its static ids are read.
     */
    private AnimRes() {
    }
    /**
     * ENTER, ANIM_ENTER, enter and transitionEnter all hold R.anim.enter, and EXIT, ANIM_EXIT,
     * exit and transitionExit all hold R.anim.exit, so editing either animation changes every one
     * of its aliases.
     */
    public static final int ENTER = R.anim.enter;
    public static final int EXIT = R.anim.exit;
    public static final int POP_EXIT = R.anim.pop_exit;
    public static final int ANIM_ENTER = R.anim.enter;
    public static final int ANIM_EXIT = R.anim.exit;
    public static final int ANIM_REVERSE_ENTER = R.anim.reverse_enter;
    public static final int closeEnter = R.anim.close_enter;
    public static final int closeExit = R.anim.close_exit;
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int transitionEnter = R.anim.enter;
    public static final int transitionExit = R.anim.exit;
    public static final int listItemEnter = R.anim.list_item_enter;
    public static final int listItemExit = R.anim.list_item_exit;
    public static final int image_transition = R.anim.image_transition;
}
