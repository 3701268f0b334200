package com.norverex.android.base.achievements

import kotlinx.coroutines.flow.Flow

interface AchievementRepository2 {
    /**
     * The load functions return Any?, so callers get no typed result from this interface.
     */
    suspend fun loadAchievementsForCategories(categoryIds: List<Long>): Any?
    fun observeContactableAchievements(contactableId: Long, isGroup: Boolean): Flow<List<ContactableAchievement?>>
    suspend fun loadSubscriberAchievements(subscriberId: Long): Any?
    fun observeAchievement(
        achievementId: Long,
        contactableId: Long,
        isGroup: Boolean
    ): Flow<ContactableAchievement?>
    suspend fun loadGroupAchievements(groupId: Long): Any?

}
