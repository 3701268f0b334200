/*
 * Declares a flattened, paged view of a page's items. Callers start it with a page, read slices
 * and counts, and get a Listener callback when the contents change.
 */
package com.norverex.android.base.pages

import com.norverex.android.base.util.LanguageRegistry
import kotlinx.coroutines.CoroutineScope

interface PagesFlattenedElementRepo {

    interface Listener {
        fun onUpdate()
    }

    fun registerElementInvalidation(elementId: ElementId, onInvalid: InvalidationRule)
    fun unregisterElementInvalidation(elementId: ElementId, onInvalid: InvalidationRule)
    fun refreshLanguage(language: LanguageRegistry.Language, elementId: ElementId, scope: CoroutineScope)

    /**
     * Returns at most loadSize items beginning at the startPosition offset in the flattened list.
     */
    fun getElementRange(startPosition: Int, loadSize: Int): List<PageItem>
    fun getElementCount(): Int

    fun markDirty()
    fun start(scope: CoroutineScope, page: Page)
    fun setListener(listener: Listener)
}
