package com.norverex.android;

/**
 * Variable ids of the data-binding layouts, numbered as the data-binding compiler numbers them:
 * {@code _all} (a change to the whole object) is 0, the variables follow from 1. The bindings read
 * {@code _all} under the names {@code all} and {@code VARIABLE_ID} too.
 */
public final class BR {

    public static final int _all = 0;
    public static final int all = _all;
    public static final int VARIABLE_ID = _all;
    public static final int dj = 1;
    public static final int djHandler = 2;
    public static final int viewModel = 3;
    public static final int item = 4;
    public static final int userProfile = 5;
    public static final int server = 6;
    public static final int profile = 7;
    public static final int model = 8;
    public static final int chatViewModel = 9;
    public static final int chatEventHandler = 10;
    public static final int audioStage = 11;

    private BR() {
    }
    public static final int selectedTip = 31;
    public static final int dialog = 47;
    public static final int tippingViewModel = 52;
}
