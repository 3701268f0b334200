/*
 * Drives a paged list of one group's restricted members, split into tabs, with optional text
 * search and a header built from the group profile. selectMember must be called first: it starts
 * the local-action tracker, builds a Pager whose source reads the current search details, resolves
 * each row through lazily filled subscriber and charm caches, hides locally changed members and
 * sends each page to a rendezvous channel exposed as viewState. Every cache fill or list-change
 * event assigns a new value to _getDataRefresh, which re-maps cached pages. A new tab or debounced
 * query clears local actions and invalidates the paging source; onCleared cancels the private
 * scope.
 */
package com.norverex.android.group.members.presentation

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.members.MemberGroupCache
import com.norverex.android.base.members.MemberSearchPagingSource
import com.norverex.android.base.members.MembersSearchDetails
import com.norverex.android.base.members.MembersSearchKey
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.group.members.MemberDialogArgs as MemberProfileNavigation
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.group.members.presentation.RestrictedScreenViewState.RestrictedTab
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.connection.SocketConnection
import com.norverex.core.constants.UserStatuses
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import java.util.concurrent.ConcurrentHashMap

/**
 * The ViewModel that manages the restricted members views.
 */
class RestrictedMembersViewModelImpl(
    private val webSocketConnector: SocketConnection,
    private val subscriberRepo: PresenceProfileStorage,
    private val contactListRepo: ContactListRepo,
    private val favoritesManager: FavoriteManager,
    private val blockedListRepo: BlockedListRepo,
    private val charmRepo: CharmRepo,
    private val groupRepo: GroupRepo,
    private val membersLocalActionsSinkFactory: MemberGroupCache,
    ioDispatcher: CoroutineDispatcher
) : ViewModel(), MembersViewModel {

    /**
     * Latest source built by the pager factory, kept so tab, query or reset changes can invalidate
     * it; while null, before the first load, those invalidate calls do nothing.
     */
    private var membersPagingSource: MemberSearchPagingSource? = null

    /**
     * Assigned only in selectMember; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var onClickMemberItem: (Long) -> Unit

    /**
     * A private scope on the injected dispatcher rather than the lifecycle one, so every collector
     * launched here lives until onCleared cancels it.
     */
    private val viewModelScope =
        CoroutineScope(ioDispatcher)

    // Local caches. Not persistent
    private val subscriberCache =
        ConcurrentHashMap<Long, Subscriber>(8, 0.9f, 1)
    /**
     * Single-writer concurrency level and 0.9 load factor; Charm.EMPTY entries act as a marker
     * that a fetch for that id has already been started.
     */
    private val charmCache = ConcurrentHashMap<Int, Charm>(8, 0.9f, 1)

    // Analogous to LiveData.setValue() but does not need a value. Used as refresh flag.
    private val _getDataRefresh = MutableStateFlow(UnitEvent())

    // Paging3 updates to display in list
    private val _pagingDataEvents = Channel<PagingData<MemberListItem.MemberViewState>>(
        Channel.RENDEZVOUS
    )

    // Follows local member actions for the group.
    private val localMembersTracker =
        MembersLocalStateHolder(viewModelScope)

    // Follows changes in contacts, favorites and blocked lists and exposes a way to refresh rows.
    private val localListChangeObserver = ListChangeObserver(
        contactListRepo,
        favoritesManager,
        blockedListRepo
    ).also { observer ->
        observer.events.onEach { event ->
            _getDataRefresh.value = event
        }.launchIn(viewModelScope)
    }

    /**
     * Raw text-field state written by setSearchQuery; consumers only see it after the 400 ms
     * debounce below.
     */
    private val _debouncedSearchTerm = MutableStateFlow(TextFieldValue())

    // Trigger update search when user enters a new search term. Not necessary to store or expose.
    private val _onQueryChanged = _debouncedSearchTerm
        .debounce(400L)

    // User is searching the members list
    private val _isSearching = MutableStateFlow(false)

    // User is filtering members list
    private val _filterTerm = MutableStateFlow(RestrictedTab.SILENCED)

    // Change filter type
    override val onRemoveMember: (RestrictedTab) -> Unit = {
        _filterTerm.value = it
    }

    /**
     * Written from the click lambda set in selectMember and exposed through the override named
     * pagingData.
     */
    private val _navigationEvent = MutableLiveData<SingleEvent<MemberProfileNavigation>>()

    // Communicates navigation actions.
    override val pagingData: LiveData<SingleEvent<MemberProfileNavigation>> =
        _navigationEvent

    /**
     * Stream of [PagingData] sent for the current group, cached in the view model scope.
     */
    override val viewState: Flow<PagingData<MemberListItem.MemberViewState>> =
        _pagingDataEvents.receiveAsFlow()
            .cachedIn(viewModelScope)

    /**
     * Written both by the tab handler in _searchTerm and by the header combine in selectMember, so
     * the later writer decides the visible header.
     */
    override val membersFlow: MutableStateFlow<RestrictedScreenViewState> = MutableStateFlow(
        RestrictedScreenViewState(_filterTerm.value, searchBarIsOpen = false)
    )

    // Current search parameters; a change clears local actions and reloads the list.
    private val _searchTerm: StateFlow<MembersSearchDetails> = _filterTerm
        .onEach { tab ->
            membersFlow.value = membersFlow.value.copy(selectedTab = tab)
        }
        .combine(_onQueryChanged.map { it.text }) { tab, searchText ->
            MembersSearchDetails(searchText, tab.filterServerValue)
        }
        .onEach {
            // Local actions are dropped first so rows hidden under the old search reappear once
            // the invalidated source reloads with the new details.
            localMembersTracker.clear()
            // The paging source reads _searchTerm.value through its lambda, so invalidating makes
            // the factory build a source that queries with these new details.
            membersPagingSource?.invalidate()
        }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            MembersSearchDetails("", _filterTerm.value.filterServerValue)
        )

    /**
     * The first map starts profile fetches per row and cachedIn keeps the loaded pages, so each
     * _getDataRefresh emission only re-maps those cached ids against the current caches instead of
     * reloading from the network.
     */
    private fun createSearchResultsFlow(
        pager: Pager<MembersSearchKey, Pair<Long, Int?>>
    ): Flow<PagingData<MemberListItem.MemberViewState>> =
        pager.flow
            .map { pagingData ->
                pagingData.map { member ->
                    fetchSubscriberIfNeeded(member.first)
                    // The pair passes through unchanged; only the fetch side effect matters at
                    // this stage.
                    member
                }
            }
            .cachedIn(viewModelScope)
            .combine(_getDataRefresh) { pagingData, _ ->
                pagingData.map { (subscriberId, adminStatusValue) ->
                    val subscriber = subscriberCache[subscriberId] ?: Subscriber.createPlaceholder(subscriberId)
                    // May yield Charm.EMPTY while a fetch is pending; createMemberItem turns that
                    // into null.
                    val charm = subscriber.getSelectedCharmId()?.let { charmCache[it] }
                    // A missing admin status is treated as server value 0.
                    createMemberItem(subscriber, charm, UserStatuses.fromServerValue(adminStatusValue ?: 0))
                }
            }

    private fun fetchCharmIfNeeded(charmId: Int) {
        // Each charm id is observed at most once per view model, because the key stays in the map
        // after the first call.
        if (!charmCache.containsKey(charmId)) {
            // The marker goes in before launching, so a second call for the same id made while the
            // fetch is running does not start another collector.
            charmCache[charmId] = Charm.EMPTY
            charmRepo.getCharm(charmId).onEach {
                // Stored under the id of the emitted charm, which replaces the marker when that id
                // matches the requested one.
                charmCache[it.id] = it
                // Triggers a re-map so rows pick up the loaded charm.
                _getDataRefresh.value = UnitEvent()
            }.launchIn(viewModelScope)
        }
    }

    private fun fetchSubscriberIfNeeded(subscriberId: Long) {
        // Ids of zero or less are never fetched and keep rendering as the placeholder built in the
        // mapping step.
        if (subscriberId > 0 && !subscriberCache.containsKey(subscriberId)) {
            // Same marker pattern as charms: the placeholder both shows while loading and blocks
            // duplicate observers.
            subscriberCache[subscriberId] = Subscriber.createPlaceholder(subscriberId)
            (subscriberRepo.observeProfile(subscriberId, false) as Flow<StatefulResource<Subscriber?>>)
                .mapNotNull { it.resource }
                .distinctUntilChanged()
                .onEach { subscriber ->
                    subscriberCache[subscriber.id] = subscriber
                    // A profile that names a selected charm starts that charm's fetch, so rows
                    // fill in over two refreshes.
                    subscriber.getSelectedCharmId()?.let { fetchCharmIfNeeded(it) }
                    // A new UnitEvent is assigned so the combine in createSearchResultsFlow
                    // rebuilds rows from the updated cache.
                    _getDataRefresh.value = UnitEvent()
                }
                .launchIn(viewModelScope)
        }
    }

    private fun createMemberItem(
        subscriber: Subscriber,
        charm: Charm?,
        adminStatus: UserStatuses.UserStatus
    ): MemberListItem.MemberViewState {
        val avatar = subscriberAvatar(subscriber)
        // The favourite flag comes from favoritesManager, while the contact flag comes from
        // contactListRepo on the next line.
        val isContact = favoritesManager.isFavoriteById(subscriber.id, false)
        val isContactList = contactListRepo.isSubscriberAContact(subscriber.id)
        val isBlocked = blockedListRepo.isSubscriberBlocked(subscriber.id)
        val repLevel = SubscriberUtils.displayReputation(subscriber)
        val privileges = subscriber.privileges
        // The loading marker is never shown as a real charm.
        val charmToSet = if (charm == Charm.EMPTY) null else charm

        val item = MemberListItem.MemberViewState(
            subscriber.id,
            subscriber.name,
            avatar,
            adminStatus,
            subscriber.description,
            repLevel,
            privileges,
            onlineState = subscriber.onlineState,
            charm = charmToSet,
            isFavourite = isContact,
            isContact = isContactList,
            isBlocked = isBlocked
        )
        return item
    }

    override fun isSearching(): Boolean {
        // Atomically reads and closes the search; for example, with search open this returns true
        // and also empties the text, and a second call returns false and changes nothing.
        val wasSearching = _isSearching.getAndUpdate { false }

        if (wasSearching) {
            _debouncedSearchTerm.value = TextFieldValue()
        }
        return wasSearching
    }

    /**
     * Each call launches a new set of collectors in the scope, so it is meant to run once per
     * screen.
     */
    override fun selectMember(groupId: Long) {
        val membersCache = membersLocalActionsSinkFactory.forGroup(groupId)
        localMembersTracker.start(membersCache)

        // Rebuilds the whole header state whenever the group profile, tab, search flag or
        // debounced query changes; a missing group gives an empty name and no verification tier.
        combine(
            (groupRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group?>>).map { it.resource },
            _filterTerm,
            _isSearching,
            _onQueryChanged
        ) { group, tab, isSearching, searchTerm ->
            membersFlow.value = RestrictedScreenViewState(
                tab,
                group?.name ?: "",
                isSearching,
                group?.verificationTier ?: Group.VerificationTier.NONE,
                searchTerm
            )
        }.launchIn(viewModelScope)

        // Twenty items per page; the factory runs again after each invalidation and records the
        // new source.
        createSearchResultsFlow(
            Pager(
                PagingConfig(pageSize = 20),
                pagingSourceFactory = {
                    MemberSearchPagingSource(
                        groupId,
                        { _searchTerm.value },
                        subscriberRepo,
                        webSocketConnector
                    ).also { membersPagingSource = it }
                }
            )
        ).combine(localMembersTracker.state) { pagingData, _ ->
            // Hide rows for members that were changed locally
            val isSilencedTab = _filterTerm.value == RestrictedTab.SILENCED
            // Owners and admins changed locally are always hidden, banned ones only on the
            // silenced tab; for example, id 5 in bannedIdsView is dropped under SILENCED but still
            // shown on another tab.
            pagingData.filter { item ->
                !localMembersTracker.ownerIdsView.contains(item.id) &&
                    (!isSilencedTab || !localMembersTracker.bannedIdsView.contains(item.id)) &&
                    !localMembersTracker.adminIdsView.contains(item.id)
            }
        }.onEach {
            // On a rendezvous channel this suspends until viewState's collector takes the page, so
            // pages are not buffered ahead of the UI.
            _pagingDataEvents.send(it)
        }.launchIn(viewModelScope)

        // The lambda captures groupId so navigation arguments carry both the member and the group.
        onClickMemberItem = { memberId ->
            _navigationEvent.value = SingleEvent(MemberProfileNavigation(memberId, groupId))
        }
    }

    override fun setSearchQuery(newSearchTermText: String) {
        // Text typed while search is closed is ignored.
        if (_isSearching.value) {
            _debouncedSearchTerm.value = _debouncedSearchTerm.value.copy(
                text = newSearchTermText
            )
        }
    }

    /**
     * Opening search here only flips the flag; the header combine then publishes it.
     */
    override fun onScrolledToEnd() {
        _isSearching.value = true
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling first stops every flow launched in this scope before the tracker and list
        // listeners are released.
        viewModelScope.cancel()
        localMembersTracker.stop()
        localListChangeObserver.unregisterListeners()
    }

    override fun reset() {
        _debouncedSearchTerm.value = TextFieldValue()
        _isSearching.value = false
        localMembersTracker.clear()

        // Forces a reload right away instead of relying only on a tab or debounced text change to
        // trigger invalidation.
        membersPagingSource?.invalidate()
    }
}
