/*
 * Keeps only the two kinds of mobile key; the builder ignores the auto environment attributes,
 * evaluation reasons and application info, which the real SDK applies.
 */
package com.launchdarkly.sdk.android;

import com.launchdarkly.sdk.android.integrations.ApplicationInfoBuilder;

import java.util.Collections;
import java.util.Map;

/** Stand-in (LaunchDarkly's Android client is not served): the client's settings, as its callers give them. */
public final class LDConfig {
    final String mobileKey;
    final Map<String, String> secondaryMobileKeys;

    private LDConfig(String mobileKey, Map<String, String> secondaryMobileKeys) {
        this.mobileKey = mobileKey;
        this.secondaryMobileKeys = secondaryMobileKeys;
    }

    public static final class Builder {
        public enum AutoEnvAttributes { Enabled, Disabled }

        private String mobileKey;
        private Map<String, String> secondaryMobileKeys = Collections.emptyMap();

        public Builder(AutoEnvAttributes autoEnvAttributes) {
        }

        public Builder mobileKey(String mobileKey) {
            this.mobileKey = mobileKey;
            return this;
        }

        public Builder evaluationReasons(boolean evaluationReasons) {
            return this;
        }

        public Builder secondaryMobileKeys(Map<String, String> secondaryMobileKeys) {
            this.secondaryMobileKeys = secondaryMobileKeys;
            return this;
        }

        public Builder applicationInfo(ApplicationInfoBuilder applicationInfo) {
            return this;
        }

        public LDConfig build() {
            return new LDConfig(mobileKey, secondaryMobileKeys);
        }
    }
}
