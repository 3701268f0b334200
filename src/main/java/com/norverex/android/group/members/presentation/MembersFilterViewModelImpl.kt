/*
 * Serves a paged list of a group's members for one server-side filter, with each row built from
 * cached profile, charm and relationship data. setGroupId builds a Pager whose sources read the
 * current filter when they load. Its pages pass through a pipeline that starts profile fetches,
 * rebuilds rows whenever subscriberState gets a new value, and merges local member state to hide
 * owners and admins and override statuses. The results go through a channel into the cached
 * membersFlow, so nothing is emitted before setGroupId runs. Setting a filter through
 * onMemberUpdate triggers reset, which clears local state and invalidates the current paging
 * source.
 */
package com.norverex.android.group.members.presentation

import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.members.MemberGroupCache
import com.norverex.android.base.members.MemberSearchPagingSource
import com.norverex.android.base.members.MembersSearchDetails
import com.norverex.android.base.members.MembersSearchKey
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.group.members.presentation.MemberListItem.MemberViewState as MemberItem2
import com.norverex.android.group.members.presentation.MembersStateSource.MemberFilter
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.connection.SocketConnection
import com.norverex.core.constants.UserStatuses
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

internal class MembersFilterViewModelImpl(
    private val webSocketConnector: SocketConnection,
    private val subscriberRepo: PresenceProfileStorage,
    private val charmRepo: CharmRepo,
    private val membersLocalActionsSinkFactory: MemberGroupCache,
    private val contactListRepo: ContactListRepo,
    private val favoritesManager: FavoriteManager,
    private val blockedListRepo: BlockedListRepo,
    ioDispatcher: CoroutineDispatcher
) : ViewModel(), MembersStateSource {

    private val scope = CoroutineScope(ioDispatcher)

    /**
     * Written from coroutines on ioDispatcher, hence concurrent maps. A placeholder or Charm.EMPTY
     * entry is stored before a fetch starts, so an id that is already present is not fetched
     * again.
     */
    private val subscriberCache = ConcurrentHashMap<Long, Subscriber>(8, 0.9f, 1)
    private val charmCache = ConcurrentHashMap<Int, Charm>(8, 0.9f, 1)

    /**
     * Acts as a refresh signal: the fetch callbacks and the relations tracker assign a new
     * UnitEvent, and the combine in createSearchResultsFlow then rebuilds rows from the caches.
     */
    private val subscriberState = MutableStateFlow(UnitEvent())
    private val membersLoader = MembersLocalStateHolder(scope)
    private val subscriberRelationsTracker = ListChangeObserver(
        contactListRepo = contactListRepo,
        favoritesManager = favoritesManager,
        blockedListRepo = blockedListRepo,
    )
    /**
     * Stays null until a filter is set, and a null filter sends a null filter value to the server.
     */
    private val filterState = MutableStateFlow<MemberFilter?>(null)
    private val filterSetterFn: (MemberFilter) -> Unit = {
        filterState.value = it
    }
    /**
     * A rendezvous channel, so each send suspends until searchResults' collector receives it.
     * receiveAsFlow has a single consumer, and cachedIn lets that one stream be shared.
     */
    private val groupIdChannel = Channel<PagingData<MemberItem2>>()
    private val searchResults = groupIdChannel.receiveAsFlow().cachedIn(scope)
    private var membersPagingSource: MemberSearchPagingSource? = null

    init {
        subscriberRelationsTracker.events.onEach {
            subscriberState.value = it
        }.launchIn(scope)
        // StateFlow delivers its current value first, so reset also runs once at startup for the
        // initial null.
        filterState.onEach {
            reset()
        }.launchIn(scope)
    }

    override val membersFlow: Flow<PagingData<MemberItem2>>
        get() = searchResults

    override val onMemberUpdate: (MemberFilter) -> Unit
        get() = filterSetterFn

    override fun setGroupId(groupId: Long) {
        // The factory runs again after every invalidate, and each new source reads
        // filterState.value at load time. Keeping the newest source lets reset invalidate it.
        val pagerInstance = Pager(
            config = PagingConfig(pageSize = 20),
            pagingSourceFactory = {
                MemberSearchPagingSource(
                    groupId = groupId,
                    searchDetailsProvider = {
                        MembersSearchDetails(
                            searchTerm = "",
                            filter = filterState.value?.filterServerValue
                        )
                    },
                    subscriberRepo = subscriberRepo,
                    webSocketConnector = webSocketConnector,
                ).also {
                    membersPagingSource = it
                }
            }
        )
        // Each page is forwarded into groupIdChannel so that membersFlow, which exists before any
        // group id is known, can emit it.
        createSearchResultsFlow(pagerInstance).onEach {
            groupIdChannel.send(it)
        }.launchIn(scope)
        // Starts the local member state for this group; its state feeds the final combine.
        membersLoader.start(membersLocalActionsSinkFactory.forGroup(groupId))
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops every collector launched here, including pending channel
        // sends and fetch flows.
        scope.cancel()
        membersLoader.stop()
        subscriberRelationsTracker.unregisterListeners()
    }

    override fun reset() {
        membersLoader.clear()
        // This is null until the pager has created its first source, so only the local state is
        // cleared then.
        membersPagingSource?.invalidate()
    }

    private fun toMemberItem(
        subscriber: Subscriber,
        charm: Charm?,
        groupAdminStatus: UserStatuses.UserStatus
    ) = MemberItem2(
        id = subscriber.id,
        name = subscriber.name,
        avatarUrl = subscriberAvatar(subscriber),
        adminStatus = groupAdminStatus,
        tagline = subscriber.description,
        reputationLevel = SubscriberUtils.displayReputation(subscriber),
        privileges = subscriber.privileges,
        onlineState = subscriber.onlineState,
        charm = if (charm == Charm.EMPTY) {
            // Charm.EMPTY is the loading marker in charmCache, so a charm that is still loading is
            // shown as no charm.
            null
        } else charm,
        isFavourite = favoritesManager.isFavoriteById(subscriber.id, false),
        isContact = contactListRepo.isSubscriberAContact(subscriber.id),
        isBlocked = blockedListRepo.isSubscriberBlocked(subscriber.id)
    )

    /**
     * Pager items are a subscriber id paired with an optional server admin status value.
     */
    private fun createSearchResultsFlow(pager: Pager<MembersSearchKey, Pair<Long, Int?>>): Flow<PagingData<MemberItem2>> = pager
        .flow
        .map {
            // Runs as pages are mapped; it only starts fetches and passes each pair through
            // unchanged.
            it.map { pair ->
                fetchSubscriberIfNeeded(pair.first)
                pair
            }
        }
        .cachedIn(scope)
        .combine(subscriberState) { data, _ -> data }
        .map {
            it.map { pair ->
                val subscriber = subscriberCache[pair.first] ?: Subscriber.createPlaceholder(pair.first)
                val charm = subscriber.getSelectedCharmId()?.let { charmId ->
                    charmCache[charmId]
                }
                toMemberItem(
                    subscriber = subscriber,
                    charm = charm,
                    groupAdminStatus = UserStatuses.fromServerValue(pair.second ?: 0)
                )
            }
        }
        .combine(membersLoader.state) { data, members ->
            data.filter {
                // Members whose ids are in the owner or admin sets are dropped from the list
                // entirely.
                !(membersLoader.ownerIdsView.contains(it.id) || membersLoader.adminIdsView.contains(it.id))//filter: don't include Owners/Admins
            }.map { member ->
                val newStatus: UserStatuses.UserStatus? = when {
                    // A member in the regular set is shown as SILENCE and one in the banned set as
                    // normal. Regular is checked first, so an id in both sets gets SILENCE.
                    membersLoader.regularIdsView.contains(member.id) -> UserStatuses.SILENCE

                    membersLoader.bannedIdsView.contains(member.id) -> UserStatuses.normal

                    else -> null
                }
                // With no override, the row keeps the status it got from the pager.
                newStatus?.let { status ->
                    member.copy(adminStatus = status)
                } ?: member
            }
        }

    private fun fetchCharmIfNeeded(charmId: Int) {
        // Only the first request for a charm id starts a repository flow. Each emission replaces
        // the EMPTY marker and triggers a refresh.
        if (!charmCache.containsKey(charmId)) {
            // mark as loading
            charmCache[charmId] = Charm.EMPTY

            charmRepo.getCharm(charmId)
                .onEach { charm ->
                    charmCache[charm.id] = charm
                    subscriberState.value = UnitEvent() // trigger refresh
                }
                .launchIn(scope)
        }
    }

    private fun fetchSubscriberIfNeeded(subscriberId: Long) {
        // Ids of 0 or less are never fetched. For other ids, one long-lived profile observation
        // per id keeps the cache current.
        if (subscriberId > 0 && !subscriberCache.containsKey(subscriberId)) {
            // mark as loading
            subscriberCache[subscriberId] = Subscriber.createPlaceholder(subscriberId)

            (subscriberRepo.observeProfile(subscriberId, false) as Flow<StatefulResource<Subscriber?>>)
                .mapNotNull { it.resource }
                .distinctUntilChanged()
                .onEach { subscriber ->
                    subscriberCache[subscriber.id] = subscriber
                    // A newly known selected charm starts its own fetch, which is skipped if that
                    // charm is cached or already loading.
                    subscriber.getSelectedCharmId()?.let { charmId ->
                        fetchCharmIfNeeded(charmId)
                    }
                    subscriberState.value = UnitEvent() // trigger refresh
                }
                .launchIn(scope)
        }
    }
}
