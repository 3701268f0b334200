package com.norverex.android;

/** Resource holder: the integer resources its callers read. */
public final class IntegerResources {
    public static final int BUILD_NUMBER = R.integer.build_number;
}
