/*
 * Holds one achievement's award state for a single contactable, flagged as a group or not, with
 * optional progress and weight values.
 */
package com.norverex.android.base.achievements

import java.time.Instant

data class AchievementContactableInfo(val achievementId: Long,
                                      val contactableId: Long,
                                      val isGroup: Boolean,
                                      val awardedAt: Instant?,
                                      val steps: Int?,
                                      val total: Int?,
                                      val weight: Int? = null,
                                      val detailWeight: Int? = null) {
    /**
     * Null passes through unchanged; a negative count such as -3 reads as 0, and clampedTotal
     * below does the same for total.
     */
    val clampedSteps
        get() = steps?.coerceAtLeast(minimumValue = 0)

    val clampedTotal
        get() = total?.coerceAtLeast(minimumValue = 0)
}
