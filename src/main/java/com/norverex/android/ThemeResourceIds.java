package com.norverex.android;

public final class ThemeResourceIds {

    /**
     * 2131755008 is 0x7f100000: package 0x7f, type byte 0x10, entry 0.
     */
    public static final int themeId = 2131755008;

    private ThemeResourceIds() {
    }
}
