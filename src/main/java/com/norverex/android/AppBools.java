package com.norverex.android;

/** Resource holder: the bool resources its callers read. */
public final class AppBools {
    public static final int disableAllPopups = R.bool.disableAllPopups;
    public static final int rethrowOutOfMemory = R.bool.rethrowOutOfMemory;
    public static final int isTablet = R.bool.isTablet;
}
