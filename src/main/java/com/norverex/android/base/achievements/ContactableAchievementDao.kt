/*
 * Keeps locally stored achievements and the links between achievements and contactables in line
 * with lists received from the server. The abstract queries and writes are supplied by the
 * implementer, and the default methods build sync steps from them. Each sync step reads the stored
 * rows by id, decides per entry whether to queue a placeholder achievement or clear a stored hash,
 * and then writes. The two list-sync methods first call updateAchievements, which deletes links
 * missing from the new list and ensures achievement rows exist, and then upsert the links with
 * positions taken from list order.
 */
package com.norverex.android.base.achievements

import com.norverex.android.base.connection.ack.AchievementAck
import com.norverex.android.base.connection.ack.AchievementCodeAck
import kotlinx.coroutines.flow.Flow

interface ContactableAchievementDao {

    fun observeContactableAchievements(
        contactableId: Long,
        isGroup: Boolean
    ): Flow<List<ContactableAchievement>>

    fun observeAchievementContactable(
        achievementId: Long,
        contactableId: Long,
        isGroup: Boolean
    ): Flow<ContactableAchievement?>

    suspend fun getAchievementContactables(
        contactableId: Long,
        isGroup: Boolean
    ): List<ContactableAchievement>

    suspend fun getChildAchievementContactables(
        achievementId: Long,
        contactableId: Long,
        isGroup: Boolean,
    ): List<ContactableAchievement>

    suspend fun insertAchievementContactables(achievementContactableInfos: List<AchievementContactableInfo>)

    suspend fun getAchievementsByIds(ids: List<Long>): List<Achievement>
    suspend fun updateAchievementHashes(ids: List<Long>, hash: String?)

    suspend fun insertAchievements(achievements: List<Achievement>)

    fun observeAchievementsByIds(ids: List<Long>): Flow<List<Achievement>>

    /**
     * Uses category 0, which updateAchievements treats as an uncategorised placeholder, so a row
     * created here is queued again there with the server's category.
     */
    private fun getDummyAchievement(achievementId: Long, hash: String? = null): Achievement =
        getDummyAchievement(achievementId, hash, 0)

    /**
     * Only the id, hash, category and parent carry data; the name, description, level and type are
     * fixed filler values until a full achievement is stored.
     */
    private fun getDummyAchievement(
        achievementId: Long,
        hash: String?,
        categoryId: Long,
        parentId: Long? = null
    ): Achievement =
        Achievement(
            id = achievementId,
            parentId = parentId,
            name = "",
            type = AchievementType.SINGLE,
            description = "",
            imageUrl = null,
            levelId = LevelId.LEVEL_1,
            levelName = "",
            acquisitionPercentage = 0,
            category = categoryId,
            hash = hash
        )

    /**
     * Entries are compared with stored rows. For example, id 5 stored with hash "a" and received
     * as "a" is left alone, id 6 stored as "a" but received as "b" gets its hash set to null, and
     * an unknown id 7 gets a placeholder with a null hash.
     */
    suspend fun validateAchievementHashesAndCreatePlaceholdersIfNecessary(
        achievementResponses: List<AchievementCabinetEntry>
    ) {
        // distinct() drops entries that are equal by equals, so a repeated entry yields at most
        // one placeholder or one hash update.
        val entries = achievementResponses.distinct()
        val existingAchievements: List<Achievement> = getAchievementsByIds(entries.map { it.id })
        val dummyAchievements = mutableListOf<Achievement>()
        val outdatedIds = mutableListOf<Long>()
        entries.forEach { entry ->
            val serverAchievement = existingAchievements.firstOrNull { it.id == entry.id }
            if (serverAchievement == null) {
                dummyAchievements += getDummyAchievement(entry.id)
            } else if (serverAchievement.hash != entry.additionalInfo.hash) {
                outdatedIds += entry.id
            }
        }
        updateAchievementHashes(outdatedIds, null)
        insertAchievements(dummyAchievements)
    }

    /**
     * profileList mixes types, and anything other than the two ack types is ignored.
     */
    suspend fun insertAchievementsResponses(profileList: List<Any>) {
        val achievements = profileList.filterIsInstance<AchievementAck>().map { it.achievement }
        // Full achievements are written before the code ids are looked up, so an id present as
        // both kinds is found at the lookup and gets its hash overwritten with the marker.
        insertAchievements(achievements)

        val achievementIds = profileList.filterIsInstance<AchievementCodeAck>().map { it.achievementId }
        val currentAchievements = getAchievementsByIds(achievementIds)
        val ids: MutableList<Long> = mutableListOf()
        val dummyData = mutableListOf<Achievement>()
        // Stored ids get the marker hash in one update, and unknown ids get a placeholder that
        // already carries the marker.
        achievementIds.forEach { id ->
            val serverAchievement = currentAchievements.firstOrNull { it.id == id }
            if(serverAchievement==null) {
                dummyData += getDummyAchievement(id, "SERVER_FETCH_FAILED")
            } else {
                ids += id
            }
        }
        updateAchievementHashes(ids, "SERVER_FETCH_FAILED")
        insertAchievements(dummyData)
    }

    /**
     * Position in items becomes the weight, so for items [9, 4] achievement 9 gets weight 0 and 4
     * gets weight 1.
     */
    suspend fun updateAchievementContactableList(
        contactableId: Long,
        isGroup: Boolean,
        items: List<AchievementListEntry>
    ){
        // Read before updateAchievements runs, so this list can still hold links that call
        // deletes; those are never matched below because their ids are not in items.
        val existingItems: List<ContactableAchievement> = getAchievementContactables(contactableId, isGroup)
        updateAchievements(existingItems, items)
        val achievementContactables = items.mapIndexed { index, achievement ->
            val existing = existingItems
                .firstOrNull { (it, _) -> it.contactableId == contactableId && it.achievementId == achievement.id }
                ?.achievementContactableInfo
            // copy keeps any fields of the existing link that the server entry does not supply.
            if(existing!=null) {
                existing.copy(
                    awardedAt = achievement.additionalInfo.awardedAt,
                    steps = achievement.additionalInfo.steps,
                    total = achievement.additionalInfo.total,
                    weight = index,
                )
            } else {
                AchievementContactableInfo(
                    achievementId = achievement.id,
                    contactableId = contactableId,
                    isGroup = isGroup,
                    awardedAt = achievement.additionalInfo.awardedAt,
                    steps = achievement.additionalInfo.steps,
                    total = achievement.additionalInfo.total,
                    weight = index
                )
            }
        }
        insertAchievementContactables(achievementContactables)
    }

    /**
     * Works like updateAchievementContactableList, but for the child links of one achievement, and
     * it sets detailWeight instead of weight.
     */
    suspend fun updateAchievementWithChildren(
        achievementId: Long,
        contactableId: Long,
        isGroup: Boolean,
        items: List<AchievementListEntry>
    ){
        val childrenContactables: List<ContactableAchievement> = getChildAchievementContactables(achievementId, contactableId, isGroup)
        // Passing achievementId as parentId makes new child placeholders point at it as their
        // parent.
        updateAchievements(childrenContactables, items, achievementId)
        val updatedAchievements: List<AchievementContactableInfo> = items.mapIndexed { index, achievement ->
            val parent = childrenContactables
                .firstOrNull { (it, _) -> it.contactableId == contactableId && it.achievementId == achievement.id }
                ?.achievementContactableInfo
            // With a single item, an existing link keeps its detailWeight. A new link in the else
            // branch still gets index 0.
            if(parent!=null) {
                parent.copy(
                    awardedAt = achievement.additionalInfo.awardedAt,
                    steps = achievement.additionalInfo.steps,
                    total = achievement.additionalInfo.total,
                    // if there is only one item, we are dealing with a single achievement. Don't update detail weight
                    detailWeight = if (items.size == 1) parent.detailWeight else index,
                )
            } else {
                AchievementContactableInfo(
                    achievementId = achievement.id,
                    contactableId = contactableId,
                    isGroup = isGroup,
                    awardedAt = achievement.additionalInfo.awardedAt,
                    steps = achievement.additionalInfo.steps,
                    total = achievement.additionalInfo.total,
                    detailWeight = index
                )
            }
        }
        insertAchievementContactables(updatedAchievements)
    }

    suspend fun deleteAchievementContactable(
        achievementId: Long,
        contactableId: Long,
        isGroup: Boolean
    )

    /**
     * Links are deleted by matching the achievement id of each pair's second component against the
     * ids in newItems.
     */
    suspend fun updateAchievements(
        existingItems: List<ContactableAchievement>,
        newItems: List<AchievementListEntry>,
        parentId: Long? = null
    ) {
        // achievements that we have in DB but are not in the new list received by API are deleted
        existingItems
            .filter { (_, achievement) -> newItems.none { item -> item.id == achievement.id } }
            .forEach { deleteAchievementContactable(
                it.achievementContactableInfo.achievementId,
                it.achievementContactableInfo.contactableId,
                it.achievementContactableInfo.isGroup
            )
            }
        // for achievements received in the new list we check if they were already in DB
        // if they were not, we create a dummy achievement
        // if they were previously, but their hashes differ, we delete their hashes
        val existingAchievements: List<Achievement> = getAchievementsByIds(newItems.map { it.id })
        val toDNE = mutableListOf<Long>()
        val dummyData = mutableListOf<Achievement>()

        newItems.forEach { item ->
            val serverAchievement = existingAchievements.firstOrNull { it.id == item.id }
            // A stored row with category 0 counts as a bare placeholder and is queued again with
            // the category the server reports for it.
            if (serverAchievement == null || serverAchievement.category == 0L) {
                // dummy achievement, it was never inserted before or only as a placeholder with no category
                val categoryId = item.additionalInfo.categoryId
                // Only children get a parent. For example, with parentId 10 and items 10 and 11,
                // item 10 gets a null parent and item 11 gets parent 10.
                val parent = if(parentId!=null && item.id!=parentId) parentId else null
                dummyData += getDummyAchievement(item.id, null, categoryId, parent)
            } else if (serverAchievement.hash != item.additionalInfo.hash) {
                // A mismatching hash is cleared rather than replaced, so the stored row no longer
                // claims the old version.
                toDNE += item.id
            }
        }
        updateAchievementHashes(toDNE, null)
        insertAchievements(dummyData)
    }

    /**
     * Runs both abstract deletes in sequence; if the first throws, the second does not run.
     */
    suspend fun deleteAll() {
        deleteAchievements()
        deleteAchievementCabinet()
    }

    suspend fun deleteAchievements()

    suspend fun deleteAchievementCabinet()

}
