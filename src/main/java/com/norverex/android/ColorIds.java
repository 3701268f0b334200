package com.norverex.android;

/**
 * Colours and the notification icon of the old screens and services.
 */
public final class ColorIds {

    public static final int ic_stat_notify_service = R.drawable.ic_stat_notify_service;

    private ColorIds() {
    }
}
