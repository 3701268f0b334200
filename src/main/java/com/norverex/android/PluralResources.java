package com.norverex.android;

/** Resource holder: the plurals resources its callers read. */
public final class PluralResources {
    public static final int minutes_ago = R.plurals.minutes_ago;
}
