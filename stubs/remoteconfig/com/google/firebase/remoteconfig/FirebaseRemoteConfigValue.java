/* Stand-in for a Firebase Remote Config value (see FirebaseRemoteConfig): the value read, or the default, an empty string. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
