/*
 * Contract for a page cache: marking an element stale or fresh under an invalidation rule,
 * fetching and saving sections within a caller-given scope, and observing item updates as a flow.
 */
package com.norverex.android.base.pages

import com.norverex.android.base.util.LanguageRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface PageCacheStore {
    fun markStale(elementId: ElementId, rule: InvalidationRule)
    fun markFresh(elementId: ElementId, rule: InvalidationRule)
    fun fetchPage(language: LanguageRegistry.Language, elementId: ElementId, scope: CoroutineScope)
    fun saveEntries(entries: List<Section>, scope: CoroutineScope)
    fun observeUpdates(): Flow<List<PageItem>>
}
