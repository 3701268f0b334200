/*
 * Declares reads of achievement data: a suspend load of categories by id, flows observing one or
 * all achievements of a contactable flagged as group or not, and suspend calls returning flows of
 * subscriber or group cabinets.
 */
package com.norverex.android.base.achievements

import kotlinx.coroutines.flow.Flow

interface AchievementRepository2 {
    suspend fun loadAchievementsForCategories(categoryIds: List<Long>): List<AchievementCategory>
    fun observeContactableAchievements(contactableId: Long, isGroup: Boolean): Flow<List<ContactableAchievement>>
    suspend fun loadSubscriberAchievements(subscriberId: Long): Flow<AchievementCabinet>
    fun observeAchievement(
        achievementId: Long,
        contactableId: Long,
        isGroup: Boolean
    ): Flow<List<ContactableAchievement>>
    suspend fun loadGroupAchievements(groupId: Long): Flow<AchievementCabinet>

}
