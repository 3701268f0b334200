/*
 * Serves group category rows for a language by merging stored entities with categories fetched
 * over the network. When collection of the returned flow starts, it first refreshes from the
 * server if storage has no rows for that language or any stored row has expired. Fetched
 * categories are saved to storage and also put into an in-memory state flow. While that state
 * holds rows for the requested language, they replace the stored rows.
 */
package com.norverex.android.base.groupcategory

import com.norverex.android.base.groupcategory.network.GroupCategorySdo
import com.norverex.android.base.groupcategory.storage.GroupCategoryEntity
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import com.norverex.android.base.util.LanguageRegistry
import model.GroupCategoryRow

class GroupCategoryRepoImpl(
    private val groupCategoryInteractor: GetGroupCategoriesInteractor,
    private val groupCategoryDBInteractor: GroupCategoryDBInteractor,
    private val ioDispatcher: CoroutineDispatcher,
) : GroupCategoryRepo {

    /**
     * Holds the latest non-empty fetch for whichever language it was made. It starts empty, so
     * stored rows show until a fetch succeeds.
     */
    private val categoriesFlow = MutableStateFlow(emptyList<GroupCategoryEntity>())

    override fun getGroupCategoryList(
        languageId: Int,
    ): Flow<List<GroupCategoryRow>> {
        // The staleness check runs once when collection starts, so a save that re-emits does not
        // trigger another check.
        val databaseFlow = groupCategoryDBInteractor.observeCategories()
            .onStart { refreshCategories(languageId) }
            .distinctUntilChanged()
            .map { entities -> entities.filter { it.languageId == languageId }.map { it.toGroupCategoryRow() } }
        val livePosts = categoriesFlow.map { posts -> posts.filter { it.languageId == languageId } }
        return databaseFlow.combine(livePosts) { databasePosts, livePosts ->
            if (livePosts.isNotEmpty()) {
                livePosts.map { it.toGroupCategoryRow() }
            } else {
                databasePosts
            }
        }
    }

    private fun persistCategories(
        categories: List<GroupCategorySdo>,
        languageId: Int,
    ) {
        // Each category gets its index in the server list, e.g. 2 for the third one.
        val categoryEntities = categories.mapIndexed { position, category ->
            category.toGroupCategoryEntity(languageId, position)
        }
        if (categoryEntities.isNotEmpty()) {
            groupCategoryDBInteractor.saveCategories(categoryEntities)
            categoriesFlow.value = categoryEntities
        }
    }

    /**
     * Refreshes for the registry's default language, using the same staleness rule as collection.
     */
    suspend fun invalidateCategoriesInDatabase() = refreshCategories(LanguageRegistry.getDefaultLanguage().id)

    private suspend fun refreshCategories(languageId: Int) = withContext(ioDispatcher) {
        val nowUtc = Instant.now()
        val databaseCategories = groupCategoryDBInteractor.observeCategories().first()
            .filter { it.languageId == languageId }

        // Keeps only rows whose expiry has passed: a validUntil one minute before now counts as
        // expired, and one a minute after does not.
        val cachedCategories = databaseCategories.filter {
            // A null validUntil never expires.
            it.validUntil?.isBefore(nowUtc) == true
        }.associate {
            it.id to it.validUntil
        }
        // Refresh when the language has no stored rows or at least one of them has expired.
        val shouldRefresh = databaseCategories.isEmpty() || cachedCategories.isNotEmpty()

        if (!shouldRefresh) {
            return@withContext
        }

        val result = groupCategoryInteractor.makeRequest(languageId)
        // A failed request leaves storage and the in-memory state unchanged, so the existing rows
        // keep showing.
        if (result.isSuccess) {
            val categories = result.getOrThrow()
            persistCategories(categories, languageId)
        }
    }
}
