/*
 * Room relation pairing each embedded contactable info row with the Achievement whose id equals
 * its achievement_id column.
 */
package com.norverex.android.base.achievements

import androidx.room.Embedded
import androidx.room.Relation

data class ContactableAchievement(
    @Embedded val achievementContactableInfo: AchievementContactableInfo,
    @Relation(
        parentColumn = "achievement_id",
        entityColumn = "id"
    ) val achievement: Achievement
)
