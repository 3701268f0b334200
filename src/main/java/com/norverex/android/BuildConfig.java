package com.norverex.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
