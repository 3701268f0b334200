/*
 * Turns the page items loaded by a nested-collection repository into display items for a paged
 * list, picking each item by entity kind, section layout and size. create() wraps the repository
 * in a PagesNestedAdapter and maps every page through createItem, which dispatches on the
 * PageItem2 subtype. Groups, subscribers, group audio info, events, live events and products are
 * cached per key in concurrent maps. The first lookup of a key starts a repository subscription,
 * observer or flow collector that later replaces or updates the cached value. Each such update,
 * and each contact list or charm cache change, calls markDirty so the list is rebuilt from the
 * newer values.
 */
package com.norverex.android.gui.pages.nested

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.DataSource

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.model.charm.storage.charmId
import com.norverex.android.base.model.repo.v2.ETagRepo
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.PageItem2
import com.norverex.android.base.pages.PageItem2.Event as PageItemEvent
import com.norverex.android.base.pages.PageItem2.Group as PageItemGroup
import com.norverex.android.base.pages.PageItem2.Invalid as PageItemInvalid
import com.norverex.android.base.pages.PageItem2.LiveEvent as PageItemLiveEvent
import com.norverex.android.base.pages.PageItem2.LoadingRow as PageItemLoadingRow
import com.norverex.android.base.pages.PageItem2.Product as PageItemProduct
import com.norverex.android.base.pages.PageItem2.User as PageItemUser
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.PagesNestedCollectionElement
import com.norverex.android.base.pages.PagesNestedCollectionRepo
import com.norverex.android.base.pages.Recipe
import com.norverex.android.base.pages.SectionLayout
import com.norverex.android.base.pages.Size
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioCount
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.subscriptions.ContactListEntry
import com.norverex.android.base.subscriptions.ContactListListener
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.ActivityState
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.ui.pages.AdditionalInfo
import com.norverex.android.ui.pages.toProductViewState
import com.norverex.android.ui.pages.toUserElementViewState

import app.pages.display.EventLargeHorizontalDisplayItem
import app.pages.display.EventLargeHorizontalLoadingDisplayItem
import app.pages.display.EventMediumHorizontalDisplayItem
import app.pages.display.EventMediumHorizontalLoadingDisplayItem
import app.pages.display.EventSmallHorizontalDisplayItem
import app.pages.display.EventSmallHorizontalLoadingDisplayItem
import app.pages.display.EventTableDisplayItem
import app.pages.display.EventTableLoadingDisplayItem
import app.pages.display.GroupLargeHorizontalDisplayItem
import app.pages.display.GroupLargeHorizontalLoadingDisplayItem
import app.pages.display.GroupMediumHorizontalDisplayItem
import app.pages.display.GroupMediumHorizontalLoadingDisplayItem
import app.pages.display.GroupSmallHorizontalDisplayItem
import app.pages.display.GroupSmallHorizontalLoadingDisplayItem
import app.pages.display.GroupTableDisplayItem
import app.pages.display.GroupTableLoadingDisplayItem
import app.pages.display.IdentifiedItem
import app.pages.display.LiveEventLargeHorizontalDisplayItem
import app.pages.display.LiveEventLargeHorizontalLoadingDisplayItem
import app.pages.display.PagesGroupEventEntry
import app.pages.display.ProductSmallHorizontalDisplayItem
import app.pages.display.ProductSmallHorizontalLoadingDisplayItem
import app.pages.display.ProductMediumHorizontalDisplayItem
import app.pages.display.ProductMediumHorizontalLoadingDisplayItem
import app.pages.display.ProductTableDisplayItem
import app.pages.display.ProductTableLoadingDisplayItem
import app.pages.display.UnsupportedDisplayItem
import app.pages.display.UserMediumHorizontalDisplayItem
import app.pages.display.UserMediumHorizontalLoadingDisplayItem

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.filterNotNull

import java.util.concurrent.ConcurrentHashMap

/**
 * Serves as the paging factory with Int keys. onError is passed to the repository on start and on
 * language refresh, every collector is launched in scope, and LiveData observers are attached on
 * mainCoroutineDispatcher.
 */
class PagesNestedCollectionDataSourceFactory(
    private val pagesNestedCollectionElementRepo: PagesNestedCollectionRepo,
    private val groupRepo: GroupRepo,
    private val subscriberRepo: PresenceProfileStorage,
    private val audioProfileRepo: GroupAudioRepository,
    private val groupEventRepo: GroupEventQueryService,
    private val productRepo: ProductRepository,
    private val contactListRepo: ContactListRepo,
    private val loggedInUser: ProfileStateSource,
    contactableCacheFactory: GroupRoleCacheFactory,
    private val onError: (id: ElementId) -> Unit,
    private val getLanguage: () -> LanguageRegistry.Language,
    private val scope: CoroutineScope,
    private val mainCoroutineDispatcher: CoroutineDispatcher = Dispatchers.Main
) : DataSource.Factory<Int, IdentifiedItem>() {
    /**
     * Groups by id. Until groupListener stores the loaded or updated profile, an entry holds the
     * placeholder built in getGroup. The arguments are initial capacity 8, load factor 0.9 and
     * concurrency level 1.
     */
    private val groupMap = ConcurrentHashMap<Long, Group>(8, 0.9f, 1)
    /**
     * One listener instance is subscribed for every group id, and it writes into groupMap by the
     * profile's own id.
     */
    private val groupListener = GroupProfileListener()

    /**
     * Subscribers by id, filled like groupMap: a placeholder from getSubscriber first, then
     * whatever subscriberListener receives.
     */
    private val subscriberMap = ConcurrentHashMap<Long, Subscriber>(8, 0.9f, 1)
    private val subscriberListener = SubscriberProfileListener()

    /**
     * Audio info LiveData per group id, each observed by audioStateCallback once it is added.
     * Within this class, entries are removed only by refreshAllAudioInfo.
     */
    private val audioInfoMap =
        ConcurrentHashMap<Long, LiveData<StatefulResource<GroupAudioInfo>>>(8, 0.9f, 1)

    /**
     * Event plus its in-my-list flag per event id, seeded by createEventItem and rewritten by the
     * two collectors it starts.
     */
    private val eventEntryMap = ConcurrentHashMap<Long, PagesGroupEventEntry>(8, 0.9f, 1)
    /**
     * One eagerly started StateFlow per live event id, created in createTopicItem. Its current
     * value is read synchronously whenever a live event item is built.
     */
    private val eventFlowMap = ConcurrentHashMap<Long, StateFlow<GroupEvent>>(8, 0.9f, 1)
    /**
     * Keyed by ProductKey, which includes the language. A language change therefore creates a new
     * key with its own flow, and the entry for the previous language stays in the map.
     */
    private val productFlowMap =
        ConcurrentHashMap<ProductKey, StateFlow<ETagRepo.Result<ProductKey, Product>>>()

    /**
     * A single Observer instance is kept so that refreshAllAudioInfo removes exactly the reference
     * getGroupAudioInfo attached.
     */
    private val audioStateCallback = Observer<StatefulResource<GroupAudioInfo>> { value ->
        onAudioInfoChanged(value)
    }

    /**
     * Created on scope, it supplies the charm lookups in createSubscriberItem, and its updates
     * flow is collected in init.
     */
    private val contactableCache = contactableCacheFactory.createCache(scope)
    /**
     * createSubscriberItem reads the contact state from contactListRepo, so every kind of contact
     * list change marks the repository dirty to rebuild the user items.
     */
    private val contactListener = object : ContactListListener {
        override fun onSubscriberRemoved(subscriberId: Long) {
            pagesNestedCollectionElementRepo.markDirty()
        }

        override fun onContactUpdated(contactListEntry: ContactListEntry) {
            pagesNestedCollectionElementRepo.markDirty()
        }

        override fun onContactsLoaded(contacts: List<ContactListEntry>) {
            pagesNestedCollectionElementRepo.markDirty()
        }
    }

    /**
     * Both hooks are registered at construction. The updates collection runs for as long as scope
     * is active.
     */
    init {
        contactableCache.updates
            .onEach {
                pagesNestedCollectionElementRepo.markDirty()
            }
            .launchIn(scope)
        contactListRepo.addListener(contactListener)
    }

    /**
     * Stops observing every cached group audio info.
     */
    fun refreshAllAudioInfo() {
        // Removing entries while iterating is allowed on a ConcurrentHashMap. The two-argument
        // remove drops the entry only if it still maps to this same LiveData, so an entry replaced
        // meanwhile is kept. The next getGroupAudioInfo call for a removed group fetches and
        // observes a fresh LiveData.
        audioInfoMap.forEach { (groupId, data) ->
            data.removeObserver(audioStateCallback)
            audioInfoMap.remove(groupId, data)
        }
    }

    /**
     * Describes the element to show and starts the repository on scope. Data sources made by
     * create() read from that repository, so this must run for pages to have content.
     */
    fun loadPage(
        id: ElementId,
        entityCollectionType: SectionLayout,
        size: Size,
        type: PagesEntityType,
        recipe: Recipe,
        refreshSeconds: Int?,
        analyticsContext: String?
    ) {
        pagesNestedCollectionElementRepo.start(
            viewModelScope = scope,
            element = PagesNestedCollectionElement(
                id = id,
                type = type,
                entityCollectionType = entityCollectionType,
                size = size,
                recipe = recipe,
                refreshSeconds = refreshSeconds,
                analyticsContext = analyticsContext
            ),
            onError = onError
        )
    }

    /**
     * Creates a data source over the element repo that maps each page of elements to display items.
     */
    override fun create(): DataSource<Int, IdentifiedItem> {
        // Each page is mapped one-to-one and in order, so display item positions match the
        // repository's positions.
        return PagesNestedAdapter(pagesNestedCollectionElementRepo).mapByPage { nestedListElements: List<PageItem2> ->
            nestedListElements.map(::createItem)
        }
    }

    /**
     * Builds the display item for a [PageItemGroup].
     */
    private fun createGroupItem(entity: PageItemGroup): IdentifiedItem {
        // This may be a placeholder profile with default values until groupListener stores the
        // real one and marks the repository dirty.
        val group = getGroup(entity.id, entity.hash)
        // Reading the state also starts observing the group's audio info on first use, so a later
        // value triggers a rebuild through onAudioInfoChanged.
        val state = getGroupAudioState(group.id)
        // Horizontal sections branch on size, and only the medium and large items carry peekable.
        // Table sections ignore size.
        return when (entity.entityCollectionType) {
            SectionLayout.HORIZONTAL -> when (entity.size) {
                Size.SMALL -> return GroupSmallHorizontalDisplayItem(
                    groupId = group.id,
                    iconInfo = group.iconInfo,
                    name = group.name,
                    description = group.description,
                    members = group.members,
                    premium = group.premium,
                    verification = group.verificationTier,
                    audioIndicatorState = state,
                    analyticsContext = entity.analyticsContext,
                    id = group.id
                )

                Size.MEDIUM -> return GroupMediumHorizontalDisplayItem(
                    groupId = group.id,
                    iconInfo = group.iconInfo,
                    name = group.name,
                    description = group.description,
                    members = group.members,
                    premium = group.premium,
                    verification = group.verificationTier,
                    peekable = group.peekable,
                    audioIndicatorState = state,
                    analyticsContext = entity.analyticsContext,
                    id = group.id
                )

                Size.LARGE -> return GroupLargeHorizontalDisplayItem(
                    groupId = group.id,
                    iconInfo = group.iconInfo,
                    name = group.name,
                    description = group.description,
                    members = group.members,
                    premium = group.premium,
                    verification = group.verificationTier,
                    peekable = group.peekable,
                    audioIndicatorState = state,
                    analyticsContext = entity.analyticsContext,
                    id = group.id
                )
            }

            // A table row gets one item type whatever the size, with the same fields as the small
            // horizontal item.
            SectionLayout.TABLE -> GroupTableDisplayItem(
                groupId = group.id,
                iconInfo = group.iconInfo,
                name = group.name,
                description = group.description,
                members = group.members,
                premium = group.premium,
                verification = group.verificationTier,
                audioIndicatorState = state,
                analyticsContext = entity.analyticsContext,
                id = group.id
            )
        }
    }

    /**
     * Builds a live event item from a StateFlow cached per event id, or a loading item while no
     * real event has arrived.
     */
    private fun createTopicItem(b: PageItemLiveEvent): IdentifiedItem {
        // Used as the StateFlow's initial value only when the flow is first created, and compared
        // with the current value below to detect that nothing has loaded yet.
        val placeholderEvent = GroupEvent.createEvent(b.id)
        // The computeIfAbsent lambda runs once per id. The label update and flow creation happen
        // only on the first lookup, so a later eTag for the same id is not passed on here.
        val groupEvent =
            eventFlowMap.computeIfAbsent(b.id) { eventId ->
                groupEventRepo.updateEventLabel(eventId, b.eTag.value)
                // Eagerly starts collecting in scope at once. filterNotNull keeps nulls out, so
                // the value stays the placeholder until the repository emits an event.
                val eventFlow = groupEventRepo
                    .getEvent(eventId).filterNotNull()
                    .stateIn(
                        scope,
                        SharingStarted.Eagerly,
                        placeholderEvent
                    )
                // A StateFlow replays its current value to a new collector, so this marks the
                // repository dirty once at once and then on every new event.
                eventFlow
                    .onEach {
                        pagesNestedCollectionElementRepo.markDirty()
                    }
                    .launchIn(scope)
                eventFlow
            }.value

        // A loading item is shown while the value still equals the placeholder or its groupId is
        // -1.
        return if ((groupEvent == placeholderEvent) || (groupEvent.groupId == -1L)) {
            return LiveEventLargeHorizontalLoadingDisplayItem(::loadMore)
        } else {
            // A mismatch is only recorded as a non-fatal exception in Crashlytics. The item is
            // still built, with the group taken from b.groupId and the audio count from the
            // event's groupId.
            if (groupEvent.groupId != b.groupId) {
                FirebaseCrashlytics.getInstance().recordException(RuntimeException("Event.groupId does not match groupId returned from 'topic page recipe list'"))
            }
            when (b.entityCollectionType) {
                SectionLayout.HORIZONTAL -> when (b.size) {

                    // Only the large horizontal size has a live event item; every other size and
                    // the table layout give UnsupportedDisplayItem.
                    Size.LARGE -> {
                        val group = getGroup(b.groupId, b.groupHash)
                        // Uses the same cache as getGroupAudioState, so the first call here also
                        // starts observing that group's audio info.
                        val audioState = getGroupAudioInfo(groupEvent!!.groupId)
                        // When no audio info is known yet, a count of zero broadcasters and zero
                        // consumers is shown instead.
                        val count = audioState?.count ?: createGroupAudioCount(groupEvent.groupId)
                        // The host is looked up with a null hash, so no profile refresh is
                        // scheduled for them, only the one-time subscription on first use.
                        val subscriber =
                            groupEvent?.hostedBy?.let { getSubscriber(it.toLong(), null) }
                        LiveEventLargeHorizontalDisplayItem(
                            event = groupEvent,
                            group = group,
                            audioCount = count,
                            hostSubscriber = subscriber,
                            analyticsContext = b.analyticsContext
                        )
                    }

                    else -> {
                        UnsupportedDisplayItem()
                    }
                }

                SectionLayout.TABLE -> {
                    UnsupportedDisplayItem()
                }
            }
        }
    }

    /**
     * Zero-valued count for a group, used when its audio info has not loaded.
     */
    private fun createGroupAudioCount(groupId: Long): GroupAudioCount {
        return GroupAudioCount(
            id = groupId,
            broadcasterCount = 0,
            consumerCount = 0
        )
    }

    private fun createEventItem(entity: PageItemEvent): IdentifiedItem {
        // The first time an event id is seen, a default entry with `inMyList` false is stored and
        // the collectors of the event and of its place in the user's list are started. Later calls
        // return the cached entry, which those collectors keep replacing.
        val pagesEntry = eventEntryMap[entity.id] ?: run {
            val defaultEvent = GroupEvent.createEvent(entity.id)
            val newEntry = PagesGroupEventEntry(isInMyList = false, defaultEvent)
            eventEntryMap[entity.id] = newEntry
            // Event updates keep the `inMyList` flag already stored.
            groupEventRepo.getEvent(entity.id).filterNotNull()
                .onEach { event ->
                    eventEntryMap.compute(event.id) { _, old ->
                        PagesGroupEventEntry(
                            isInMyList = old?.isInMyList ?: false,
                            event = event
                        )
                    }
                    // The rebuild makes the next page read the replaced entry from eventEntryMap.
                    pagesNestedCollectionElementRepo.markDirty()
                }
                .launchIn(scope)
            // Membership updates keep the event already stored.
            groupEventRepo.isInMyList(entity.id)
                .onEach { inMyList ->
                    eventEntryMap.compute(entity.id) { _, old -> PagesGroupEventEntry(inMyList, old?.event ?: defaultEvent) }
                    pagesNestedCollectionElementRepo.markDirty()
                }
                .launchIn(scope)
            newEntry
        }
        // On the first call for an id this is still the default event, so the item shows its
        // default fields until a collector stores the real event.
        val event = pagesEntry.event
        // All four layout and size combinations take the same fields and differ only in the
        // display item type.
        return when (entity.entityCollectionType) {
            SectionLayout.HORIZONTAL -> when (entity.size) {
                Size.SMALL -> EventSmallHorizontalDisplayItem(
                    eventId = event.id,
                    title = event.title,
                    longDescription = event.longDescription,
                    shortDescription = event.shortDescription,
                    imageUrl = event.imageUrl,
                    startsAt = event.startsAt,
                    endsAt = event.endsAt,
                    isInMyList = pagesEntry.isInMyList,
                    isRemoved = event.isRemoved,
                    analyticsContext = entity.analyticsContext,
                    id = event.id
                )

                Size.MEDIUM -> EventMediumHorizontalDisplayItem(
                    eventId = event.id,
                    title = event.title,
                    longDescription = event.longDescription,
                    shortDescription = event.shortDescription,
                    imageUrl = event.imageUrl,
                    startsAt = event.startsAt,
                    endsAt = event.endsAt,
                    isInMyList = pagesEntry.isInMyList,
                    isRemoved = event.isRemoved,
                    analyticsContext = entity.analyticsContext,
                    id = event.id
                )

                Size.LARGE -> EventLargeHorizontalDisplayItem(
                    eventId = event.id,
                    title = event.title,
                    longDescription = event.longDescription,
                    shortDescription = event.shortDescription,
                    imageUrl = event.imageUrl,
                    startsAt = event.startsAt,
                    endsAt = event.endsAt,
                    isInMyList = pagesEntry.isInMyList,
                    isRemoved = event.isRemoved,
                    analyticsContext = entity.analyticsContext,
                    id = event.id
                )
            }

            SectionLayout.TABLE -> EventTableDisplayItem(
                eventId = event.id,
                title = event.title,
                longDescription = event.longDescription,
                shortDescription = event.shortDescription,
                imageUrl = event.imageUrl,
                startsAt = event.startsAt,
                endsAt = event.endsAt,
                isInMyList = pagesEntry.isInMyList,
                isRemoved = event.isRemoved,
                analyticsContext = entity.analyticsContext,
                id = event.id
            )
        }
    }

    /**
     * Builds the display item for a [PageItemUser].
     */
    private fun createSubscriberItem(entity: PageItemUser): IdentifiedItem {
        // This may be a placeholder profile until subscriberListener stores the loaded one.
        val subscriber = getSubscriber(entity.id, entity.hash)
        val selectedId = subscriber.charmId
        // A charm is looked up only when the subscriber has a charm id, and the id is converted to
        // Int for the cache.
        val charm = selectedId?.let { contactableCache.getCharm(it.toInt()) }
        // isContact stays null while the logged-in user source reports inactive, keeping 'unknown'
        // apart from 'not a contact'.
        val isContact =
            if (loggedInUser.isActive())
                contactListRepo.isSubscriberAContact(subscriber.id)
            else
                null
        val info = AdditionalInfo(
            charm = charm,
            isContact = isContact
        )
        // Users have only a horizontal item; table sections give UnsupportedDisplayItem.
        return when (entity.entityCollectionType) {
            SectionLayout.HORIZONTAL -> UserMediumHorizontalDisplayItem(
                subscriber.toUserElementViewState(additionalInfo = info),
                entity.analyticsContext
            )

            SectionLayout.TABLE -> UnsupportedDisplayItem()
        }
    }

    /**
     * Maps a loading row to the loading item for its element's layout, type and size. Each loading
     * item gets loadMore as its callback.
     */
    private fun createEntityItem(entity: PageItemLoadingRow): IdentifiedItem {
        val b = entity.element

        return when (b.entityCollectionType) {
            SectionLayout.HORIZONTAL -> {
                when (b.type) {
                    PagesEntityType.GROUP -> when (b.size) {
                        Size.SMALL -> GroupSmallHorizontalLoadingDisplayItem(::loadMore)
                        Size.MEDIUM -> GroupMediumHorizontalLoadingDisplayItem(::loadMore)
                        Size.LARGE -> GroupLargeHorizontalLoadingDisplayItem(::loadMore)
                    }

                    PagesEntityType.EVENT -> when (b.size) {
                        Size.SMALL -> EventSmallHorizontalLoadingDisplayItem(::loadMore)
                        Size.MEDIUM -> EventMediumHorizontalLoadingDisplayItem(::loadMore)
                        Size.LARGE -> EventLargeHorizontalLoadingDisplayItem(::loadMore)
                    }

                    // The large size uses the medium product loading item, the same mapping
                    // createProductItem applies to loaded products.
                    PagesEntityType.PRODUCT -> when(b.size) {
                        Size.SMALL -> ProductSmallHorizontalLoadingDisplayItem(::loadMore)
                        Size.MEDIUM -> ProductMediumHorizontalLoadingDisplayItem(::loadMore)
                        Size.LARGE -> ProductMediumHorizontalLoadingDisplayItem(::loadMore)

                    }

                    PagesEntityType.USER -> UserMediumHorizontalLoadingDisplayItem(::loadMore)

                    // Charm, achievement and unsupported types have no loading item in either
                    // layout.
                    PagesEntityType.CHARM -> UnsupportedDisplayItem()
                    PagesEntityType.ACHIEVEMENT -> UnsupportedDisplayItem()

                    // Live events get this loading item whatever the size.
                    PagesEntityType.LIVE_EVENT -> LiveEventLargeHorizontalLoadingDisplayItem(
                        ::loadMore
                    )

                    PagesEntityType.UNSUPPORTED -> UnsupportedDisplayItem()
                }
            }

            // In table sections only groups, events and products have loading items; every other
            // type is unsupported.
            SectionLayout.TABLE -> {
                when (b.type) {
                    PagesEntityType.GROUP -> GroupTableLoadingDisplayItem(::loadMore)
                    PagesEntityType.EVENT -> EventTableLoadingDisplayItem(::loadMore)
                    PagesEntityType.PRODUCT -> ProductTableLoadingDisplayItem(::loadMore)
                    PagesEntityType.USER -> UnsupportedDisplayItem()
                    PagesEntityType.CHARM -> UnsupportedDisplayItem()
                    PagesEntityType.ACHIEVEMENT -> UnsupportedDisplayItem()
                    PagesEntityType.LIVE_EVENT -> UnsupportedDisplayItem()
                    PagesEntityType.UNSUPPORTED -> UnsupportedDisplayItem()
                }
            }
        }
    }


    /**
     * Builds a product item from a flow of ETagRepo results cached per product id and language.
     */
    private fun createProductItem(b: PageItemProduct): IdentifiedItem {
        // Example: the same product id seen under two languages yields two keys, two flows and two
        // repository requests.
        val key = ProductKey(b.id, getLanguage())
        val fv =
            productFlowMap.computeIfAbsent (
                key
            ) { productKey ->
                val productFlow = productRepo.getProduct(productKey, b.eTag)
                // Every result emitted by the repository marks the list dirty so the item moves
                // from loading to loaded.
                productFlow.onEach {
                    pagesNestedCollectionElementRepo.markDirty()
                }.launchIn(scope)
                productFlow
            }.value

        // Init, Loading and Stale results show a loading item, Success shows the product, and any
        // other result shows UnsupportedDisplayItem.
        return when (fv) {
            is ETagRepo.Result.Init,
            is ETagRepo.Result.Loading,
            is ETagRepo.Result.Stale -> when (b.entityCollectionType) {
                SectionLayout.HORIZONTAL -> when (b.size) {
                    Size.SMALL -> ProductSmallHorizontalLoadingDisplayItem(::loadMore)
                    Size.MEDIUM -> ProductMediumHorizontalLoadingDisplayItem(::loadMore)
                    Size.LARGE -> ProductMediumHorizontalLoadingDisplayItem(::loadMore)
                }
                SectionLayout.TABLE -> ProductTableLoadingDisplayItem(::loadMore)
            }
            is ETagRepo.Result.Success -> fv.data.toProductViewState().let {
                when (b.entityCollectionType) {
                    SectionLayout.HORIZONTAL -> when (b.size) {
                        // The display id is the page item's id converted to Long.
                        Size.SMALL -> ProductSmallHorizontalDisplayItem (
                            productViewState = it,
                            analyticsContext = b.analyticsContext,
                            id = b.id.toLong(),
                        )
                        Size.MEDIUM -> ProductMediumHorizontalDisplayItem (
                            productViewState = it,
                            analyticsContext = b.analyticsContext,
                            id = b.id.toLong(),
                        )
                        Size.LARGE -> ProductMediumHorizontalDisplayItem(
                            productViewState = it,
                            analyticsContext = b.analyticsContext,
                            id = b.id.toLong(),
                        )
                    }
                    SectionLayout.TABLE -> ProductTableDisplayItem(
                        productViewState = it,
                        analyticsContext = b.analyticsContext,
                        id = b.id.toLong(),
                    )
                }
            }
            else -> UnsupportedDisplayItem()
        }
    }



    /**
     * If the group profile has already been finished or created then that is returned.
     * Otherwise, a new empty group profile is created and returned; the cached profile is
     * replaced once the repository reports the loaded profile.
     *
     * @return a group profile (could be a new profile with default values or an updated profile).
     */
    private fun getGroup(id: Long, hash: String?): Group {
        // The refresh is scheduled on every lookup that carries a hash, before the cache check and
        // whether or not the group is already cached.
        hash?.let {
            groupRepo.scheduleRefresh(id, it)
        }

        // computeIfAbsent runs the lambda only for an absent id, so each group id is subscribed
        // once. Later calls return the cached placeholder or loaded profile.
        return groupMap.computeIfAbsent(id) { id ->
            val group = Group.create(
                id = id,
                hash = hash ?: ""
            )
            groupRepo.subscribe(group.id, groupListener)
            group
        }
    }

    /**
     * If the subscriber profile has already been finished or created then that is returned.
     * Otherwise, a new empty subscriber profile is created and returned; the cached profile is
     * replaced once the repository reports the loaded profile.
     *
     * @return a subscriber profile (could be a new profile with default values or an updated profile).
     */
    private fun getSubscriber(id: Long, hash: String?): Subscriber {
        // As in getGroup, the refresh is scheduled on every lookup that has a hash, cached or not.
        hash?.let {
            subscriberRepo.scheduleRefresh(id, it)
        }

        // Each subscriber id is subscribed once; a null hash gives the placeholder an empty hash.
        return subscriberMap.computeIfAbsent(id) { id ->
            val subscriber = Subscriber(id, hash ?: "")
            subscriberRepo.subscribe(subscriber.id, subscriberListener)
            subscriber
        }
    }

    /**
     * Returns the audio activity state of the group, [ActivityState.DISABLED] while no audio info is known.
     */
    private fun getGroupAudioState(groupId: Long): ActivityState {
        // Also starts observing the group's audio info on first use through getGroupAudioInfo.
        val info = getGroupAudioInfo(groupId)
        return info?.let(::mapAudioState) ?: ActivityState.DISABLED
    }

    /**
     * Returns the current resource of the group's audio LiveData, or null if it has no value yet.
     */
    private fun getGroupAudioInfo(groupId: Long): GroupAudioInfo? {
        val liveData = audioInfoMap.computeIfAbsent(groupId) { id ->
            val audioStateData = audioProfileRepo.getItem(id)
            // observeForever must be called on the main thread, so the observer is attached in a
            // launched coroutine. That runs after this method returns, so the first read below may
            // be null.
            scope.launch(mainCoroutineDispatcher) {
                audioStateData.observeForever(audioStateCallback)
            }
            audioStateData
        }
        // The null resource is handled by the callers: getGroupAudioState maps it to disabled, and
        // createTopicItem falls back to zero counts.
        return liveData.value?.resource
    }

    /**
     * Stores the newest group profile and triggers a rebuild. An unavailable profile is ignored,
     * so the cached placeholder stays.
     */
    private inner class GroupProfileListener : ProfileCallback<Group> {
        override fun onProfileUnavailable(id: Long) {
        }

        override fun onProfileUpdated(profile: Group) {
            groupMap[profile.id] = profile
            pagesNestedCollectionElementRepo.markDirty()
        }

        override fun onProfileLoaded(profile: Group) {
            groupMap[profile.id] = profile
            pagesNestedCollectionElementRepo.markDirty()
        }
    }

    /**
     * Same behaviour as GroupProfileListener, for subscriber profiles.
     */
    private inner class SubscriberProfileListener : ProfileCallback<Subscriber> {
        override fun onProfileUnavailable(id: Long) {
        }

        override fun onProfileUpdated(profile: Subscriber) {
            subscriberMap[profile.id] = profile
            pagesNestedCollectionElementRepo.markDirty()
        }

        override fun onProfileLoaded(profile: Subscriber) {
            subscriberMap[profile.id] = profile
            pagesNestedCollectionElementRepo.markDirty()
        }
    }

    /**
     * Example: an enabled profile with broadcasterCount 2 gives ACTIVE, and with 0 or no count
     * gives INACTIVE. A missing or disabled profile gives DISABLED whatever the count.
     */
    private fun mapAudioState(statefulAudioInfo: GroupAudioInfo): ActivityState {
        val profileEnabled = statefulAudioInfo.profile?.enabled ?: false
        if (!profileEnabled) {
            return ActivityState.DISABLED
        }
        val count = statefulAudioInfo.count ?: return ActivityState.INACTIVE
        return if (count.broadcasterCount > 0) ActivityState.ACTIVE else ActivityState.INACTIVE
    }

    /**
     * Only values that carry a resource trigger a rebuild; values whose resource is null are
     * ignored.
     */
    private fun onAudioInfoChanged(statefulAudioInfo: StatefulResource<GroupAudioInfo>) {
        if (statefulAudioInfo.resource != null) {
            pagesNestedCollectionElementRepo.markDirty()
        }
    }

    /**
     * Invoked from loading items to make the repository refresh with the current language.
     */
    private fun loadMore() {
        pagesNestedCollectionElementRepo.refreshLanguage(
            language = getLanguage(),
            viewModelScope = scope,
            onError = onError
        )
    }

    /**
     * The when has no else branch, so any new PageItem2 subtype needs a branch here for this to
     * compile.
     */
    private fun createItem(entity: PageItem2): IdentifiedItem =
        when (entity) {
            is PageItemGroup -> createGroupItem(entity)
            is PageItemUser -> createSubscriberItem(entity)
            is PageItemEvent -> createEventItem(entity)
            is PageItemLoadingRow -> createEntityItem(entity)
            is PageItemProduct -> createProductItem(entity)
            is PageItemLiveEvent -> createTopicItem(entity)
            is PageItemInvalid -> createEmptyItem()
        }

    /**
     * Invalid page items are shown as unsupported items.
     */
    private fun createEmptyItem(): IdentifiedItem = UnsupportedDisplayItem()

}
