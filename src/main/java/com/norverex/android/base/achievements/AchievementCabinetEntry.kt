/*
 * Pairs an achievement id with cabinet data that holds its etag hash.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep

@Keep
public data class AchievementCabinetEntry(
    val id: Long,
    val additionalInfo: CabinetAdditionalInfo,
)
