/*
 * Pairs a category id with its name.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep

@Keep
public data class AchievementCategory(
    val id: Long,
    val name: String,
)
