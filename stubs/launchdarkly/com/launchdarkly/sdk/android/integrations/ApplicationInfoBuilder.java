/*
 * Only stores the values; LDConfig's builder drops this object, so nothing is sent, unlike the
 * real SDK.
 */
package com.launchdarkly.sdk.android.integrations;

/** Stand-in (LaunchDarkly's Android client is not served): the app's identity sent with flag requests. */
public final class ApplicationInfoBuilder {
    String applicationId;
    String applicationName;
    String applicationVersion;
    String applicationVersionName;

    public ApplicationInfoBuilder applicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public ApplicationInfoBuilder applicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    public ApplicationInfoBuilder applicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
        return this;
    }

    public ApplicationInfoBuilder applicationVersionName(String applicationVersionName) {
        this.applicationVersionName = applicationVersionName;
        return this;
    }
}
