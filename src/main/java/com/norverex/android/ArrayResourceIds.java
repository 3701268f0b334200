package com.norverex.android;

/**
 * Array resource ids.
 */
public final class ArrayResourceIds {

    public static final int chartColors = R.array.chartColors;
    public static final int messageLinksUserAgents = R.array.messageLinksUserAgents;

    private ArrayResourceIds() {
    }
}
