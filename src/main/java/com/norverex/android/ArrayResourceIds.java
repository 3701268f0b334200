package com.norverex.android;

/**
 * Array resource ids.
 */
public final class ArrayResourceIds {

    public static final int chartColors = R.array.chartColors;

    private ArrayResourceIds() {
    }
}
