/*
 * Keeps the rows of one nested collection element in a state flow and fills them batch by batch
 * from a remote page source. start seeds the list with a single loading row, runs a loop that
 * tells the listener about pending changes at most every 100 ms, and can reset the list to the
 * loading row every refreshSeconds. refreshLanguage finds the loading row, requests the next batch
 * at its offset, and then reports an error, appends items with the loading row moved to the end,
 * or appends the final items and drops the loading row. getElementRange and getElementCount read
 * the current snapshot.
 */
package com.norverex.android.base.pages

import com.norverex.android.base.connection.eTagOrEmpty
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.common.Callbacks
import com.norverex.common.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

private val TAG = PagesNestedCollectionElementRepoImpl::class.java.simpleName

class PagesNestedCollectionElementRepoImpl(
    private val pagesCommands: PageRemoteSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PagesNestedCollectionRepo {

    var listener: PagesNestedCollectionRepo.Listener? = null
        private set
    private val entriesFlow = MutableStateFlow<List<PageItem2>>(emptyList())
    /**
     * Starts true so the first loop pass notifies the listener; several markDirty calls within one
     * 100 ms tick collapse into one onUpdate.
     */
    private val refreshPending = AtomicBoolean(true)

    /**
     * A start past the end gives an empty list; with 25 entries, start 20 and loadSize 10 give
     * entries 20 to 24.
     */
    override fun getElementRange(startPosition: Int, loadSize: Int): List<PageItem2> =
        entriesFlow.value.drop(startPosition).take(loadSize)

    override fun getElementCount(): Int = entriesFlow.value.size

    override fun markDirty() {
        refreshPending.set(true)
    }

    override fun start(
        scope: CoroutineScope,
        pagesNestedCollectionElement: PagesNestedCollectionElement,
        onError: (pagesElementId: ElementId) -> Unit
    ) {

        // Replaces any entries left from before, so the element shows only this row until a batch
        // arrives.
        val loadingRow = PageItem2.LoadingRow(pagesNestedCollectionElement)
        entriesFlow.value = listOf(loadingRow)

        // Loops until the scope is cancelled; if no listener is set yet, the flag is still cleared
        // and that update is lost.
        scope.launch(ioDispatcher) {
            while (true) {
                if (refreshPending.getAndSet(false)) listener?.onUpdate()
                delay(100L)
            }
        }

        // A null refreshSeconds means the list is never reset on a timer.
        pagesNestedCollectionElement.refreshSeconds?.toInt()?.let { refreshSeconds ->
            scope.launch(ioDispatcher) {
                // Waits one full period first; each reset drops all loaded items and puts back the
                // original loading row, so paging restarts from its offset.
                delay(refreshSeconds * 1_000L)
                do {
                    entriesFlow.value = listOf(loadingRow)
                    markDirty()
                    delay(refreshSeconds * 1_000L)
                } while (true)
            }
        }
    }

    override fun refreshLanguage(
        language: LanguageRegistry.Language,
        scope: CoroutineScope,
        onError: (pagesElementId: ElementId) -> Unit
    ) {
        // Only the first loading row is used; with none, the index is -1, getOrNull gives null and
        // nothing is requested.
        val loadingRowIndex = entriesFlow.value.indexOfFirst { pageItem2 -> pageItem2 is PageItem2.LoadingRow }
        val loadingRow = entriesFlow.value.getOrNull(loadingRowIndex) as? PageItem2.LoadingRow
            ?: return
        // A recipe max of zero or less means no limit.
        val maxElementsPerElement = loadingRow.element.recipe.max.takeIf { it > 0 } ?: Int.MAX_VALUE
        // Requests the smaller of what the max still allows and one batch; max 10, 8 loaded and a
        // batch of 6 request 2.
        val numberOfItemsToRequest = (maxElementsPerElement - loadingRow.loadedElements).let { remainingElements ->
            remainingElements.coerceAtMost(itemCount(loadingRow.element.type, loadingRow.element.size))
        }
        scope.launch(ioDispatcher) {
            // When nothing is left to request, no call is made and the empty list goes through the
            // checks below.
            val requestedElements = if (numberOfItemsToRequest <= 0) emptyList()
            else try {
                // Failures from these two exception types are logged and treated as an empty
                // batch.
                val type = PageRemoteSource.PageRecipeType.fromEntityType(loadingRow.element.type)
                requestPage(type, loadingRow, numberOfItemsToRequest, language.id)
            } catch (groupEventException: GroupEventException) {
                Logger.error(TAG, groupEventException.message, groupEventException)
                emptyList()
            } catch (illegalArgumentException: IllegalArgumentException) {
                Logger.error(TAG, illegalArgumentException.message ?: "Unknown type", illegalArgumentException)
                emptyList()
            }
            //first check if there are no elements at all
            if (requestedElements.isEmpty() && loadingRow.loadedElements == 0
                //then check if we do not have enough
                || requestedElements.size < numberOfItemsToRequest
                //then check if we have enough to fill the recipe
                && requestedElements.size + loadingRow.loadedElements < loadingRow.element.recipe.min) {
                // Because && binds tighter than ||, this fires when nothing has ever loaded, or
                // when a short batch leaves the total under recipe min; with min 5, none loaded
                // and 3 of 6 received, it fires. The loading row stays in place.
                onError.invoke(loadingRow.element.id)
            } else if (requestedElements.isNotEmpty()
                //then check if there are more to load
                && requestedElements.size >= itemCount(loadingRow.element.type, loadingRow.element.size)
                //then check if this is going to be not all
                && requestedElements.size + loadingRow.loadedElements < maxElementsPerElement) {
                // A full batch that still stays under the max means more may follow, so the
                // loading row is kept.
                val currentItems = entriesFlow.value.toMutableList()
                val newItems = requestedElements.mapNotNull { pageListEntry ->
                    try {
                        // A NullPointerException goes to the shared handler and that entry is
                        // skipped.
                        pageListEntry.toNestedRow(loadingRow)
                    } catch (npe: NullPointerException) {
                        Callbacks.throwableHandler(npe)
                        null
                    }
                }
                    .subtract(currentItems.toSet())
                // The loading row is taken out and added back last so it stays at the end; with a
                // batch of 6, none loaded and max 20, its offset becomes 6.
                currentItems.remove(loadingRow)
                currentItems.addAll(newItems)
                // The offset grows by the number of entries received, including ones skipped or
                // dropped as duplicates above.
                currentItems.add(loadingRow.copy(loadedElements = loadingRow.loadedElements + requestedElements.size))
                entriesFlow.value = currentItems.toList()
                markDirty()
            } else {
                // A short batch, or one that reaches the max, is the last, so the loading row is
                // dropped for good.
                val currentItems = entriesFlow.value.toMutableList()
                currentItems.remove(loadingRow)
                val newItems = requestedElements.mapNotNull { pageListEntry ->
                    try {
                        pageListEntry.toNestedRow(loadingRow)
                    } catch (npe: NullPointerException) {
                        Callbacks.throwableHandler(npe)
                        null
                    }
                }
                    .filterNot { pageItem2 -> currentItems.contains(pageItem2) }
                currentItems.addAll(newItems)
                entriesFlow.value = currentItems.toList()
                markDirty()
            }
        }
    }

    override fun setListener(listener: PagesNestedCollectionRepo.Listener) {
        this.listener = listener
    }

    /**
     * The loading row's loaded count is sent as the offset of the next batch.
     */
    private suspend fun requestPage(
        recipe: PageRemoteSource.PageRecipeType,
        loadingRow: PageItem2.LoadingRow,
        numberOfItemsToRequest: Int,
        languageId: Int
    ): List<PageListEntry> =
        pagesCommands.fetchPageList(
            recipe,
            loadingRow.loadedElements,
            numberOfItemsToRequest,
            loadingRow.element.recipe.id,
            languageId
        )

    /**
     * Casts the entry to the subtype that matches the element's type and copies the element's
     * collection type, size and analytics context into the row.
     */
    private fun PageListEntry.toNestedRow(loadingRow: PageItem2.LoadingRow): PageItem2 =
        when (loadingRow.element.type) {
            PagesEntityType.GROUP -> PageItem2.Group(
                this.id,
                (this as PageListEntry.Group).additionalInfo.hash,
                loadingRow.element.entityCollectionType,
                loadingRow.element.size,
                loadingRow.element.analyticsContext
            )
            PagesEntityType.USER -> PageItem2.User(
                this.id,
                (this as PageListEntry.User).additionalInfo.hash,
                loadingRow.element.entityCollectionType,
                loadingRow.element.size,
                loadingRow.element.analyticsContext
            )
            PagesEntityType.EVENT -> PageItem2.Event(
                this.id,
                (this as PageListEntry.Event).additionalInfo.eTag,
                loadingRow.element.entityCollectionType,
                loadingRow.element.size,
                loadingRow.element.analyticsContext
            )
            // Product ids are narrowed to Int, and a LARGE element size is shown as MEDIUM.
            PagesEntityType.PRODUCT -> PageItem2.Product(
                this.id.toInt(),
                (this as PageListEntry.Product).additionalInfo.eTag.eTagOrEmpty(),
                loadingRow.element.entityCollectionType,
                if (loadingRow.element.size == Size.LARGE) Size.MEDIUM else loadingRow.element.size,
                loadingRow.element.analyticsContext
            )
            // Live events come as Event entries and also carry their group id and group hash.
            PagesEntityType.LIVE_EVENT -> (this as PageListEntry.Event).additionalInfo.let { additionalInfo ->
                PageItem2.LiveEvent(
                    this.id,
                    additionalInfo.eTag.eTagOrEmpty(),
                    additionalInfo.groupId,
                    additionalInfo.groupHash,
                    loadingRow.element.entityCollectionType,
                    loadingRow.element.size,
                    loadingRow.element.analyticsContext
                )
            }
            // These types become Invalid rows that hold only the element's own data, none from the
            // entry.
            PagesEntityType.CHARM,
            PagesEntityType.ACHIEVEMENT,
            PagesEntityType.UNSUPPORTED -> PageItem2.Invalid(
                loadingRow.element.type,
                loadingRow.element.entityCollectionType,
                loadingRow.element.size,
                loadingRow.element.analyticsContext
            )
        }
}
