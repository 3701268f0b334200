/*
 * Shared log tag, taken from AchievementRequestorImpl's simple class name.
 */
package com.norverex.android.base.achievements

internal object AchievementLogTag {
    val TAG: String = AchievementRequestorImpl::class.java.simpleName
}
