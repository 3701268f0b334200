package com.launchdarkly.sdk.android;

/** Stand-in (LaunchDarkly's Android client is not served): told when a flag's value changes. */
public interface FeatureFlagChangeListener {
    void onFeatureFlagChange(String flagKey);
}
