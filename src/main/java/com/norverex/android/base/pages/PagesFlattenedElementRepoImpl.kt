/*
 * Mirrors the PageCacheStore's flattened item list and tells one listener about changes. start
 * subscribes to store updates, saves the page's sections and launches a polling loop. Each update
 * replaces the list and sets the dirty flag, which the loop clears before calling onUpdate.
 * Invalidation and language calls go straight to the store.
 */
package com.norverex.android.base.pages

import com.norverex.android.base.util.LanguageRegistry
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PagesFlattenedElementRepoImpl(
    private val pageSectionFlattener: PageCacheStore,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PagesFlattenedElementRepo {

    private val elements = MutableStateFlow<List<PageItem>>(listOf())
    /**
     * Starts true, so the first poll notifies the listener even before any update arrives.
     */
    private val dirty = AtomicBoolean(true)

    var listener: PagesFlattenedElementRepo.Listener? = null
        private set

    override fun registerElementInvalidation(elementId: ElementId, onInvalid: InvalidationRule) {
        pageSectionFlattener.markStale(elementId, onInvalid)
    }

    override fun unregisterElementInvalidation(elementId: ElementId, onInvalid: InvalidationRule) {
        pageSectionFlattener.markFresh(elementId, onInvalid)
    }

    override fun refreshLanguage(language: LanguageRegistry.Language, elementId: ElementId, scope: CoroutineScope) {
        pageSectionFlattener.fetchPage(language, elementId, scope)
    }

    override fun getElementRange(startPosition: Int, loadSize: Int): List<PageItem> {
        // Out-of-range arguments give a short or empty list instead of an error. For example, with
        // 10 items, start 8 and size 5, only items 8 and 9 are returned.
        return elements.value.drop(startPosition).take(loadSize)
    }

    override fun getElementCount(): Int {
        return elements.value.count()
    }

    override fun markDirty() {
        dirty.set(true)
    }

    override fun start(scope: CoroutineScope, page: Page) {
        pageSectionFlattener.observeUpdates()
            .onEach {
                elements.value = it
                markDirty()
            }
            .launchIn(scope)
        pageSectionFlattener.saveEntries(page.sectionList, scope)
        // Poll every 100 ms and notify the listener once per batch of changes
        scope.launch(ioDispatcher) {
            while (true) {
                // If no listener is set, the flag is still cleared and that change is never
                // reported later.
                if (dirty.getAndSet(false)) {
                    listener?.onUpdate()
                }
                delay(100)
            }
        }
    }

    override fun setListener(listener: PagesFlattenedElementRepo.Listener) {
        this.listener = listener
    }
}
