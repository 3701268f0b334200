/*
 * Per-user preference contract that can be refreshed through Refreshable. It covers boolean flags,
 * a nullable debug override, a set of debug page names and reset operations. The group guide flag
 * is a read-only property, so callers change it through its set and clear methods.
 */
package com.norverex.android.base.model.setting.storage

import com.norverex.android.base.util.Refreshable

interface UserPreferences: Refreshable {

    val isFirstGroupGuideTutorialSeen: Boolean

    fun setFirstGroupGuideTutorialSeen(value: Boolean)

    fun clearFirstGroupGuideTutorialSeen()

    fun getDebugPageDiscoverOverride(): String?

    fun setDebugPageDiscoverOverride(value: String?)

    fun getDebugPageNames(): Set<String>

    fun setDebugPageNames(value: Set<String>)

    val isHapticDefault: Boolean

    var isTippingHapticFeedback: Boolean

    var isThemeSwitchOn: Boolean

    var isImageGalleryControlVisible: Boolean

    var isNewsFeedNotificationShown: Boolean

    var isSendTips: Boolean

    fun resetDisabledConfirmation()
}
