package com.norverex.android.base.pages.sample

import com.norverex.android.base.pages.PageListEntry
import java.util.concurrent.ConcurrentHashMap

/**
 * Sample recipe lists, by recipe id, that the remote source serves in place of the server's list.
 * A recipe that is not here is fetched from the server.
 */
class RecipeListSample {
    object Lookup {
        private val cache = ConcurrentHashMap<Long, List<PageListEntry>>()

        fun fromCache(recipeId: Long): List<PageListEntry>? = cache[recipeId]

        fun put(recipeId: Long, entries: List<PageListEntry>) {
            cache[recipeId] = entries
        }
    }
}
