/*
 * Lists the flags the app knows, pairing each string key with the local default value.
 */
package com.norverex.android.featureflags

enum class FeatureFlag(
    val key: String,
    val defaultValue: Boolean
) {
    FEATURE_FLAGS_DEBUG(key = "feature-flags-debug", defaultValue = false),
    GROUP_CATEGORIES(key = "channel-categories", defaultValue = false),
    /**
     * This is the only entry that defaults to true.
     */
    GROUP_CATEGORIES_AB_TESTING(key = "channel-categories-ab-test", defaultValue = true),
    POPUP_NOTIFICATIONS(key = "pop-up-notifications", defaultValue = false),
    SHOW_RECOMMENDATIONS_POPUP(key = "upcoming-shows-popup", defaultValue = false)
}
