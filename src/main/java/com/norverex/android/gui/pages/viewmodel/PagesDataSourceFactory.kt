/*
 * Turns the flattened page elements held by PagesFlattenedElementRepo into display items for a
 * Paging DataSource, and keeps in-memory caches of groups, group audio states, events and products
 * that those conversions read. Each create call wraps a new FlattenedPagesPager and maps every
 * loaded page through toDisplayItem, which picks a builder by PageItem subtype. The group, event
 * and product builders read their caches synchronously. On the first request for an id they store
 * a placeholder and start a repo subscription, LiveData observer or flow collector. Those later
 * write fresh data into the cache and call markDirty on the flattened element repo. Collectors run
 * in the injected scope, and LiveData observers are attached on the injected main dispatcher.
 */
package com.norverex.android.gui.pages.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.DataSource

import app.pages.display.DisplayItem
import app.pages.display.EventDisplayItem
import app.pages.display.EventLargeGridRowDisplayItem
import app.pages.display.EventMediumGridRowDisplayItem
import app.pages.display.EventSmallGridRowDisplayItem
import app.pages.display.FailedToLoadGridCollectionDisplayItem
import app.pages.display.FailedToLoadHorizontalCollectionDisplayItem
import app.pages.display.FailedToLoadTableCollectionDisplayItem
import app.pages.display.GridRowLoadingDisplayItem
import app.pages.display.GroupDisplayItem
import app.pages.display.GroupLargeGridRowDisplayItem
import app.pages.display.GroupMediumGridRowDisplayItem
import app.pages.display.GroupSmallGridRowDisplayItem
import app.pages.display.HeadingDisplayItem
import app.pages.display.HorizontalCollectionDisplayItem
import app.pages.display.HtmlDisplayItem
import app.pages.display.ImageDisplayItem
import app.pages.display.LargePromotionDisplayItem
import app.pages.display.MediumPromotionDisplayItem
import app.pages.display.OutlineButtonDisplayItem
import app.pages.display.PagesGroupEventEntry
import app.pages.display.PillButtonDisplayItem
import app.pages.display.PlainButtonDisplayItem
import app.pages.display.ProductDisplayItem
import app.pages.display.ProductMediumGridRowDisplayItem
import app.pages.display.ProductSmallGridRowDisplayItem
import app.pages.display.SectionTitleDisplayItem
import app.pages.display.SmallPromotionDisplayItem
import app.pages.display.SubHeadingDisplayItem
import app.pages.display.TableCollectionDisplayItem
import app.pages.display.TextDisplayItem
import app.pages.display.UnsupportedCollectionDisplayItem
import app.pages.display.VideoDisplayItem

import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.model.repo.v2.ETagRepo
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.pages.ButtonStyle
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.pages.Page
import com.norverex.android.base.pages.PageEntryIdHash
import com.norverex.android.base.pages.PageItem
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.PagesFlattenedElementRepo
import com.norverex.android.base.pages.Size
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.util.ActivityState
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.ui.pages.toProductViewState

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/** Creates [DataSource]s that turn flattened page elements into display items. */
class PagesDataSourceFactory(
    /** A repo that flattens the repo data so that it can be paged. */
    private val pagesFlattenedElementRepo: PagesFlattenedElementRepo,
    /** A repo for group profiles. */
    private val groupRepo: GroupRepo,
    /** A repository for group audio profile data shown on the group icons. */
    private val audioProfileRepo: GroupAudioRepository,
    /** Event repo */
    private val groupEventRepo: GroupEventQueryService,
    /** Our product repo for fetching stored product data */
    private val productRepo: ProductRepository,
    /** Get the current live language */
    private val getLanguage: () -> LanguageRegistry.Language,
    private val scope: CoroutineScope,
    private val mainCoroutineDispatcher: CoroutineDispatcher = Dispatchers.Main,
) :
    DataSource.Factory<Int, DisplayItem>() {

    /**
     * Groups by id, read by createGroupDisplayItem. An entry is either a placeholder made from the
     * id alone or the latest profile delivered to groupListener; entries are never removed here.
     */
    private val groups = ConcurrentHashMap<Long, Group>()
    // Audio indicator state per group.
    private val audioIndicatorStates = ConcurrentHashMap<Long, ActivityState>()
    // A cache of live data for the group audio data.
    private val liveDataByGroupId = ConcurrentHashMap<Long, LiveData<StatefulResource<GroupAudioInfo>>>()

    // Cache of event data
    private val eventEntries = ConcurrentHashMap<Long, PagesGroupEventEntry>()

    /**
     * One product StateFlow per product key. Because the key includes the language, the same
     * product id in two languages gets two flows and two collectors. Entries are never removed, so
     * each key is collected at most once for the factory's lifetime.
     */
    private val productFlows = ConcurrentHashMap<ProductKey, StateFlow<ETagRepo.Result<ProductKey, Product>>>()
    /**
     * Receives profile callbacks for every group id subscribed in createGroupDisplayItem. Writing
     * into groups and then calling markDirty is how a placeholder group gets replaced by real data
     * on a later conversion.
     */
    private val groupListener = object : ProfileCallback<Group> {
        // The last stored profile, or the placeholder, stays in groups, so rows keep showing it.
        override fun onProfileUnavailable(id: Long) {
            // Removals are ignored.
        }

        // Overwrites the placeholder stored under this id, so the next conversion of a row holding
        // this group reads the loaded fields.
        override fun onProfileLoaded(profile: Group) {
            groups[profile.id] = profile
            pagesFlattenedElementRepo.markDirty()
        }

        // Same path as a first load: the newer profile replaces whatever is cached, then the repo
        // is marked dirty.
        override fun onProfileUpdated(profile: Group) {
            groups[profile.id] = profile
            pagesFlattenedElementRepo.markDirty()
        }
    }

    /**
     * Passes the rule through to the flattened element repo, keyed by element id; this factory
     * keeps no copy of it.
     */
    fun registerInvalidation(elementId: ElementId, onInvalidation: InvalidationRule) {
        pagesFlattenedElementRepo.registerElementInvalidation(elementId, onInvalidation)
    }

    /**
     * Must be given the same element id and rule instance that were registered for the repo to
     * match them.
     */
    fun unregisterInvalidation(elementId: ElementId, onInvalidation: InvalidationRule) {
        pagesFlattenedElementRepo.unregisterElementInvalidation(elementId, onInvalidation)
    }

    /**
     * Starts the flattened element repo for the page in this factory's scope, so its work lives as
     * long as that scope.
     */
    fun prefetchPage(page: Page) {
        pagesFlattenedElementRepo.start(scope, page)
    }

    // Observer for changes to audio profile data.
    private val audioInfoObserver = Observer<StatefulResource<GroupAudioInfo>> {
        // A single observer instance is shared by every group's audio LiveData. That is why
        // refreshLiveData can detach it with removeObserver. It also means onAudioInfoChanged must
        // find the group from the emitted data, not from which LiveData fired.
        onAudioInfoChanged(it)
    }

    /** Removes the audio info observer from every cached group audio live data. */
    fun refreshLiveData() {
        // The observer is detached and the cached LiveData and stored audio states are cleared, so
        // the next conversion of each group observes its audio data again.
        liveDataByGroupId.values.forEach { it.removeObserver(audioInfoObserver) }
        liveDataByGroupId.clear()
        audioIndicatorStates.clear()
    }

    /**
     * Maps one audio emission to an indicator state keyed by the profile's own id. If the resource
     * or its profile is null, nothing is stored and the repo is not marked dirty, so the DISABLED
     * placeholder from createGroupDisplayItem stays.
     */
    private fun onAudioInfoChanged(statefulAudioInfo: StatefulResource<GroupAudioInfo>) {
        val info = statefulAudioInfo.resource
        info?.profile?.let {
            // Only enabled == true counts as enabled; false or null gives DISABLED. When enabled,
            // a count with broadcasterCount 3 gives ACTIVE, while broadcasterCount 0 or a null
            // count gives INACTIVE.
            val state = if (it.enabled == true) {
                info.count?.let { count ->
                    if (count.broadcasterCount > 0)
                        ActivityState.ACTIVE
                    else
                        ActivityState.INACTIVE
                } ?: ActivityState.INACTIVE
            } else {
                ActivityState.DISABLED
            }
            // Replaces the placeholder or previous state for this group before marking dirty, so
            // the rebuilt rows read the new value.
            audioIndicatorStates[it.id] = state
            pagesFlattenedElementRepo.markDirty()
        }
    }

    /**
     * Paging asks the factory for a new DataSource when the previous one is invalidated, and each
     * call wraps a new pager over the same shared repo. All caches in this factory outlive the
     * individual data sources.
     */
    override fun create(): DataSource<Int, DisplayItem> {
        // mapByPage converts every loaded page list one item to one item and in order, so
        // positions and counts match the pager's flattened elements.
        return FlattenedPagesPager(pagesFlattenedElementRepo).mapByPage {
            it.map { pageData ->
                pageData.toDisplayItem()
            }
        }
    }

    /**
     * The when is used as the return value without an else, so it must cover every PageItem
     * subtype. Adding a subtype fails to compile until it gets a branch here. Each branch only
     * delegates to one builder extension below.
     */
    private fun PageItem.toDisplayItem(): DisplayItem {
        return when (this) {
            is PageItem.SectionTitle -> {
                createSpacerItem()
            }
            is PageItem.Heading -> {
                createTextItem()
            }
            is PageItem.SubHeading -> {
                createImageItem()
            }
            is PageItem.Text -> {
                createBadgeItem()
            }
            is PageItem.Html -> {
                createBannerItem()
            }
            is PageItem.Image -> {
                createLinkItem()
            }
            is PageItem.Video -> {
                createMixedItem()
            }
            is PageItem.Promotion -> {
                createTileItem()
            }
            is PageItem.HorizontalCollection -> {
                createCardItem()
            }
            is PageItem.TableCollection -> {
                createFeatureItem()
            }
            is PageItem.GridRowGroupSmall -> {
                createGroupTripleItem()
            }
            is PageItem.GridRowGroupMedium -> {
                createGroupPairItem()
            }
            is PageItem.GridRowGroupLarge -> {
                createHeaderItem()
            }
            is PageItem.LoadingRow -> {
                createLoadMoreItem()
            }
            is PageItem.Button -> {
                createButtonItem()
            }
            is PageItem.GridRowEventLarge -> {
                createEventCardItem()
            }
            is PageItem.GridRowEventMedium -> {
                createEventPairItem()
            }
            is PageItem.GridRowEventSmall -> {
                createEventTripleItem()
            }
            is PageItem.FailedToLoadGridCollection -> {
                createSeparatorItem()
            }
            is PageItem.FailedToLoadHorizontalCollection -> {
                createHeroItem()
            }
            is PageItem.FailedToLoadTableCollection -> {
                createStripItem()
            }
            is PageItem.GridRowProductMedium -> {
                createProductPairItem()
            }
            is PageItem.GridRowProductSmall -> {
                createProductTripleItem()
            }
            is PageItem.UnsupportedCollection -> {
                createCustomItem()
            }
        }
    }

    /**
     * Null size falls back to SMALL and null type falls back to UNSUPPORTED, so the display item
     * always gets non-null values for both.
     */
    private fun PageItem.UnsupportedCollection.createCustomItem(): DisplayItem {
        return UnsupportedCollectionDisplayItem(
            size = this.size ?: Size.SMALL,
            type = this.type ?: PagesEntityType.UNSUPPORTED,
            id = this.flattenedElementId,
            sectionContext = this.sectionContext,
        )
    }

    /**
     * Size and type are passed as they stand, with no defaults applied, unlike the unsupported
     * collection builder.
     */
    private fun PageItem.FailedToLoadTableCollection.createStripItem(): FailedToLoadTableCollectionDisplayItem {
        return FailedToLoadTableCollectionDisplayItem(size, type, flattenedElementId, sectionContext)
    }

    private fun PageItem.FailedToLoadHorizontalCollection.createHeroItem(): FailedToLoadHorizontalCollectionDisplayItem {
        return FailedToLoadHorizontalCollectionDisplayItem(size, type, flattenedElementId, sectionContext)
    }

    private fun PageItem.FailedToLoadGridCollection.createSeparatorItem(): FailedToLoadGridCollectionDisplayItem {
        return FailedToLoadGridCollectionDisplayItem(size, type, flattenedElementId, sectionContext)
    }

    /**
     * Each of the three slots is resolved on its own through the event cache. A null slot id, or
     * one never seen before, yields null or a placeholder for that slot only. All slots share the
     * row's analytics context.
     */
    private fun PageItem.GridRowEventSmall.createEventTripleItem(): EventSmallGridRowDisplayItem {
        return EventSmallGridRowDisplayItem(
            eventOne = createEventDisplayItem(eventOne, analyticsContext),
            eventTwo = createEventDisplayItem(eventTwo, analyticsContext),
            eventThree = createEventDisplayItem(eventThree, analyticsContext),
            id = this.flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Two-slot form of the event row; the same per-slot rules as the three-slot builder apply.
     */
    private fun PageItem.GridRowEventMedium.createEventPairItem(): EventMediumGridRowDisplayItem {
        return EventMediumGridRowDisplayItem(
            eventOne = createEventDisplayItem(eventOne, analyticsContext),
            eventTwo = createEventDisplayItem(eventTwo, analyticsContext),
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Single-slot event row built from eventOne only.
     */
    private fun PageItem.GridRowEventLarge.createEventCardItem(): EventLargeGridRowDisplayItem {
        return EventLargeGridRowDisplayItem(
            eventOne = createEventDisplayItem(eventOne, analyticsContext),
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Reads the language when the callback runs, not when the loading row was built, so a row
     * created before a language change requests data in the new language.
     */
    private fun loadMore(elementId: ElementId) {
        pagesFlattenedElementRepo.refreshLanguage(
            language = getLanguage(),
            elementId = elementId,
            scope = scope,
        )
    }

    /**
     * The bound reference ::loadMore ties the display item to this factory's repo, language source
     * and scope. The item passes back the element id to refresh.
     */
    private fun PageItem.LoadingRow.createLoadMoreItem(): GridRowLoadingDisplayItem {
        return GridRowLoadingDisplayItem(
            loadMoreCallback = ::loadMore,
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Each group slot goes through createGroupDisplayItem, which may subscribe to the group and
     * its audio data on first sight. Null slot ids become null display items.
     */
    private fun PageItem.GridRowGroupSmall.createGroupTripleItem(): GroupSmallGridRowDisplayItem {
        return GroupSmallGridRowDisplayItem(
            groupOne = createGroupDisplayItem(groupOneId, analyticsContext),
            groupTwo = createGroupDisplayItem(groupTwoId, analyticsContext),
            groupThree = createGroupDisplayItem(groupThreeId, analyticsContext),
            id = this.flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Two-slot group row with the same per-slot cache and subscription behaviour as the three-slot
     * form.
     */
    private fun PageItem.GridRowGroupMedium.createGroupPairItem(): GroupMediumGridRowDisplayItem {
        return GroupMediumGridRowDisplayItem(
            groupOne = createGroupDisplayItem(groupOneId, analyticsContext),
            groupTwo = createGroupDisplayItem(groupTwoId, analyticsContext),
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Only groupOneId is used for the large row.
     */
    private fun PageItem.GridRowGroupLarge.createHeaderItem(): GroupLargeGridRowDisplayItem {
        return GroupLargeGridRowDisplayItem(
            groupDisplayItem = createGroupDisplayItem(groupOneId, analyticsContext),
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Products are looked up by id and current language. A slot stays null until its flow holds a
     * Success result, even while the row itself is shown.
     */
    private fun PageItem.GridRowProductSmall.createProductTripleItem(): DisplayItem {
        return ProductSmallGridRowDisplayItem(
            productOne = createProductDisplayItem(productOneId, analyticsContext),
            productTwo = createProductDisplayItem(productTwoId, analyticsContext),
            productThree = createProductDisplayItem(productThreeId, analyticsContext),
            id = this.flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Two-slot product row with the same null-until-loaded behaviour per slot.
     */
    private fun PageItem.GridRowProductMedium.createProductPairItem(): DisplayItem {
        return ProductMediumGridRowDisplayItem(
            productOne = createProductDisplayItem(productOneId, analyticsContext),
            productTwo = createProductDisplayItem(productTwoId, analyticsContext),
            id = this.flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * The when over style has no else, so every ButtonStyle value needs a branch. All three
     * branches copy the same six fields and differ only in the display item type.
     */
    private fun PageItem.Button.createButtonItem(): DisplayItem {
        return when (pageElement.style) {
            ButtonStyle.PILL -> PillButtonDisplayItem(
                backgroundColorHexCode = pageElement.backgroundColorHexCode,
                foregroundColorHexCode = pageElement.foregroundColorHexCode,
                link = pageElement.link,
                analyticsContext = pageElement.analyticsContext,
                id = flattenedElementId,
                sectionContext = sectionContext,
            )
            ButtonStyle.OUTLINE -> OutlineButtonDisplayItem(
                backgroundColorHexCode = pageElement.backgroundColorHexCode,
                foregroundColorHexCode = pageElement.foregroundColorHexCode,
                link = pageElement.link,
                analyticsContext = pageElement.analyticsContext,
                id = flattenedElementId,
                sectionContext = sectionContext,
            )
            ButtonStyle.PLAIN -> PlainButtonDisplayItem(
                backgroundColorHexCode = pageElement.backgroundColorHexCode,
                foregroundColorHexCode = pageElement.foregroundColorHexCode,
                link = pageElement.link,
                analyticsContext = pageElement.analyticsContext,
                id = flattenedElementId,
                sectionContext = sectionContext,
            )
        }
    }

    /**
     * Builds a SectionTitleDisplayItem holding just the element's text.
     */
    private fun PageItem.SectionTitle.createSpacerItem(): DisplayItem {
        return SectionTitleDisplayItem(
            text = pageElement.text,
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Builds a SubHeadingDisplayItem with text only; unlike a heading it carries no link or
     * analytics context.
     */
    private fun PageItem.SubHeading.createImageItem(): DisplayItem {
        return SubHeadingDisplayItem(
            text = pageElement.text,
            id = flattenedElementId,
            sectionContext = sectionContext
        )
    }

    /**
     * Builds a HeadingDisplayItem that, unlike sub-headings and plain text, also carries the
     * element's link and analytics context.
     */
    private fun PageItem.Heading.createTextItem(): DisplayItem {
        return HeadingDisplayItem(
            text = pageElement.text,
            link = pageElement.link,
            analyticsContext = pageElement.analyticsContext,
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Builds a TextDisplayItem from the element's text.
     */
    private fun PageItem.Text.createBadgeItem(): DisplayItem {
        return TextDisplayItem(
            text = pageElement.text,
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * The element's size selects one of three promotion item types. All of them get the same
     * image, text, link and analytics fields, and the when must cover every Size value.
     */
    private fun PageItem.Promotion.createTileItem(): DisplayItem {
        return when (pageElement.size) {
            Size.SMALL -> SmallPromotionDisplayItem(
                imageUrl = pageElement.imageUrl,
                heading = pageElement.heading,
                subHeading = pageElement.subHeading,
                body = pageElement.body,
                link = pageElement.link,
                analyticsContext = pageElement.analyticsContext,
                id = flattenedElementId,
                sectionContext = sectionContext,
            )
            Size.MEDIUM -> MediumPromotionDisplayItem(
                imageUrl = pageElement.imageUrl,
                heading = pageElement.heading,
                subHeading = pageElement.subHeading,
                body = pageElement.body,
                link = pageElement.link,
                analyticsContext = pageElement.analyticsContext,
                id = flattenedElementId,
                sectionContext = sectionContext,
            )
            Size.LARGE -> LargePromotionDisplayItem(
                imageUrl = pageElement.imageUrl,
                heading = pageElement.heading,
                subHeading = pageElement.subHeading,
                body = pageElement.body,
                link = pageElement.link,
                analyticsContext = pageElement.analyticsContext,
                id = flattenedElementId,
                sectionContext = sectionContext,
            )
        }
    }

    /**
     * Builds an HtmlDisplayItem from the element's url and height.
     */
    private fun PageItem.Html.createBannerItem(): DisplayItem {
        return HtmlDisplayItem(
            url = pageElement.url,
            height = pageElement.height,
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Builds an ImageDisplayItem; the aspect is passed through unchanged for the view to size the
     * image.
     */
    private fun PageItem.Image.createLinkItem(): DisplayItem {
        return ImageDisplayItem(
            url = pageElement.url,
            link = pageElement.link,
            analyticsContext = pageElement.analyticsContext,
            aspect = pageElement.aspect,
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * Playback flags autoplay, muted and loop are copied from the element along with url, link and
     * aspect.
     */
    private fun PageItem.Video.createMixedItem(): DisplayItem {
        return VideoDisplayItem(
            autoplay = pageElement.autoplay,
            muted = pageElement.muted,
            loop = pageElement.loop,
            url = pageElement.url,
            link = pageElement.link,
            analyticsContext = pageElement.analyticsContext,
            aspect = pageElement.aspect,
            id = flattenedElementId,
            sectionContext = sectionContext,
        )
    }

    /**
     * The element's onInvalid rule is handed to the display item as onInvalidation. Together with
     * refreshSeconds and recipe, it is left for the collection's own loading.
     */
    private fun PageItem.HorizontalCollection.createCardItem(): DisplayItem {
        return HorizontalCollectionDisplayItem(
            type = pageElement.type,
            size = pageElement.size,
            recipe = pageElement.recipe,
            refreshSeconds = pageElement.refreshSeconds,
            onInvalidation = pageElement.onInvalid,
            id = flattenedElementId,
            analyticsContext = pageElement.analyticsContext,
            sectionContext = sectionContext,
        )
    }

    /**
     * Same fields as the horizontal collection, placed into a TableCollectionDisplayItem.
     */
    private fun PageItem.TableCollection.createFeatureItem(): DisplayItem {
        return TableCollectionDisplayItem(
            type = pageElement.type,
            size = pageElement.size,
            recipe = pageElement.recipe,
            refreshSeconds = pageElement.refreshSeconds,
            onInvalidation = pageElement.onInvalid,
            id = flattenedElementId,
            analyticsContext = pageElement.analyticsContext,
            sectionContext = sectionContext,
        )
    }

    /**
     * Returns null for a null id; otherwise it always returns an item, possibly built from
     * placeholder data. The first request for an id does two things: it subscribes groupListener
     * to the group, and it starts observing the group's audio LiveData. Later requests only read
     * the caches.
     */
    private fun createGroupDisplayItem(
        groupId: Long?,
        analyticsContext: String?,
    ): GroupDisplayItem? {
        if (groupId == null) { return null }
        // A hit here means the group was already requested, so no second subscription is made.
        var group = groups[groupId]
        if (group == null) {
            // The placeholder has only the id and an empty second argument. It is stored before
            // subscribing so later conversions find it and skip the subscription.
            group = Group.create(groupId, "")
            groups[group.id] = group
            groupRepo.subscribe(group.id, groupListener)
        }

        // A stored state, even the DISABLED placeholder, marks the audio LiveData as already
        // requested.
        var audioState = audioIndicatorStates[group.id]
        if (audioState == null) {
            // Put an arbitrary state here. When the live data is resolved this will rerun.
            audioState = ActivityState.DISABLED
            audioIndicatorStates[group.id] = audioState
            // The LiveData is cached by group id so refreshLiveData can later detach the shared
            // observer from it.
            val liveData = audioProfileRepo.getItem(group.id)
            liveDataByGroupId[group.id] = liveData

            // LiveData requires observeForever to be called on the main thread. Here it is posted
            // to the main dispatcher, so the first emission arrives after this method has already
            // returned the placeholder state.
            scope.launch(mainCoroutineDispatcher) {
                liveData.observeForever(audioInfoObserver)
            }
        }
        // The item reflects the cache at this moment; updates show up only when the row is
        // converted again.
        return createGroupItem(group, audioState, analyticsContext)
    }

    /**
     * Arguments are positional, so their order must match the GroupDisplayItem constructor
     * parameters.
     */
    private fun createGroupItem(
        item: Group,
        audioIndicatorState: ActivityState,
        analyticsContext: String?,
    ): GroupDisplayItem {
        return GroupDisplayItem(
            item.id,
            item.iconInfo,
            item.name,
            item.description,
            item.members,
            item.premium,
            item.peekable,
            item.verificationTier,
            audioIndicatorState,
            analyticsContext,
        )
    }

    /**
     * Returns null for a null id, and also while the product's flow holds anything other than a
     * Success result.
     */
    private fun createProductDisplayItem(
        productId: Int?,
        analyticsContext: String?
    ): ProductDisplayItem? {
        // The elvis return exits early, so no key, flow or collector is created for an empty slot.
        productId ?: return null
        // The language is read on every call, so a language change yields a new key. Such a key
        // then gets its own flow from the repo.
        val productKey = ProductKey(productId = productId, language = this.getLanguage())

        // computeIfAbsent runs the lambda at most once per key, which keeps a single collector per
        // product key.
        val stateFlow = productFlows.computeIfAbsent(productKey) { key ->
            productRepo.getProduct(key).also { productFlow ->
                productFlow
                    .onEach {
                        // A StateFlow sends its current value to a new collector, so this also
                        // fires once right after launchIn, then on every later change.
                        pagesFlattenedElementRepo.markDirty()
                    }
                    .launchIn(scope)
            }
        }


        // Only the flow's current value is read here; the collector above is what brings later
        // values back in through markDirty.
        return when (val resultVal = stateFlow.value) {
            is ETagRepo.Result.Success -> {
                ProductDisplayItem(
                    product = resultVal.data.toProductViewState(),
                    analyticsContext = analyticsContext,
                )
            }
            else -> {
                // Loading, failure or any other non-success result leaves this slot empty in the
                // row.
                null
            }
        }
    }


    /**
     * Returns null for a null id hash. Otherwise it returns the cached entry, or a fresh
     * placeholder when the event was never requested.
     */
    private fun createEventDisplayItem(
        eventIdAndHash: PageEntryIdHash?,
        analyticsContext: String?,
    ): EventDisplayItem? {
        if (eventIdAndHash == null) {
            return null
        }
        // Destructuring takes the pair's first two components, the event id and its hash, which is
        // passed to updateEventLabel.
        val (eventId, eventEtag) = eventIdAndHash
        // The first request for an event starts the collectors of the event and of its place in the
        // user's list, then returns a placeholder built from defaults. Later requests read whatever
        // the collectors have written since.
        val item = eventEntries[eventId]
        // A missing entry means this event id was never requested, so the collectors below have
        // not started yet.
        if (item == null) {
            // The placeholder event comes from the id alone and is stored with isInMyList false.
            // It is cached before the flows start, so a repeat call within this conversion reuses
            // it.
            val event = GroupEvent.createEvent(eventId)
            val eventEntry = PagesGroupEventEntry(isInMyList = false, event = event)
            eventEntries[eventId] = eventEntry
            // The hash is passed only on the first request for an id; later calls with a different
            // hash for the same id never reach this line.
            groupEventRepo.updateEventLabel(eventId, eventEtag)

            // Refresh event data
            groupEventRepo.getEvent(eventId).filterNotNull()
                .onEach { updatedEvent ->
                    eventEntries.compute(updatedEvent.id) { _, prevEntry ->
                        val inMyList = prevEntry?.isInMyList ?: false
                        // Keeps the list membership already stored, defaulting to false, and swaps
                        // in the new event, keyed by the emitted event's own id.
                        PagesGroupEventEntry(inMyList, updatedEvent)
                    }
                    pagesFlattenedElementRepo.markDirty()
                }
                .launchIn(scope)

            // Membership updates keep the event already stored.
            groupEventRepo.isInMyList(eventId)
                .onEach { inMyList ->
                    eventEntries.compute(eventId) { _, prevEntry -> PagesGroupEventEntry(inMyList, prevEntry?.event ?: event) }
                    // If no entry exists, the placeholder event created above is paired with the
                    // new membership value.
                    pagesFlattenedElementRepo.markDirty()
                }
                .launchIn(scope)

            // Returns the placeholder from this call; data from the collectors shows only when the
            // row is converted again after markDirty.
            return eventEntry.toEventItem(analyticsContext)
        }
        // Returns whatever the collectors last wrote for this id, or the placeholder if nothing
        // has arrived yet.
        return item.toEventItem(analyticsContext)
    }

    /**
     * Copies the event fields and the entry's list membership into one display item, with the
     * analytics context of the row that asked for it.
     */
    private fun PagesGroupEventEntry.toEventItem(analyticsContext: String?): EventDisplayItem {
        return EventDisplayItem(
            eventId = event.id,
            title = event.title,
            longDescription = event.longDescription,
            shortDescription = event.shortDescription,
            imageUrl = event.imageUrl,
            startsAt = event.startsAt,
            endsAt = event.endsAt,
            isRemoved = event.isRemoved,
            isInMyList = isInMyList,
            analyticsContext = analyticsContext,
        )
    }
}
