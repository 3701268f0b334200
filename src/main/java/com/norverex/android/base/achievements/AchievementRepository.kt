/*
 * Suspending contract for loading achievement lists, batches of achievements by id, categories,
 * and profile cabinet entries for either groups or subscribers.
 */
package com.norverex.android.base.achievements

import com.norverex.android.base.connection.ack.AchievementResult
import com.norverex.android.base.util.LanguageRegistry.Language

interface AchievementRepository {
    suspend fun getAchievementGroupList(groupId: Long, parentId: Long? = null, order: Order = Order.AWARDED_AT): List<AchievementListEntry>

    /**
     * The default languageId is computed from the default language on each call that omits it, not
     * once.
     */
    suspend fun getAchievements(idList: List<Long>, languageId: Int = Language.getDefaultLanguage().id): List<AchievementResult>

    suspend fun getAchievementCategories(languageId: Int = Language.getDefaultLanguage().id): List<AchievementCategory>

    suspend fun getAchievementSubscriberList(subscriberId: Long, parentId: Long? = null, order: Order = Order.AWARDED_AT): List<AchievementListEntry>

    /**
     * The group and subscriber profile variants return cabinet entries rather than list entries
     * and take no parent or order.
     */
    suspend fun getGroupProfileAchievements(groupId: Long): List<AchievementCabinetEntry>

    suspend fun getSubscriberProfileAchievements(subscriberId: Long): List<AchievementCabinetEntry>
}
