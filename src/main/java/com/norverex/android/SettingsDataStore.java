package com.norverex.android;

/** Resource holder: the bool resources its callers read. */
public final class SettingsDataStore {
    public static final int useStagingServers = R.bool.useStagingServers;
}
