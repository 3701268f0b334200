package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Stand-in for Fabric's old Crashlytics entry point (com.crashlytics.android), which no registry
 * serves. Written from its callers: a logged exception is handed on to the served Firebase
 * Crashlytics, which the app already starts.
 */
public final class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
