/*
 * Lets callers ask whether one of the two listed features is on.
 */
package com.norverex.android.util

interface FeatureFlags {
    fun isEnabled(feature: Feature): Boolean

    enum class Feature {
        FirstChannelGuide,
        NotificationBanner
    }
}
