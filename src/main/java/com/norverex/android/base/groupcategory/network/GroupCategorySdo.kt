/*
 * Parses a group category from JSON and turns it into a storage entity. fromJson deserializes with
 * one shared Gson that has NullableTypeAdapterFactory registered, then sets validUntil from the
 * caller. toGroupCategoryEntity adds the language id and rank, which this class does not carry.
 */
package com.norverex.android.base.groupcategory.network

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.norverex.android.base.groupcategory.storage.GroupCategoryEntity
import com.norverex.android.base.util.NullableTypeAdapterFactory
import java.time.Instant

@Keep
data class GroupCategorySdo(
    val id: Int,
    val name: String,
    val pageName: String,
    val recipeId: Long,
    val imageUrl: String,
    val description: String,
    val validUntil: Instant?,
) {
    /**
     * Arguments are passed by position, so their order must match the GroupCategoryEntity
     * constructor.
     */
    fun toGroupCategoryEntity(languageId: Int, rank: Int) = GroupCategoryEntity(
        id,
        name,
        pageName,
        recipeId,
        imageUrl,
        description,
        languageId,
        rank,
        validUntil
    )

    companion object {
        private val gson = GsonBuilder()
            .registerTypeAdapterFactory(NullableTypeAdapterFactory())
            .create()

        // Any validUntil in the JSON is overwritten, because copy applies the argument after
        // parsing.
        @JvmStatic
        fun fromJson(jsonString: String, validUntil: Instant): GroupCategorySdo =
            gson.fromJson(jsonString, GroupCategorySdo::class.java).copy(
                validUntil = validUntil,
            )
    }
}
