/*
 * Defines how page data is fetched remotely: a paged list of entries for a recipe and language,
 * and a single page identified by name, language and campaign with an optional previously known
 * ETag.
 */
package com.norverex.android.base.pages

import com.norverex.android.base.connection.ack.ValidUntilResult
import com.norverex.android.base.util.LanguageCampaign

interface PageRemoteSource {
    enum class PageRecipeType(val text: String) {
        GROUP("group"),
        EVENT("event"),
        PRODUCT("product"),
        LIVE_EVENT("liveEvent"),
        USER("user");

        companion object {
            /**
             * Maps the five supported entity types one to one; any other PagesEntityType throws
             * IllegalArgumentException, so callers must pass only these.
             */
            fun fromEntityType(entityType: PagesEntityType): PageRecipeType {
                return when (entityType) {
                    PagesEntityType.GROUP -> GROUP
                    PagesEntityType.EVENT -> EVENT
                    PagesEntityType.LIVE_EVENT -> LIVE_EVENT
                    PagesEntityType.PRODUCT -> PRODUCT
                    PagesEntityType.USER -> USER
                    else -> throw IllegalArgumentException("Invalid type. Provided element type is not supported")
                }
            }
        }
    }

    suspend fun fetchPageList(
        recipeType: PageRecipeType,
        offset: Int,
        maxResults: Int,
        recipeId: Long,
        languageId: Int
    ): List<PageListEntry>

    suspend fun fetchPage(pageIdentifier: LanguageCampaign, previouslyKnownETag: String?): ValidUntilResult
}
