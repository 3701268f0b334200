package com.norverex.android;

/** Resource holder: the plurals the lineups' bindings read (both are the lineup's event count). */
public final class PluralIds {
    public static final int event_count = R.plurals.event_count;
    public static final int itemCount = R.plurals.event_count;

    private PluralIds() {
    }
}
