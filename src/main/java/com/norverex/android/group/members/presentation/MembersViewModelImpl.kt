/*
 * Drives a two-section group member screen. A MemberListAdapter shows the complete privileged list
 * and a PagedMemberAdapter shows the remaining members, joined in one ConcatAdapter built by
 * setGroupId. setGroupId must run before adapter, onClickMemberItem or the privileged adapter are
 * used, because it creates them and starts every data flow. Profiles, charms and group roles load
 * lazily into in-memory caches. Each arrival, like each contact, favourite or block change, sets
 * refreshSignal, which re-maps both lists from the caches after a 50 ms throttle. uiState combines
 * the section expansion flags, whether the logged-in user is privileged, and the latest group
 * profile received through groupChannel. Most collectors run in ioScope, which onCleared cancels.
 */
package com.norverex.android.group.members.presentation

import android.app.Application
import android.util.LruCache
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.map
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.R
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.members.MemberGroupCache
import com.norverex.android.base.members.MemberRepository
import com.norverex.android.base.members.MemberRepository.MemberRepositoryFactory
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.isStaff
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.StatefulResource
import kotlinx.coroutines.flow.map
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.group.members.MemberDialogArgs
import com.norverex.android.gui.util.ExpiringCacheFactory
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.ui.group.members.MemberListAdapter
import com.norverex.android.ui.group.members.MemberLoadStateAdapter
import com.norverex.android.ui.group.members.PagedMemberAdapter
import com.norverex.android.ui.theme.TagColors
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.group.members.presentation.MemberListItem as MemberListItemViewState
import com.norverex.common.Logger
import com.norverex.core.constants.UserStatuses
import com.norverex.core.util.throttleLatest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

private val TAG = MembersViewModelImpl::class.java.simpleName

class MembersViewModelImpl(
    private val application: Application,
    private val subscriberRepo: PresenceProfileStorage,
    private val contactListRepo: ContactListRepo,
    private val favoritesManager: FavoriteManager,
    private val blockedListRepo: BlockedListRepo,
    private val charmRepo: CharmRepo,
    private val groupMemberListRepo: GroupMemberListRepo,
    private val regularMembersGatewayFactory: MemberRepositoryFactory,
    private val groupRepo: GroupRepo,
    private val loggedInUser: ProfileStateSource,
    private val membersLocalActionsSinkFactory: MemberGroupCache,
    groupRoleCacheFactory: ExpiringCacheFactory,
    ioDispatcher: CoroutineDispatcher,
) : ViewModel(),
    MembersScreen {

    private var memberRepository: MemberRepository? = null
    private var pagedMemberAdapter: PagedMemberAdapter? = null
    private lateinit var privilegedMembersAdapter: MemberListAdapter

    override var adapter: RecyclerView.Adapter<*>? = null

    override lateinit var onClickMemberItem: (Long) -> Unit

    private val ioScope = CoroutineScope(ioDispatcher)

    /**
     * Holds profiles for privileged members only, separate from the LRU cache. This class only
     * adds or replaces entries here. The arguments are initial capacity 30, load factor 0.9 and
     * concurrency level 1.
     */
    private val privilegedProfiles = ConcurrentHashMap<Long, Subscriber>(30, 0.90f, 1)
    private val charmCache = ConcurrentHashMap<Int, Charm>(30, 0.90f, 1)
    /**
     * With Int.MAX_VALUE as the limit and the default size of one per entry, the size limit will
     * practically never be reached. entryRemoved cancels the profile collector only on eviction;
     * replacing an entry through put passes evicted as false, so the collector keeps running.
     */
    private val subscriberLruCache = object : LruCache<Long, Subscriber>(Int.MAX_VALUE) {
        override fun entryRemoved(evicted: Boolean, key: Long, oldValue: Subscriber?, newValue: Subscriber?) {
            if (evicted && oldValue != null) evictProfile(oldValue.id)
        }
    }
    /**
     * One profile collector per subscriber id. fetchProfileOnce adds entries through
     * computeIfAbsent, and evictProfile cancels and removes them.
     */
    private val profileJobs = ConcurrentHashMap<Long, Job>(30, 0.90f, 1)

    internal val memberUpdateTracker = MembersActionsViewModel(ioScope)
    /**
     * Relation changes (contacts, favourites, blocks) are forwarded to refreshSignal, because
     * buildMemberItem reads these flags only when an item is built.
     */
    private val subscriberRelationsTracker = ListChangeObserver(
        contactListRepo,
        favoritesManager,
        blockedListRepo,
    ).also { tracker ->
        tracker.events
            .onEach { state -> refreshSignal.value = state }
            .launchIn(ioScope)
    }

    private val refreshSignal = MutableStateFlow(UnitEvent())
    private val groupRefreshSignal = MutableStateFlow(UnitEvent())

    private val regularExpanded = MutableStateFlow(true)
    private val privilegedExpanded = MutableStateFlow(true)
    private val isSelfPrivileged = MutableStateFlow(false)

    /**
     * A rendezvous channel, so each send in setGroupId suspends until the uiState combine receives
     * the group.
     */
    private val groupChannel = Channel<Group>()

    /**
     * combine emits only after all four sources have produced a value. Until the first group
     * arrives, uiState holds the initial state with an empty name and 0 members. Eager sharing
     * keeps the channel drained even with no UI subscriber.
     */
    override val uiState: StateFlow<MembersScreenViewState> = combine(
        privilegedExpanded,
        regularExpanded,
        isSelfPrivileged,
        groupChannel.receiveAsFlow(),
    ) { isPrivilegedExpanded, isMembersExpanded, isSelfPrivileged, group ->
        MembersScreenViewState(
            privilegedSectionIsExpanded = isPrivilegedExpanded,
            regularSectionIsExpanded = isMembersExpanded,
            bannedListButtonVisible = isSelfPrivileged,
            groupName = group.name,
            totalMembers = group.members,
        )
    }.stateIn(
        ioScope,
        SharingStarted.Eagerly,
        MembersScreenViewState(
            groupName = "",
            totalMembers = 0,
        ),
    )

    private val _memberClickEvents = MutableLiveData<SingleEvent<MemberDialogArgs>>()

    /**
     * Only the PRIVILEGED and REGULAR headers toggle a section; other header types are ignored.
     */
    val headerClickListener: (MemberListItemViewState.HeaderViewState.HeaderType) -> Unit = { headerType ->
        when (headerType) {
            MemberListItemViewState.HeaderViewState.HeaderType.PRIVILEGED -> {
                togglePrivilegedExpanded()
            }

            MemberListItemViewState.HeaderViewState.HeaderType.REGULAR -> {
                toggleRegularExpanded()
            }

            else -> {
                // no-op
            }
        }
    }

    override val memberClicks: LiveData<SingleEvent<MemberDialogArgs>> = _memberClickEvents

    private val groupRoleCache = groupRoleCacheFactory.create(viewModelScope)
    /**
     * Conflated, so send never suspends and a slow consumer sees only the newest PagingData.
     */
    private val pagingDataChannel = Channel<PagingData<MemberListItemViewState.MemberViewState>>(Channel.CONFLATED)
    /**
     * Set by every role cache change and cleared by the 250 ms loop in init. This collapses bursts
     * of changes into one refreshState emission.
     */
    private val invalidated = AtomicBoolean(false)

    val refreshState = MutableStateFlow(UnitEvent())

    init {
        // Batches role cache changes into at most one refresh every 250 ms
        viewModelScope.launch(ioDispatcher) {
            // Example: ten role updates within one 250 ms window set the flag ten times, but
            // getAndSet clears it in a single step, so refreshState is set once. The loop ends
            // only when viewModelScope is cancelled.
            while (true) {
                delay(250L)
                if (invalidated.getAndSet(false)) {
                    Logger.debug(TAG, "invalidate")
                    refreshState.value = UnitEvent()
                }
            }
        }

        groupRoleCache.observeRoles()
            .onEach { markInvalidated() }
            .flowOn(ioDispatcher)
            .launchIn(viewModelScope)
    }

    /**
     * The paged regular section plus its header. When the regular section is collapsed, an empty
     * PagingData is used, so only the header remains. The header also receives the privileged
     * section's state through previousSectionIsExpanded. Throttling and cachedIn sit in front of
     * the combine, so toggling either flag reuses the last paged data without reloading it.
     */
    private val regularMembersPagingDataFlow: Flow<PagingData<MemberListItemViewState>> = combine(
        pagingDataChannel.receiveAsFlow().throttleLatest(50L).cachedIn(ioScope),
        regularExpanded,
        privilegedExpanded,
    ) { pagingData, isExpanded, isPrivilegedExpanded ->
        val header = MemberListItemViewState.HeaderViewState(
            type = MemberListItemViewState.HeaderViewState.HeaderType.REGULAR,
            titleText = application.getString(R.string.group_members_regular),
            sectionIsExpanded = isExpanded,
            previousSectionIsExpanded = isPrivilegedExpanded,
        )
        val empty = PagingData.empty<MemberListItemViewState>()
        // PagingData is invariant, so MemberViewState data must be cast to the wider item type
        // before the header can be inserted.
        @Suppress("UNCHECKED_CAST")
        val items = if (isExpanded) pagingData as PagingData<MemberListItemViewState> else empty
        items.insertHeaderItem(item = header)
    }

    fun fetchProfile(subscriberId: Long) {
        fetchProfileOnce(subscriberId)
    }

    fun evictProfile(subscriberId: Long) {
        // After this, the next fetchProfile call for the same id starts a new collector.
        profileJobs.remove(subscriberId)?.cancel()
    }

    override fun refreshGroup() {
        groupRefreshSignal.value = UnitEvent()
    }

    override fun onCleared() {
        super.onCleared()
        // ioScope is independent of viewModelScope, so it is cancelled here. That stops every
        // collector launched into it, including those that feed the adapters and uiState.
        ioScope.cancel()
        memberUpdateTracker.stop()
        subscriberRelationsTracker.unregisterListeners()
    }

    override fun setGroupId(groupId: Long) {
        // Each call creates a new repository, new adapters and new collectors in ioScope.
        // Collectors from an earlier call are not cancelled here.
        val memberRepository = regularMembersGatewayFactory.create(groupId)
        this.memberRepository = memberRepository

        onClickMemberItem = { subscriberId: Long ->
            _memberClickEvents.value = SingleEvent(MemberDialogArgs(subscriberId, groupId))
        }

        // The privileged section first shows its expanded header and a loading row until the
        // privileged flow submits a real list.
        val privilegedMembersAdapter = MemberListAdapter(
            headerClickListener,
            onClickMemberItem,
        )
        privilegedMembersAdapter.submitList(
            listOf(buildPrivilegedHeader(true), MemberListItemViewState.LoadingItem),
        )
        this.privilegedMembersAdapter = privilegedMembersAdapter

        val pagedMemberAdapter = PagedMemberAdapter(
            headerClickListener,
            onClickMemberItem,
        )
        this.pagedMemberAdapter = pagedMemberAdapter
        // A failed refresh is retried once, and again only after a refresh has completed. Append
        // and prepend errors are left to the load state header and footer.
        var refreshRetried = false
        pagedMemberAdapter.addLoadStateListener { loadStates ->
            if (loadStates.refresh is LoadState.Error) {
                if (!refreshRetried) {
                    refreshRetried = true
                    pagedMemberAdapter.retry()
                }
            } else if (loadStates.refresh is LoadState.NotLoading) {
                refreshRetried = false
            }
        }

        // Order matters: the privileged section sits above the paged section, and the paged
        // section's load state rows wrap only the paged items.
        adapter = ConcatAdapter(
            ConcatAdapter.Config.Builder().build(),
            this.privilegedMembersAdapter,
            pagedMemberAdapter.withLoadStateHeaderAndFooter(MemberLoadStateAdapter(), MemberLoadStateAdapter()),
        )

        // Regular members: paged list, without privileged members, with local updates applied
        memberRepository
            .createFlow(
                PagingConfig(
                    pageSize = 30,
                    prefetchDistance = 150,
                    enablePlaceholders = true,
                    initialLoadSize = 600,
                    maxSize = Int.MAX_VALUE,
                ),
            )
            .cachedIn(ioScope)
            .combine(refreshSignal.throttleLatest(50L)) { pagingData, _ ->
                pagingData.map { entry ->
                    fetchProfile(entry.id)
                    // fetchProfile throws for ids of 0 or below, so every paged entry must have a
                    // positive id. Until its profile arrives, the item is built from a
                    // placeholder.
                    val subscriber = subscriberLruCache.get(entry.id)
                        ?: Subscriber.createPlaceholder(entry.id)
                    val selectedCharm = subscriber.getSelectedCharmId()?.let { charmCache[it] }
                    buildMemberItem(
                        subscriber,
                        findGroupRole(subscriber.id, groupId),
                        selectedCharm,
                        UserStatuses.fromServerValue(entry.capabilities),
                    )
                }
            }
            .cachedIn(ioScope)
            .combine(groupMemberListRepo.getPrivilegedMembersFlow(groupId)) { pagingData, privilegedMembers ->
                pagingData.filter { item -> !privilegedMembers.containsKey(item.id) }
            }
            .combine(memberUpdateTracker.state) { pagingData, _ ->
                pagingData
                    .filter { item -> NotBlockedFilter(this)(item) }
                    .map { item -> MemberRoleMapper(this)(item) }
            }
            .onEach { pagingData -> pagingDataChannel.send(pagingData) }
            .launchIn(ioScope)

        // Privileged members: full list rendered in the privileged section
        groupMemberListRepo.getPrivilegedMembersFlow(groupId)
            .runningReduce { previous, current ->
                for ((subscriberId, capabilities) in previous) {
                    // For a removed subscriber, current[subscriberId] is null, which also differs
                    // from the old capabilities. runningReduce passes the first map through
                    // unchanged, so this loop runs from the second emission on.
                    if (current[subscriberId] != capabilities) {
                        memberUpdateTracker.removeMember(subscriberId)
                        memberUpdateTracker.removeInvitee(subscriberId)
                    }
                }
                // Example: previous {5: MOD}, current {5: ADMIN, 7: OWNER}. Id 5 has changed
                // capabilities and id 7 is new, so pending member and invitee updates are dropped
                // for both.
                current.keys
                    .filter { subscriberId -> !previous.containsKey(subscriberId) }
                    .forEach { subscriberId ->
                        memberUpdateTracker.removeMember(subscriberId)
                        memberUpdateTracker.removeInvitee(subscriberId)
                    }
                current
            }
            .onEach { members ->
                for (subscriberId in members.keys) {
                    fetchPrivilegedProfileIfNeeded(subscriberId)
                }
            }
            .combine(loggedInUser.observeUpdates()) { members, self ->
                isSelfPrivileged.value = members.containsKey(self.id) || self.isStaff()
                members
            }
            .combine(refreshSignal.throttleLatest(50L)) { members, _ ->
                members.map { (subscriberId, capabilities) ->
                    val subscriber = privilegedProfiles[subscriberId] ?: Subscriber.createPlaceholder(subscriberId)
                    val role = findGroupRole(subscriberId, groupId)
                    val selectedCharm = subscriber.getSelectedCharmId()?.let { charmCache[it] }
                    // The sort is by status server value, then by name, so members with the same
                    // status appear alphabetically.
                    buildMemberItem(subscriber, role, selectedCharm, UserStatuses.fromServerValue(capabilities.capabilities))
                }.sortedWith(
                    compareBy<MemberListItemViewState.MemberViewState> { it.adminStatus?.serverValue }.thenBy { it.name },
                )
            }
            .combine(privilegedExpanded) { items, isExpanded ->
                var list: List<MemberListItemViewState> = listOf(buildPrivilegedHeader(isExpanded))
                if (isExpanded) {
                    list = list + items
                }
                this.privilegedMembersAdapter.submitList(list)
            }
            .launchIn(ioScope)

        val groupFlow = (groupRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group?>>).map { it.resource }
        groupFlow
            .filterNotNull()
            .combine(groupRefreshSignal) { group, _ ->
                groupRepo.scheduleRefresh(groupId, group.hash)
                group
            }
            .onEach { group -> groupChannel.send(group) }
            .launchIn(ioScope)

        ioScope.launch {
            // collectLatest cancels a pending submitData when newer PagingData arrives, so the
            // adapter moves straight to the newest data.
            regularMembersPagingDataFlow.collectLatest { pagingData ->
                pagedMemberAdapter.submitData(pagingData)
            }
        }

        // Started after the collectors that read its state have been set up.
        memberUpdateTracker.start(membersLocalActionsSinkFactory.forGroup(groupId))
    }

    private fun buildMemberItem(
        subscriber: Subscriber,
        profileGroupRole: GroupRole?,
        selectedCharm: Charm?,
        viewingMemberStatus: UserStatuses.UserStatus,
    ): MemberListItemViewState.MemberViewState {
        return MemberListItemViewState.MemberViewState(
            id = subscriber.id,
            name = subscriber.name,
            avatarUrl = subscriberAvatar(subscriber),
            adminStatus = viewingMemberStatus,
            tagline = subscriber.description,
            reputationLevel = SubscriberUtils.displayReputation(subscriber),
            privileges = subscriber.privileges,
            groupRole = profileGroupRole?.toRoleBadge(),
            onlineState = subscriber.onlineState,
            charm = selectedCharm.takeIf { it != Charm.EMPTY },
            isFavourite = favoritesManager.isFavoriteById(
                subscriber.id,
                isGroup = false,
            ),
            isContact = contactListRepo.isSubscriberAContact(subscriber.id),
            isBlocked = blockedListRepo.isSubscriberBlocked(subscriber.id),
        )
    }

    private fun buildPrivilegedHeader(isExpanded: Boolean): MemberListItemViewState.HeaderViewState {
        val title = application.getString(R.string.group_members_privileged)
        return MemberListItemViewState.HeaderViewState(
            type = MemberListItemViewState.HeaderViewState.HeaderType.PRIVILEGED,
            titleText = title,
            sectionIsExpanded = isExpanded,
            previousSectionIsExpanded = false,
        )
    }

    private fun loadCharm(charmId: Int) {
        // compute stores Charm.EMPTY as the result, so later calls for the same id see a value and
        // do not start a second request. When the charm loads, it replaces the marker and a
        // refresh follows.
        charmCache.compute(charmId) { _, charm ->
            charm ?: run {
                charmRepo.getCharm(charmId)
                    .onEach { loadedCharm ->
                        charmCache[loadedCharm.id] = loadedCharm
                        refreshSignal.value = UnitEvent()
                    }
                    .launchIn(ioScope)

                Charm.EMPTY
            }
        }
    }

    private fun fetchPrivilegedProfileIfNeeded(subscriberId: Long) {
        // Ids of 0 or below are skipped without error. The placeholder is stored first so that
        // repeated calls for the same id do not start another collector.
        if (subscriberId > 0 && !privilegedProfiles.containsKey(subscriberId)) {
            privilegedProfiles[subscriberId] = Subscriber.createPlaceholder(subscriberId)

            val profileFlow = (subscriberRepo.observeProfile(subscriberId, false) as Flow<StatefulResource<Subscriber?>>).map { it.resource }
            profileFlow
                .filterNotNull()
                .distinctUntilChanged()
                .onEach { subscriber ->
                    privilegedProfiles[subscriber.id] = subscriber
                    subscriber.getSelectedCharmId()?.let { loadCharm(it) }
                    refreshSignal.value = UnitEvent() // Force refresh
                }
                .launchIn(ioScope)
        }
    }

    private fun fetchProfileOnce(subscriberId: Long) {
        // Unlike the privileged path, a non-positive id throws here, and it does so inside the
        // paging map that calls fetchProfile.
        if (subscriberId <= 0) {
            throw UnsupportedOperationException("Cannot retrieve profile of user with id $subscriberId")
        }

        // computeIfAbsent starts at most one collector per id while the entry exists. The stored
        // value is the Job returned by launchIn.
        profileJobs.computeIfAbsent(subscriberId) { id ->
            val profileFlow = (subscriberRepo.observeProfile(id, false) as Flow<StatefulResource<Subscriber?>>).map { it.resource }
            profileFlow
                .filterNotNull()
                .distinctUntilChanged()
                .onEach { subscriber ->
                    subscriberLruCache.put(subscriber.id, subscriber)
                    subscriber.getSelectedCharmId()?.let { loadCharm(it) }
                    refreshSignal.value = UnitEvent() // Force refresh
                }
                .launchIn(ioScope)
        }
    }

    private fun findGroupRole(subscriberId: Long, groupId: Long): GroupRole? {
        // Reads only what the cache holds. Role changes reach the lists through the refreshState
        // loop in init.
        return groupRoleCache.getGroupRole(subscriberId, groupId)
    }

    private fun markInvalidated() {
        invalidated.set(true)
    }

    private fun GroupRole.toRoleBadge() = GroupRoleTagViewState(
        tagName = name,
        tagColors = Color(tagColor).colorPair(TagColors.accentHighlight),
        imageUrl = iconUrl,
    )

    private fun togglePrivilegedExpanded() {
        privilegedExpanded.value = !privilegedExpanded.value
    }

    private fun toggleRegularExpanded() {
        regularExpanded.value = !regularExpanded.value

        // Collapsing the regular section also resets its data, so expanding it again shows a
        // freshly loaded list.
        if (!regularExpanded.value) {
            refresh()
        }
    }

    /**
     * Reloads the member lists.
     *
     * This method performs the following operations in order:
     * - Clears [memberUpdateTracker]
     * - Clears [memberRepository]
     * - Refreshes the paged regular members adapter
     */
    override fun refresh() {
        memberUpdateTracker.clear()
        // Before setGroupId, the repository and the paged adapter are both null, and only the
        // tracker is cleared.
        memberRepository?.clear()
        pagedMemberAdapter?.refresh()
    }
}
