/*
 * Wraps optional avatar sizes; null sizes count as having no valid path.
 */
package com.norverex.android.base.profiles

import androidx.annotation.Keep

@Keep
data class ContactableAvatar(
    @Suppress("unused")
    val availableSizes: ContactableAvatarSizes?
) {
    fun hasValidPath(): Boolean {
        return availableSizes?.hasValidPath() ?: false
    }
}
