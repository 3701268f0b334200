/*
 * Callback interface that receives the id of an achievement that changed.
 */
package com.norverex.android.base.achievements

interface AchievementListener {
    fun onAchievementChanged(achievementId: Long)
}
