/*
 * Stored form of a group category, holding language, rank and an optional expiry alongside the
 * server fields.
 */
package com.norverex.android.base.groupcategory.storage

import model.GroupCategoryRow
import java.time.Instant

data class GroupCategoryEntity(
    val id: Int,
    val name: String,
    val pageName: String,
    val recipeId: Long,
    val imageUrl: String,
    val description: String,
    val languageId: Int,
    val rank: Int,
    val validUntil: Instant? = null,
) {
    /**
     * Drops languageId, rank and validUntil and passes the other six fields by position.
     */
    fun toGroupCategoryRow() = GroupCategoryRow(
        id,
        name,
        pageName,
        recipeId,
        imageUrl,
        description
    )
}
