/* Stand-in for Firebase Remote Config's fetch info (see FirebaseRemoteConfig): its settings and the last fetch's time (-1: none). */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfig config;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfig config) {
        this.config = config;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return config.getSettings();
    }

    public long getFetchTimeMillis() {
        return config.getFetchTimeMillis();
    }
}
