/* Stand-in for a Firebase Remote Config value (see FirebaseRemoteConfig): always the default, an empty string. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    public String asString() {
        return "";
    }
}
