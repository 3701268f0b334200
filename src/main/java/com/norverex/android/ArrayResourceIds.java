/*
 * Names array resources; each constant is an R.array id, and the array itself is loaded from
 * resources at run time, for example with getStringArray or obtainTypedArray depending on its item
 * type.
 */
package com.norverex.android;

/**
 * Array resource ids.
 */
public final class ArrayResourceIds {

    public static final int chartColors = R.array.chartColors;
    public static final int messageLinksUserAgents = R.array.messageLinksUserAgents;
    public static final int chatSizeEntries = R.array.chatSizeEntries;
    public static final int chatSizeValues = R.array.chatSizeValues;
    public static final int themeModeEntries = R.array.themeModeEntries;
    public static final int KNOWN_NAMES = R.array.KNOWN_NAMES;
    public static final int trendWidgetColors = R.array.trendWidgetColors;

    private ArrayResourceIds() {
    }
    public static final int relationship_status = R.array.relationship_status;
}
