/*
 * Turns a page's sections into one flat, ordered list of PageItem values and publishes it through
 * a StateFlow. It then edits that list in place as grid collections load, collections fail, and
 * sections enter or leave their validity window. saveEntries builds a map from section id to
 * SectionValue, publishes the enabled items and starts one timer coroutine per section validity.
 * fetchPage queues load-more tasks that run one after another; each finds a grid LoadingRow
 * placeholder, fetches the next recipe entries and replaces the placeholder with grid rows, a new
 * placeholder, a failed item or nothing. All access to sectionsById and its element lists happens
 * under sectionsLock, and every edit republishes a list that always stops at the first remaining
 * LoadingRow.
 */
package com.norverex.android.base.pages

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.pages.PageItem.Button as Button2
import com.norverex.android.base.pages.PageItem.FailedToLoadGridCollection
import com.norverex.android.base.pages.PageItem.FailedToLoadHorizontalCollection
import com.norverex.android.base.pages.PageItem.FailedToLoadTableCollection
import com.norverex.android.base.pages.PageItem.GridRowEventLarge
import com.norverex.android.base.pages.PageItem.GridRowEventMedium
import com.norverex.android.base.pages.PageItem.GridRowEventSmall
import com.norverex.android.base.pages.PageItem.GridRowGroupLarge
import com.norverex.android.base.pages.PageItem.GridRowGroupMedium
import com.norverex.android.base.pages.PageItem.GridRowGroupSmall
import com.norverex.android.base.pages.PageItem.GridRowProductMedium
import com.norverex.android.base.pages.PageItem.GridRowProductSmall
import com.norverex.android.base.pages.PageItem.Heading as Heading2
import com.norverex.android.base.pages.PageItem.HorizontalCollection
import com.norverex.android.base.pages.PageItem.Html as Html2
import com.norverex.android.base.pages.PageItem.Image as Image2
import com.norverex.android.base.pages.PageItem.LoadingRow
import com.norverex.android.base.pages.PageItem.Promotion as Promotion2
import com.norverex.android.base.pages.PageItem.SectionTitle as SectionTitle2
import com.norverex.android.base.pages.PageItem.SubHeading as SubHeading2
import com.norverex.android.base.pages.PageItem.TableCollection
import com.norverex.android.base.pages.PageItem.Text as Text2
import com.norverex.android.base.pages.PageItem.UnsupportedCollection
import com.norverex.android.base.pages.PageItem.Video as Video2
import com.norverex.android.base.pages.PageRemoteSource.PageRecipeType
import com.norverex.android.base.util.LanguageRegistry.Language
import com.norverex.common.Logger
import java.time.Instant
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * defaultDispatcher runs map building, invalidation and the validity timers; ioDispatcher runs the
 * load-more chain started by fetchPage.
 */
class PageSectionFlattenerImpl(
    private val pagesCommands: PageRemoteSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PageCacheStore {

    /**
     * Per-section state: isEnabled decides whether the elements are flattened, and elements is a
     * LinkedList edited in place under sectionsLock. copy(isEnabled = ...) keeps the same list
     * instance because data class copy is shallow.
     */
    private data class SectionValue(
        val isEnabled: Boolean,
        val validity: Validity?,
        val elements: LinkedList<PageItem>
    )

    /**
     * Set by each saveEntries call and read by onInvalidCollection; reading it before the first
     * saveEntries throws UninitializedPropertyAccessException.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * True while a chain of queued load-more tasks is running. It is read and changed together
     * with the queue under loadMoreLock, so a finishing task and a new fetchPage cannot both miss
     * a queued task.
     */
    private val loadInProgress = AtomicBoolean(false)
    private val loadMoreLock = Any()
    /**
     * Pending load-more tasks in FIFO order; each task polls and invokes the next one when it
     * finishes.
     */
    private val loadMoreQueue = ConcurrentLinkedQueue<suspend () -> Unit>()
    /**
     * Guards sectionsById and every SectionValue.elements list. JVM monitors are reentrant, so
     * getEnabledElements can take it again while a caller already holds it.
     */
    private val sectionsLock = Any()
    /**
     * Insertion-ordered, so the flattened list follows the order of the sections passed to
     * saveEntries.
     */
    private val sectionsById = linkedMapOf<Long, SectionValue>()
    /**
     * Gets a fresh list on every change and stays empty until the first saveEntries publishes.
     */
    private val elementsFlow = MutableStateFlow<List<PageItem>>(emptyList())

    /**
     * Hands the rule to onInvalidCollection, which applies it asynchronously on the scope stored
     * by saveEntries.
     */
    override fun markStale(
        elementId: ElementId,
        onInvalid: InvalidationRule
    ) {
        onInvalidCollection(elementId, onInvalid)
    }

    /**
     * Behaves exactly like markStale: the given rule, not the method name, decides what happens to
     * the element.
     */
    override fun markFresh(
        elementId: ElementId,
        onInvalid: InvalidationRule
    ) {
        onInvalidCollection(elementId, onInvalid)
    }

    /**
     * The task is added before the in-progress flag is claimed. If a running chain polls after the
     * add, it runs the task; if it polled before and cleared the flag, the compareAndSet below
     * succeeds and a new chain is launched.
     */
    override fun fetchPage(language: Language, elementId: ElementId, scope: CoroutineScope) {
        loadMoreQueue += {
            try {
                // Exceptions from loadMoreTask, other than cancellation, are logged so the chain
                // still moves on to the next task.
                loadMoreTask(elementId, language)
            } catch (ex: CancellationException) {
                // Cancellation propagates and skips the hand-off below, so loadInProgress stays
                // set until saveEntries resets it.
                throw ex
            } catch (ex: Exception) {
                Logger.error("SectionFlattenerImpl", ex.message ?: "Load more failed", ex)
            }
            // Run the next queued task, if any, and clear the in-progress flag once the queue is empty.
            synchronized(loadMoreLock) {
                // Polling and setting the flag under one lock means the flag only turns false
                // after the queue was seen empty. The next task is invoked after the lock is
                // released, in the same coroutine.
                loadMoreQueue.poll().also {
                    loadInProgress.set(it != null)
                }
            }?.invoke()
        }
        synchronized(loadMoreLock) {
            // compareAndSet returns true only for the caller that moves the flag from false to
            // true, so only that caller launches a chain; other callers leave their task for the
            // running chain to poll.
            loadInProgress.compareAndSet(false, true)
        }.also {
            if (it) {
                scope.launch(ioDispatcher) {
                    loadMoreQueue.poll()?.invoke()
                }
            }
        }
    }

    /**
     * Replaces all state with the given sections. Pending load-more tasks for earlier sections are
     * dropped and the flag is cleared, so the next fetchPage launches a new chain; the map is
     * built outside sectionsLock and swapped in under it.
     */
    override fun saveEntries(sections: List<Section>, scope: CoroutineScope) {
        coroutineScope = scope
        synchronized(loadMoreLock) {
            loadMoreQueue.clear()
            loadInProgress.set(false)
        }
        scope.launch(defaultDispatcher) {
            // One timestamp serves both the initial isEnabled flags and the timers, so both agree
            // on which sections are already live.
            val now = Instant.now()
            val newCollection = buildSectionMap(sections, now)
            synchronized(sectionsLock) {
                sectionsById.clear()
                sectionsById.putAll(newCollection)
                // buildSectionMap already marks sections outside their window as disabled, so this
                // first list leaves them out.
                observeUpdates().value = getEnabledElementsAt(now)
            }
            // The timers start after the first publish, and their immediate enable or disable
            // calls republish the list.
            queueFutureSectionValidities(sections, now, scope)
        }
    }

    override fun observeUpdates(): MutableStateFlow<List<PageItem>> = elementsFlow

    /**
     * Converts each source element by kind into one PageItem tagged with an ElementId and a
     * SectionContext. Kinds the chain below does not list produce no output. A later section with
     * a repeated id replaces the earlier value but keeps its place in the LinkedHashMap order.
     */
    private fun buildSectionMap(
        sections: List<Section>,
        now: Instant
    ): LinkedHashMap<Long, SectionValue> {
        val newCollection = linkedMapOf<Long, SectionValue>()
        for (section in sections) {
            val sectionElements = LinkedList<PageItem>()

            // elementIndex counts every source element, including ones skipped below, and feeds
            // the position helpers.
            for ((elementIndex, element) in section.elementList.withIndex()) {
                // Collection ids and items are built inside try, so an entity type the id builders
                // reject becomes an UnsupportedCollection instead of failing the whole page.
                if (element is Collection) {
                    try {
                        when (element.properties.style) {
                            CollectionStyle.TABLE -> {
                                val elementId = tableElementId(section, element)
                                sectionElements += buildCollectionElement(
                                    element,
                                    section,
                                    elementIndex,
                                    elementId
                                )
                            }
                            CollectionStyle.HORIZONTAL -> {
                                val elementId = horizontalElementId(section, element)
                                sectionElements += buildHorizontalCollectionElement(
                                    element,
                                    section,
                                    elementIndex,
                                    elementId
                                )
                            }
                            // A grid starts as a LoadingRow placeholder with no loaded entries;
                            // load-more tasks later replace it with grid rows.
                            CollectionStyle.GRID -> {
                                val elementId = loadingRowSectionId(section)
                                sectionElements += buildLoadingRowElement(
                                    element,
                                    section,
                                    elementIndex,
                                    elementId
                                )
                            }
                            else -> { }
                        }
                    } catch (ex: Exception) {
                        sectionElements += UnsupportedCollection(
                            element.properties.size,
                            element.properties.type,
                            elementPosition(section, elementIndex),
                            section.id
                        )
                    }
                } else if (element is Button) {
                    val elementId = buttonElementId(section)
                    sectionElements += buildButtonElement(element, section, elementIndex, elementId)
                } else if (element is Heading) {
                    val elementId = headingElementId(section)
                    sectionElements += buildHeadingElement(element, section, elementIndex, elementId)
                } else if (element is Html) {
                    val elementId = htmlElementId(section)
                    sectionElements += buildHtmlElement(element, section, elementIndex, elementId)
                } else if (element is Image) {
                    val elementId = imageElementId(section)
                    sectionElements += buildImageElement(element, section, elementIndex, elementId)
                } else if (element is Promotion) {
                    val elementId = promotionElementId(section, element)
                    sectionElements += buildPromotionElement(element, section, elementIndex, elementId)
                } else if (element is SectionTitle) {
                    val elementId = sectionTitleElementId(section)
                    sectionElements += buildSectionTitleElement(element, section, elementIndex, elementId)
                } else if (element is SubHeading) {
                    val elementId = subHeadingElementId(section)
                    sectionElements += buildSubHeadingElement(element, section, elementIndex, elementId)
                } else if (element is Text) {
                    val elementId = textElementId(section)
                    sectionElements += buildTextElement(element, section, elementIndex, elementId)
                } else if (element is Video) {
                    val elementId = videoElementId(section)
                    sectionElements += buildVideoElement(element, section, elementIndex, elementId)
                } else if (element is Hero ||
                    element is Info ||
                    element is Podium ||
                    element is Separator ||
                    element is Stage
                ) {
                    // These element kinds are reported to Crashlytics and add nothing to the
                    // section.
                    FirebaseCrashlytics.getInstance().recordException(
                        UnsupportedOperationException("${element.type} is not supported")
                    )
                } else if (element == null) {
                    // A null element still fills its slot, as an UnsupportedCollection with no
                    // size or type.
                    sectionElements += UnsupportedCollection(
                        null,
                        null,
                        elementPosition(section, elementIndex),
                        section.id
                    )
                }
            }
            var isEnabled = true
            val validity = section.validity
            if (null != validity) {
                // Both bounds are inclusive and a missing bound is open. For example, with from
                // 10:00 and to 12:00, now 09:59 gives false, 10:00 and 12:00 give true, and 12:01
                // gives false.
                isEnabled = validity.from.let { from -> null == from || now >= from } &&
                        validity.to.let { to -> null == to || now <= to }
            }
            newCollection[section.id] =
                SectionValue(isEnabled, section.validity, sectionElements)
        }
        return newCollection
    }

    /**
     * Concatenates the enabled sections' elements in map order and cuts after the first
     * LoadingRow. Nothing after an unfinished grid, in its section or any later one, is published
     * until the grid completes or is removed. Every caller in this class already holds
     * sectionsLock, which also covers the flatten after the inner block.
     */
    private fun getEnabledElements(): List<PageItem> {
        val flattened = synchronized(sectionsLock) {
            sectionsById.filterValues { it.isEnabled }
        }.map { it.value.elements }
            .flatten()
        // For example, [Heading, LoadingRow, Text] becomes [Heading, LoadingRow].
        return flattened.truncateAtFirst { it is LoadingRow }
    }

    /**
     * Gives the same list as getEnabledElements, read from the isEnabled flags that
     * buildSectionMap computed for the same instant.
     */
    private fun getEnabledElementsAt(now: Instant): List<PageItem> {
        val flattened = synchronized(sectionsLock) {
             sectionsById.filterValues { it.isEnabled }
        }.map { it.value.elements }
            .flatten()
        return flattened.truncateAtFirst { it is LoadingRow }
    }

    /**
     * Loads one page for the grid placeholder with the given id. It decides how many entries to
     * request, fetches them, then picks one of four outcomes: invalidate the collection, drop the
     * placeholder, insert final rows, or insert rows followed by a fresh placeholder.
     */
    private suspend fun loadMoreTask(
        elementId: ElementId,
        language: Language
    ) {
        // Works on an untruncated snapshot. The network call below runs without sectionsLock, and
        // later edits find the placeholder again by equality.
        val flattened = synchronized(sectionsLock) {
            sectionsById.filterValues { it.isEnabled }
                .map { it.value.elements }
                .flatten()
        }
        // Returns silently when no enabled item has this id or the item is not a LoadingRow, for
        // example after the grid was hidden or replaced by a FailedToLoadGridCollection.
        val loadingRow = flattened
            .firstOrNull { it.flattenedElementId == elementId }
            as? LoadingRow
            ?: return
        // A max of zero or less means no cap.
        val recipeMax = loadingRow.pageElement.recipe.max.takeIf { it > 0 } ?: Int.MAX_VALUE
        val remainingElements = recipeMax - loadingRow.loadedElements
        val itemCount = itemCount(loadingRow.pageElement.type, loadingRow.pageElement.size)
        // Example: max 10, 8 already loaded and itemCount 6 give a remaining count of 2, so 2
        // entries are requested; with no cap, the request equals itemCount.
        val numberOfItemsToRequest = min(
            remainingElements,
            itemCount
        )

        val recipeContentIdHashes = when {
            // Nothing is requested once the cap is reached. The empty list then removes the
            // placeholder, or invalidates the grid when nothing was ever loaded.
            numberOfItemsToRequest <= 0 -> listOf()
            else -> {
                try {
                    val recipeType = PageRecipeType.fromEntityType(loadingRow.pageElement.type)
                    requestRecipeItems(
                        recipeType,
                        loadingRow,
                        numberOfItemsToRequest,
                        language.id
                    )
                } catch (ex: GroupEventException) {
                    // Type and group-event failures count as an empty response and go through the
                    // same outcome rules below; other exceptions reach fetchPage's handler.
                    Logger.error("SectionFlattenerImpl", ex.message, ex)
                    listOf()
                } catch (ex: IllegalArgumentException) {
                    Logger.error("SectionFlattenerImpl", ex.message ?: "Unknown type", ex)
                    listOf()
                }
            }
        }
        // The grid is invalid when the first page comes back empty, or when a short page leaves
        // the total below recipe.min. Example: min 4, 6 requested, 2 returned and 0 loaded give 2
        // < 6 and 2 < 4, so the grid is invalid.
        if (
            (recipeContentIdHashes.isEmpty() && loadingRow.loadedElements == 0) ||
            (recipeContentIdHashes.size < numberOfItemsToRequest &&
                    recipeContentIdHashes.size + loadingRow.loadedElements <
                    loadingRow.pageElement.recipe.min)
        ) {
            // The collection's own onInvalid rule decides whether it is shown as failed, hidden,
            // or its section hidden.
            onInvalidCollection(
                loadingRow.flattenedElementId,
                loadingRow.pageElement.onInvalid
            )
        } else when {
            // Reached only after something was loaded, so the rows already inserted stay and only
            // the placeholder goes.
            recipeContentIdHashes.isEmpty() -> removeLoadingRow(loadingRow)
            // && binds tighter than ||, so a short page, or a page that reaches the cap, is final.
            // Example: max 10, 8 loaded and 2 returned give 2 + 8 >= 10, so rows are inserted
            // without a new placeholder; a full page under the cap goes to the else branch.
            recipeContentIdHashes.isNotEmpty() &&
                    recipeContentIdHashes.size < itemCount ||
                    recipeContentIdHashes.size + loadingRow.loadedElements >= recipeMax ->
                insertRowElements(recipeContentIdHashes, loadingRow)
            else -> replaceLoadingRowElements(recipeContentIdHashes, loadingRow, itemCount)
        }
    }

    /**
     * Removes the placeholder, appends the new rows, then appends a copy of the placeholder whose
     * loadedElements grows by the page size, so the next request starts at the following offset.
     * The rows and the new placeholder go to the end of the section's list, and publishing still
     * stops at the new placeholder.
     */
    private fun replaceLoadingRowElements(
        recipeContentIdHashes: List<PageEntryIdHash>,
        loadingRow: LoadingRow,
        itemCount: Int
    ) {
        val loadingRowElements = recipeContentIdHashes.buildLoadingRowElements(loadingRow)
        synchronized(sectionsLock) {
            sectionsById[loadingRow.sectionContext.sectionId]
                ?.run {
                    // remove matches by equality against the LoadingRow taken from loadMoreTask's
                    // snapshot.
                    elements.remove(loadingRow)
                    elements.addAll(loadingRowElements)
                    elements +=
                        loadingRow.copy(
                            loadedElements =
                            loadingRow.loadedElements + recipeContentIdHashes.size
                        )

                    // Still inside sectionsLock, so the published list matches the edit just made.
                    observeUpdates().value = getEnabledElements()
                }
        }
    }

    /**
     * Splits the entries into ceil(size / columnCount) rows, filling each row from idIndex and
     * then advancing idIndex by columnCount. For example, 5 entries with 3 columns give 2 rows:
     * entries 0–2, then entries 3 and 4 with a null third slot. Small rows have three slots,
     * medium two and large one; product LARGE reuses the two-slot medium row.
     */
    private fun List<PageEntryIdHash>.buildLoadingRowElements(
        loadingRow: LoadingRow
    ): List<PageItem> {
        val size = size
        val columnCount = columnCount(loadingRow.pageElement.type, loadingRow.pageElement.size)
        val rowCount = ceil(size.toFloat() / columnCount).toInt()

        var idIndex = 0
        return (1..rowCount).map {
            // Every row gets the same ElementId from loadingRowElementId and a position from
            // loadingRowPosition based on its 1-based row number.
            val rowElement: PageItem = when (loadingRow.pageElement.type) {
                PagesEntityType.GROUP -> when (loadingRow.pageElement.size) {
                    Size.SMALL -> GridRowGroupSmall(
                        this[idIndex].entityId,
                        getOrNull(idIndex + 1)?.entityId,
                        getOrNull(idIndex + 2)?.entityId,
                        loadingRow.pageElement.analyticsContext,
                        loadingRowPosition(it, rowCount, columnCount, loadingRow),
                        loadingRowElementId(loadingRow)
                    )
                    Size.MEDIUM -> GridRowGroupMedium(
                        this[idIndex].entityId,
                        getOrNull(idIndex + 1)?.entityId,
                        loadingRow.pageElement.analyticsContext,
                        loadingRowPosition(it, rowCount, columnCount, loadingRow),
                        loadingRowElementId(loadingRow)
                    )
                    Size.LARGE -> GridRowGroupLarge(
                        this[idIndex].entityId,
                        loadingRow.pageElement.analyticsContext,
                        loadingRowPosition(it, rowCount, columnCount, loadingRow),
                        loadingRowElementId(loadingRow)
                    )
                }
                PagesEntityType.EVENT -> when (loadingRow.pageElement.size) {
                    // Event rows keep the whole PageEntryIdHash, while group rows keep only
                    // entityId and product rows its toInt() value.
                    Size.SMALL -> GridRowEventSmall(
                        this[idIndex],
                        getOrNull(idIndex + 1),
                        getOrNull(idIndex + 2),
                        loadingRow.pageElement.analyticsContext,
                        loadingRowPosition(it, rowCount, columnCount, loadingRow),
                        loadingRowElementId(loadingRow)
                    )
                    Size.MEDIUM -> GridRowEventMedium(
                        this[idIndex],
                        getOrNull(idIndex + 1),
                        loadingRow.pageElement.analyticsContext,
                        loadingRowPosition(it, rowCount, columnCount, loadingRow),
                        loadingRowElementId(loadingRow)
                    )
                    Size.LARGE -> GridRowEventLarge(
                        this[idIndex],
                        loadingRow.pageElement.analyticsContext,
                        loadingRowPosition(it, rowCount, columnCount, loadingRow),
                        loadingRowElementId(loadingRow)
                    )
                }
                PagesEntityType.PRODUCT -> when (loadingRow.pageElement.size) {
                    Size.SMALL -> GridRowProductSmall(
                        this[idIndex].entityId.toInt(),
                        getOrNull(idIndex + 1)?.entityId?.toInt(),
                        getOrNull(idIndex + 2)?.entityId?.toInt(),
                        loadingRow.pageElement.analyticsContext,
                        loadingRowPosition(it, rowCount, columnCount, loadingRow),
                        loadingRowElementId(loadingRow)
                    )
                    Size.MEDIUM, Size.LARGE -> GridRowProductMedium(
                        this[idIndex].entityId.toInt(),
                        getOrNull(idIndex + 1)?.entityId?.toInt(),
                        loadingRow.pageElement.analyticsContext,
                        loadingRowPosition(it, rowCount, columnCount, loadingRow),
                        loadingRowElementId(loadingRow)
                    )
                }
                // This IllegalStateException is not among loadMoreTask's catches, so it reaches
                // fetchPage's handler and is logged.
                PagesEntityType.USER,
                PagesEntityType.CHARM,
                PagesEntityType.ACHIEVEMENT,
                PagesEntityType.LIVE_EVENT,
                PagesEntityType.UNSUPPORTED -> throw IllegalStateException(
                    "Can only handle group|event|product grids at the moment"
                )
            }
            idIndex += columnCount
            rowElement
        }
    }

    /**
     * Asks the remote source for numberOfItemsToRequest recipe entries starting at offset
     * loadedElements, and keeps only each entry's id and hash.
     */
    private suspend fun requestRecipeItems(
        recipeType: PageRecipeType,
        loadingRow: LoadingRow,
        numberOfItemsToRequest: Int,
        languageId: Int
    ) = pagesCommands.fetchPageList(
        recipeType,
        loadingRow.loadedElements,
        numberOfItemsToRequest,
        loadingRow.pageElement.recipe.id,
        languageId
    ).map { PageEntryIdHash(it.id, it.additionalInfo.hash) }

    // Keeps the items up to and including the first one that matches the predicate.
    private fun List<PageItem>.truncateAtFirst(predicate: (PageItem) -> Boolean): List<PageItem> {
        // An empty list is returned as is; when no item matches, the result is a copy of the whole
        // list.
        if (isEmpty()) return this
        val truncated = ArrayList<PageItem>()
        for (index in 0 until size) {
            val item = this[index]
            truncated.add(item)
            if (predicate(item)) break
        }
        return truncated
    }

    /**
     * Returns a copy whose SectionContext differs only in elementSectionPosition; callers store it
     * back at the same index.
     */
    private fun applyPosition(
        item: PageItem,
        elementSectionPosition: SectionPosition
    ): PageItem =
        item.withSectionContext(
            item.sectionContext.copy(
                elementSectionPosition = elementSectionPosition
            )
        )

    /**
     * Maps a collection item to its failed counterpart, keeping size, type, section context and id
     * so later lookups by id still find it. Items that have already failed come back unchanged, so
     * a repeated SHOW changes nothing. Any other item throws IllegalArgumentException, which ends
     * the invalidation coroutine before it republishes.
     */
    private fun createFailedElement(invalidElement: PageItem) =
        when (invalidElement) {
            is FailedToLoadGridCollection,
            is FailedToLoadTableCollection,
            is FailedToLoadHorizontalCollection -> invalidElement
            is HorizontalCollection -> FailedToLoadHorizontalCollection(
                invalidElement.pageElement.size,
                invalidElement.pageElement.type,
                invalidElement.sectionContext,
                invalidElement.flattenedElementId
            )
            is TableCollection -> FailedToLoadTableCollection(
                invalidElement.pageElement.size,
                invalidElement.pageElement.type,
                invalidElement.sectionContext,
                invalidElement.flattenedElementId
            )
            is LoadingRow -> FailedToLoadGridCollection(
                invalidElement.pageElement.size,
                invalidElement.pageElement.type,
                invalidElement.sectionContext,
                invalidElement.flattenedElementId
            )
            else -> throw IllegalArgumentException(
                "Cannot create failed element for type $invalidElement"
            )
        }

    /**
     * Runs asynchronously on the stored coroutineScope. It searches all sections, disabled ones
     * included, for the first element with the id, applies the rule inside the section named by
     * that element's context, and republishes.
     */
    private fun onInvalidCollection(
        elementId: ElementId,
        rule: InvalidationRule
    ) {
        coroutineScope.launch(defaultDispatcher) {
            synchronized(sectionsLock) {
                sectionsById.values
                    .map { sectionValue -> sectionValue.elements }
                    .flatten()
                    .firstOrNull { it.flattenedElementId == elementId }
                    ?.also {
                        sectionsById[it.sectionContext.sectionId]?.let { invalidSection ->
                            when (rule) {
                                InvalidationRule.SHOW -> {
                                    val invalidElementIndex = invalidSection.elements
                                        .indexOfFirst { element -> element.flattenedElementId == elementId }
                                    invalidSection.elements[invalidElementIndex] = createFailedElement(it)
                                }
                                InvalidationRule.HIDE -> {
                                    // HIDE relabels the neighbours as they will stand after
                                    // removal; remainingSize is the section size minus the hidden
                                    // element.
                                    val invalidElementIndex = invalidSection.elements
                                        .indexOfFirst { element -> element.flattenedElementId == elementId }

                                    val previousElementIndex = invalidElementIndex - 1
                                    val nextElementIndex = invalidElementIndex + 1

                                    val previousElement =
                                        invalidSection.elements.getOrNull(
                                            previousElementIndex
                                        )
                                    val nextElement =
                                        invalidSection.elements.getOrNull(
                                            nextElementIndex
                                        )
                                    val remainingSize = invalidSection.elements.size - 1

                                    // Example: hiding X at index 1 of [A, X, B] gives
                                    // remainingSize 2. A at index 0 becomes START, and B, which
                                    // will sit at index 1 = remainingSize - 1, becomes END.
                                    if (null != previousElement) {
                                        invalidSection.elements[previousElementIndex] =
                                            applyPosition(
                                                previousElement,
                                                when {
                                                    previousElementIndex == 0 &&
                                                            remainingSize == 1 -> SectionPosition.ONLY
                                                    previousElementIndex == 0 &&
                                                            remainingSize > 1 -> SectionPosition.START
                                                    previousElementIndex == remainingSize - 1 -> SectionPosition.END
                                                    else -> SectionPosition.MIDDLE
                                                }
                                            )
                                    }
                                    if (null != nextElement) {
                                        // The next element shifts down to invalidElementIndex, so
                                        // its new position is judged by that index.
                                        invalidSection.elements[nextElementIndex] = applyPosition(
                                            nextElement,
                                            when {
                                                invalidElementIndex == 0 &&
                                                        remainingSize == 1 -> SectionPosition.ONLY
                                                invalidElementIndex == 0 &&
                                                        remainingSize > 1 -> SectionPosition.START
                                                invalidElementIndex == remainingSize - 1 -> SectionPosition.END
                                                else -> SectionPosition.MIDDLE
                                            }
                                        )
                                    }

                                    // Removal comes last so that the indices used above still
                                    // refer to the original list.
                                    invalidSection.elements
                                        .removeAt(invalidElementIndex)
                                }
                                InvalidationRule.HIDE_SECTION -> {
                                    // The section's items stay in place and come back if
                                    // enableSection later runs for it, for example from a validity
                                    // timer.
                                    sectionsById[it.sectionContext.sectionId] =
                                        invalidSection.copy(isEnabled = false)
                                }
                                else -> { }
                            }
                        }

                        // Republishes whenever the id was found, including when the rule falls
                        // into the empty else branch.
                        observeUpdates().value = getEnabledElements()
                    }
            }
        }
    }

    /**
     * Unknown section ids are ignored; only the flag changes, and the elements are kept.
     */
    private fun disableSection(sectionId: Long) {
        synchronized(sectionsLock) {
            sectionsById[sectionId]?.run {
                sectionsById[sectionId] = copy(isEnabled = false)
                observeUpdates().value = getEnabledElements()
            }
        }
    }

    /**
     * The section's stored elements reappear exactly as they were last edited.
     */
    private fun enableSection(sectionId: Long) {
        synchronized(sectionsLock) {
            sectionsById[sectionId]?.run {
                sectionsById[sectionId] = copy(isEnabled = true)
                observeUpdates().value = getEnabledElements()
            }
        }
    }

    /**
     * Launches one coroutine per section with a validity; entries are keyed by id, so a repeated
     * id keeps the last validity. Each coroutine compares only against the captured now and uses
     * delay to switch the section at from and at to. Example: now 10:00, from 10:05, to 10:20
     * gives disable, wait 5 minutes, enable, then wait to − max(now, from) = 15 minutes and
     * disable at 10:20.
     */
    private fun queueFutureSectionValidities(
        sections: List<Section>,
        now: Instant,
        scope: CoroutineScope
    ) {
        sections.mapNotNull { it.validity?.let { validity -> it.id to validity } }
            .toMap()
            .forEach { (sectionId, validity) ->
                scope.launch(defaultDispatcher) {
                    // The window has not started yet, so the section stays hidden until from.
                    if (null != validity.from && now < validity.from) {
                        disableSection(sectionId)

                        delay(validity.from.toEpochMilli() - now.toEpochMilli())

                        // The enable is skipped only when to lies before now, which here also
                        // means before from.
                        if (null == validity.to || now <= validity.to) {
                            enableSection(sectionId)
                        }
                    }
                    // The window has not ended: enable now if it has already started, then wait
                    // until to.
                    if (null != validity.to && now < validity.to) {
                        if (null == validity.from || now >= validity.from) {
                            enableSection(sectionId)
                        }

                        // Measured from max(now, from) because, when from was in the future, the
                        // first branch has already waited until from.
                        delay(validity.to.toEpochMilli() - maxOf(now, validity.from ?: now).toEpochMilli())

                        disableSection(sectionId)
                    }
                }
            }
    }

    /**
     * Final step for a grid: replaces the placeholder with the rows at its own index and adds no
     * new placeholder, so the items after the grid become visible. Does nothing when the
     * placeholder is no longer in the section. It needs a non-empty row list, which loadMoreTask
     * ensures by sending empty pages to removeLoadingRow.
     */
    private fun insertRowElements(
        recipeContentIdHashes: List<PageEntryIdHash>,
        loadingRow: LoadingRow
    ) {
        synchronized(sectionsLock) {
            sectionsById[loadingRow.sectionContext.sectionId]?.let { section ->
                val loadingRowIndex = section.elements.indexOf(loadingRow)
                if (loadingRowIndex >= 0) {
                    val previousElement = section.elements.getOrNull(loadingRowIndex - 1)
                    val nextElement = section.elements.getOrNull(loadingRowIndex + 1)
                    val loadingRowElements =
                        recipeContentIdHashes.buildLoadingRowElements(loadingRow).toMutableList()
                    val nextElementOfSection =
                        nextElement?.sectionContext?.sectionId == loadingRow.sectionContext.sectionId
                    val previousElementOfSection =
                        previousElement?.sectionContext?.sectionId == loadingRow.sectionContext.sectionId
                    // Picks the last row's position. For a first page: MIDDLE when another item of
                    // the section follows, ONLY for a single row with nothing of the section
                    // before it, END otherwise. For later pages: MIDDLE only when several rows are
                    // followed by an item of the section, END otherwise.
                    when (loadingRow.loadedElements) {
                        0 -> when {
                            nextElementOfSection -> SectionPosition.MIDDLE
                            loadingRowElements.size == 1 -> when {
                                previousElementOfSection -> SectionPosition.END
                                else -> SectionPosition.ONLY
                            }
                            else -> SectionPosition.END
                        }
                        else -> when {
                            null == nextElement -> SectionPosition.END
                            nextElementOfSection -> when {
                                loadingRowElements.size == 1 -> SectionPosition.END
                                else -> SectionPosition.MIDDLE
                            }
                            else -> SectionPosition.END
                        }
                    }.also { newPosition ->
                        val lastElementIndex = loadingRowElements.lastIndex
                        // Only the last row is relabelled; earlier rows keep what
                        // loadingRowPosition gave them.
                        loadingRowElements[lastElementIndex] = applyPosition(
                            loadingRowElements.last(),
                            newPosition
                        )
                    }.also {
                        // Removing and then inserting at the same index keeps the rows where the
                        // placeholder was.
                        section.elements.removeAt(loadingRowIndex)
                        section.elements.addAll(loadingRowIndex, loadingRowElements)
                        observeUpdates().value = getEnabledElements()
                    }
                }
            }
        }
    }

    /**
     * Used when a later page comes back empty. It drops the placeholder and relabels the item
     * before it: MIDDLE when an item with a position follows, END when the placeholder was last.
     * The item after it keeps its position.
     */
    private fun removeLoadingRow(loadingRow: LoadingRow) {
        synchronized(sectionsLock) {
            sectionsById[loadingRow.sectionContext.sectionId]?.let { section ->
                val loadingRowIndex = section.elements.indexOf(loadingRow)
                if (loadingRowIndex == -1) return@let
                val previousElementIndex = loadingRowIndex - 1
                val previousElement = section.elements.getOrNull(previousElementIndex)
                val nextElement = section.elements.getOrNull(loadingRowIndex + 1)
                if (null != previousElement) {
                    section.elements[previousElementIndex] =
                        applyPosition(
                            previousElement,
                            when {
                                nextElement?.sectionContext?.elementSectionPosition != null -> SectionPosition.MIDDLE
                                else -> SectionPosition.END
                            }
                        )
                }
                section.elements.removeAt(loadingRowIndex)
                observeUpdates().value = getEnabledElements()
            }
        }
    }

    /**
     * Builds the id shared by all grid rows of one placeholder from its section id, the grid
     * ElementType2 matching type and size, and the recipe. Types without grid rows throw, as in
     * buildLoadingRowElements.
     */
    private fun loadingRowElementId(loadingRow: LoadingRow) =
        ElementId(
            loadingRow.flattenedElementId.sectionId,
            when (loadingRow.pageElement.type) {
                PagesEntityType.GROUP -> when (loadingRow.pageElement.size) {
                    Size.SMALL -> ElementType2.COLLECTION_GRID_GROUP_SMALL
                    Size.MEDIUM -> ElementType2.COLLECTION_GRID_GROUP_MEDIUM
                    Size.LARGE -> ElementType2.COLLECTION_GRID_GROUP_LARGE
                }
                PagesEntityType.EVENT -> when (loadingRow.pageElement.size) {
                    Size.SMALL -> ElementType2.COLLECTION_GRID_EVENT_SMALL
                    Size.MEDIUM -> ElementType2.COLLECTION_GRID_EVENT_MEDIUM
                    Size.LARGE -> ElementType2.COLLECTION_GRID_EVENT_LARGE
                }
                PagesEntityType.PRODUCT -> when (loadingRow.pageElement.size) {
                    Size.SMALL -> ElementType2.COLLECTION_GRID_PRODUCT_SMALL
                    Size.MEDIUM, Size.LARGE -> ElementType2.COLLECTION_GRID_PRODUCT_MEDIUM
                }
                PagesEntityType.USER,
                PagesEntityType.CHARM,
                PagesEntityType.ACHIEVEMENT,
                PagesEntityType.LIVE_EVENT,
                PagesEntityType.UNSUPPORTED -> throw IllegalStateException(
                    "Can only handle group|event|product grids at the moment"
                )
            },
            loadingRow.pageElement.recipe
        )

    /**
     * Non-collection ids carry only the section id and the element type, so two items of the same
     * kind in one section get ids built from the same values.
     */
    private fun imageElementId(section: Section) =
        ElementId(
            section.id,
            ElementType2.IMAGE
        )

    /**
     * Each build function converts the source element with the matching PageBlock converter and
     * tags it with the position from elementPosition.
     */
    private fun buildImageElement(
        element: Image,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        Image2(
            with(PageBlock.ImageBlock) { element.fromImage() },
            elementPosition(section, elementIndex),
            elementId
        )

    /**
     * Promotion ids vary with size but carry no recipe.
     */
    private fun promotionElementId(
        section: Section,
        element: Promotion
    ): ElementId {
        val promotionType = when (element.properties.size) {
            Size.SMALL -> ElementType2.PROMOTION_SMALL
            Size.MEDIUM -> ElementType2.PROMOTION_MEDIUM
            Size.LARGE -> ElementType2.PROMOTION_LARGE
        }
        return ElementId(
            section.id,
            promotionType
        )
    }

    private fun buildPromotionElement(
        element: Promotion,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        Promotion2(
            with(PageBlock.PromotionBlock) { element.fromPromotion() },
            elementPosition(section, elementIndex),
            elementId
        )

    private fun sectionTitleElementId(section: Section) =
        ElementId(
            section.id,
            ElementType2.SECTION_TITLE
        )

    private fun buildSectionTitleElement(
        element: SectionTitle,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        SectionTitle2(
            with(PageBlock.SectionTitleBlock) { element.fromSectionTitle() },
            elementPosition(section, elementIndex),
            elementId
        )

    private fun subHeadingElementId(section: Section) =
        ElementId(
            section.id,
            ElementType2.SUB_HEADING
        )

    private fun buildSubHeadingElement(
        element: SubHeading,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        SubHeading2(
            with(PageBlock.SubHeadingBlock) { element.fromSubHeading() },
            elementPosition(section, elementIndex),
            elementId
        )

    /**
     * Table ids encode entity type, size and recipe. USER, CHARM, ACHIEVEMENT, LIVE_EVENT and
     * UNSUPPORTED throw IllegalArgumentException, which buildSectionMap turns into an
     * UnsupportedCollection.
     */
    private fun tableElementId(
        section: Section,
        element: Collection
    ): ElementId {
        val type = when (element.properties.type) {
            PagesEntityType.GROUP -> when (element.properties.size) {
                Size.SMALL -> ElementType2.COLLECTION_TABLE_GROUP_SMALL
                Size.MEDIUM -> ElementType2.COLLECTION_TABLE_GROUP_MEDIUM
                Size.LARGE -> ElementType2.COLLECTION_TABLE_GROUP_LARGE
            }
            PagesEntityType.EVENT -> when (element.properties.size) {
                Size.SMALL -> ElementType2.COLLECTION_TABLE_EVENT_SMALL
                Size.MEDIUM -> ElementType2.COLLECTION_TABLE_EVENT_MEDIUM
                Size.LARGE -> ElementType2.COLLECTION_TABLE_EVENT_LARGE
            }
            PagesEntityType.PRODUCT -> when (element.properties.size) {
                Size.SMALL -> ElementType2.COLLECTION_TABLE_PRODUCT_SMALL
                Size.MEDIUM -> ElementType2.COLLECTION_TABLE_PRODUCT_MEDIUM
                Size.LARGE -> ElementType2.COLLECTION_TABLE_PRODUCT_LARGE
            }
            PagesEntityType.USER,
            PagesEntityType.CHARM,
            PagesEntityType.ACHIEVEMENT,
            PagesEntityType.LIVE_EVENT,
            PagesEntityType.UNSUPPORTED -> throw IllegalArgumentException(
                "Only supporting group|event|product collection types"
            )
        }
        return ElementId(
            section.id,
            type,
            element.properties.recipe
        )
    }

    private fun buildCollectionElement(
        element: Collection,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        TableCollection(
            with(PageBlock.TableCollectionBlock) { element.fromCollection() },
            elementPosition(section, elementIndex),
            elementId
        )

    private fun textElementId(section: Section) =
        ElementId(
            section.id,
            ElementType2.TEXT
        )

    private fun buildTextElement(
        element: Text,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        Text2(
            with(PageBlock.TextBlock) { element.fromText() },
            elementPosition(section, elementIndex),
            elementId
        )

    private fun buildButtonElement(
        element: Button,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        Button2(
            with(PageBlock.ButtonBlock) { element.fromButton() },
            elementPosition(section, elementIndex),
            elementId
        )

    private fun buttonElementId(section: Section) =
        ElementId(
            section.id,
            ElementType2.BUTTON
        )

    private fun headingElementId(section: Section) =
        ElementId(
            section.id,
            ElementType2.HEADING
        )

    private fun buildHeadingElement(
        element: Heading,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        Heading2(
            with(PageBlock.HeadingBlock) { element.fromHeading() },
            elementPosition(section, elementIndex),
            elementId
        )

    private fun htmlElementId(section: Section) =
        ElementId(
            section.id,
            ElementType2.HTML
        )

    private fun buildHtmlElement(
        element: Html,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        Html2(
            with(PageBlock.HtmlBlock) { element.fromHtml() },
            elementPosition(section, elementIndex),
            elementId
        )

    private fun videoElementId(section: Section) =
        ElementId(
            section.id,
            ElementType2.VIDEO
        )

    private fun buildVideoElement(
        element: Video,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        Video2(
            with(PageBlock.VideoBlock) { element.fromVideo() },
            elementPosition(section, elementIndex),
            elementId
        )

    private fun buildHorizontalCollectionElement(
        element: Collection,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        HorizontalCollection(
            with(PageBlock.HorizontalCollectionBlock) { element.fromCollection() },
            elementPosition(section, elementIndex),
            elementId
        )

    /**
     * Unlike tables, horizontal collections accept USER and LIVE_EVENT, each mapped to one fixed
     * size whatever the element's size; product LARGE maps to the medium type.
     */
    private fun horizontalElementId(
        section: Section,
        element: Collection
    ): ElementId {
        val type = when (element.properties.type) {
            PagesEntityType.GROUP -> when (element.properties.size) {
                Size.SMALL -> ElementType2.COLLECTION_HORIZONTAL_GROUP_SMALL
                Size.MEDIUM -> ElementType2.COLLECTION_HORIZONTAL_GROUP_MEDIUM
                Size.LARGE -> ElementType2.COLLECTION_HORIZONTAL_GROUP_LARGE
            }
            PagesEntityType.EVENT -> when (element.properties.size) {
                Size.SMALL -> ElementType2.COLLECTION_HORIZONTAL_EVENT_SMALL
                Size.MEDIUM -> ElementType2.COLLECTION_HORIZONTAL_EVENT_MEDIUM
                Size.LARGE -> ElementType2.COLLECTION_HORIZONTAL_EVENT_LARGE
            }
            PagesEntityType.PRODUCT -> when (element.properties.size) {
                Size.SMALL -> ElementType2.COLLECTION_HORIZONTAL_PRODUCT_SMALL
                Size.MEDIUM, Size.LARGE -> ElementType2.COLLECTION_HORIZONTAL_PRODUCT_MEDIUM
            }
            PagesEntityType.USER -> ElementType2.COLLECTION_HORIZONTAL_USER_MEDIUM
            PagesEntityType.LIVE_EVENT -> ElementType2.COLLECTION_HORIZONTAL_LIVE_EVENT_LARGE
            PagesEntityType.CHARM,
            PagesEntityType.ACHIEVEMENT,
            PagesEntityType.UNSUPPORTED -> throw IllegalArgumentException(
                "Only supporting group|event|product|liveEvent collection types"
            )
        }
        return ElementId(
            section.id,
            type,
            element.properties.recipe
        )
    }

    /**
     * The placeholder starts with loadedElements = 0 and a position from singleSectionPosition,
     * which never gives MIDDLE. loadingRowPosition reads that START or END to label the first grid
     * row.
     */
    private fun buildLoadingRowElement(
        element: Collection,
        section: Section,
        elementIndex: Int,
        elementId: ElementId
    ) =
        LoadingRow(
            with(PageBlock.GridCollectionBlock) { element.fromCollection() },
            0,
            singleSectionPosition(section, elementIndex),
            elementId
        )

    /**
     * All grid placeholders of one section get an id built from the same two values.
     */
    private fun loadingRowSectionId(section: Section) =
        ElementId(
            section.id,
            ElementType2.LOADING_ROW
        )

    /**
     * Labels a row (1-based) of a new page. On a first page, row 1 is MIDDLE after a placeholder
     * at END and START after one at START. Inner rows are MIDDLE. The last row is END only when a
     * cap exists and loadedElements + row × gridColumns reaches it; all other cases give MIDDLE.
     * Example: max 6, nothing loaded, 3 columns and 2 rows give 0 + 6 >= 6 for row 2, so END; a
     * partly filled last row still counts as gridColumns entries.
     */
    private fun loadingRowPosition(
        row: Int,
        rowCount: Int,
        gridColumns: Int,
        loadingRow: LoadingRow
    ): SectionContext {
        val sectionId = loadingRow.sectionContext.sectionId
        val backgroundStyle = loadingRow.sectionContext.sectionBackgroundStyle
        val isSingleRefresh = row == 1 &&
                loadingRow.loadedElements == 0 &&
                loadingRow.sectionContext.elementSectionPosition == SectionPosition.END
        return when {
            isSingleRefresh -> SectionContext(sectionId, SectionPosition.MIDDLE, backgroundStyle)
            row == 1 && loadingRow.loadedElements == 0 &&
                    loadingRow.sectionContext.elementSectionPosition == SectionPosition.START -> SectionContext(
                sectionId,
                SectionPosition.START,
                backgroundStyle
            )
            2 <= row && row < rowCount -> SectionContext(
                sectionId,
                SectionPosition.MIDDLE,
                backgroundStyle
            )
            row == rowCount && loadingRow.pageElement.recipe.max > 0 &&
                    loadingRow.loadedElements + (row * gridColumns) >= loadingRow.pageElement.recipe.max -> SectionContext(
                sectionId,
                SectionPosition.END,
                backgroundStyle
            )
            else -> SectionContext(
                sectionId,
                SectionPosition.MIDDLE,
                backgroundStyle
            )
        }
    }

    /**
     * A grid placeholder is ONLY when it is its section's sole element, START when it is the
     * first, and END otherwise.
     */
    private fun singleSectionPosition(section: Section, elementIndex: Int) =
        SectionContext(
            section.id,
            when {
                section.elementList.size == 1 -> SectionPosition.ONLY
                elementIndex == 0 -> SectionPosition.START
                else -> SectionPosition.END
            },
            section.backgroundStyle
        )

    /**
     * The position comes from the index in the source elementList, which also counts elements that
     * buildSectionMap skips. In a three-element list, index 0 is START, 1 is MIDDLE and 2 is END.
     */
    private fun elementPosition(section: Section, elementIndex: Int) =
        SectionContext(
            section.id,
            when {
                section.elementList.size == 1 -> SectionPosition.ONLY
                elementIndex == 0 -> SectionPosition.START
                elementIndex == section.elementList.size - 1 -> SectionPosition.END
                else -> SectionPosition.MIDDLE
            },
            section.backgroundStyle
        )
}
