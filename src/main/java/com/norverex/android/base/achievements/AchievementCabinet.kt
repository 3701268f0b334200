/*
 * Groups up to four achievements into ordered slots, any of which may be null.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep

@Keep
public data class AchievementCabinet(
    val first: Achievement?,
    val second: Achievement?,
    val third: Achievement?,
    val fourth: Achievement?,
)
