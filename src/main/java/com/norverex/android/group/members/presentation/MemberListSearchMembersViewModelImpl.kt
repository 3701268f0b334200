/*
 * Builds the paged member search list for one selected group. It adds each member's group role
 * tag, favourite, contact and blocked flags, and local status overrides to the base search
 * results. A refresh trigger, fed by relation-list changes and role-cache updates, makes the
 * combined flow re-map the latest page data without a new search. Locally held member state
 * removes owners and admins and rewrites the admin status of regular and banned members. Until
 * selectMember runs, no group is known: role tags stay empty and deselect requests are ignored.
 */
package com.norverex.android.group.members.presentation

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.members.MemberGroupCache
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.gui.util.ExpiringCacheFactory
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.group.members.MemberDialogArgs as DeselectMemberEvent
import com.norverex.android.ui.theme.TagColors
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.util.createLifecycleScope
import com.norverex.connection.SocketConnection
import com.norverex.core.constants.UserStatuses
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class MemberListSearchMembersViewModelImpl(
    webSocketConnector: SocketConnection,
    subscriberRepo: PresenceProfileStorage,
    charmRepo: CharmRepo,
    groupRepo: GroupRepo,
    contactListRepo: ContactListRepo,
    favoritesManager: FavoriteManager,
    blockedListRepo: BlockedListRepo,
    private val membersLocalActionsSinkFactory: MemberGroupCache,
    groupRoleCacheFactory: ExpiringCacheFactory,
    ioDispatcher: CoroutineDispatcher,
) : MemberSearchViewModel(
    webSocketConnector = webSocketConnector,
    subscriberRepo = subscriberRepo,
    charmRepo = charmRepo,
    ioDispatcher = ioDispatcher,
), MemberListViewModel {
    /**
     * Null until selectMember. Role lookups and deselect events are skipped while it is null.
     */
    private var groupId: Long? = null
    private val groupRepository = groupRepo
    private val contactListRepository = contactListRepo
    private val favoritesRepository = favoritesManager
    private val blockedListRepository = blockedListRepo
    private val scope = createLifecycleScope(ioDispatcher)
    /**
     * Each new value makes the combine below re-emit the latest paging data, so role tags and
     * relation flags are computed again.
     */
    private val refreshTrigger = MutableStateFlow(UnitEvent())
    private val groupName = MutableStateFlow("")
    private val groupNameState = groupName.asStateFlow()
    private val groupRoleCache = groupRoleCacheFactory.create(viewModelScope)
    private val memberList = MembersLocalStateHolder(scope)
    /**
     * Every relation-list event is pushed into the refresh trigger; the listeners are unregistered
     * in onCleared.
     */
    private val subscriberRelationsTracker =
        ListChangeObserver(contactListRepo, favoritesManager, blockedListRepo).apply {
            events.onEach {
                refreshTrigger.value = it
            }.launchIn(scope)
        }

    init {
        // Each search emission clears the local member state, so overrides kept for earlier
        // results do not apply to the new ones.
        searchDetails.onEach {
            memberList.clear()
        }.launchIn(scope)

        // Any change to cached roles forces a refresh so tags are recomputed. This collection runs
        // in viewModelScope, not in the lifecycle scope.
        groupRoleCache.observeRoles()
            .onEach { emitRefresh() }
            .flowOn(ioDispatcher)
            .launchIn(viewModelScope)
    }

    private val navigationEvents = MutableLiveData<SingleEvent<DeselectMemberEvent>>()
    private val navigationEventsLiveData: LiveData<SingleEvent<DeselectMemberEvent>> = navigationEvents

    /**
     * The inner combine discards the trigger value and keeps only the paging data. The outer
     * combine re-runs the filter and status mapping whenever the local member state changes, and
     * the result is cached in the lifecycle scope.
     */
    private val searchResultsFlow = combine(
        combine(
            super.resultsFlow,
            refreshTrigger,
        ) { pagingData, _ ->
            pagingData
        }.map { pagingData ->
            pagingData.map {
                // groupId is read each time a page is mapped, so items mapped before a group is
                // selected get a null role.
                val groupRole = groupId?.let { groupId ->
                    resolveGroupRole(it.id, groupId)?.buildMemberItem()
                }

                it.copy(
                    groupRole = groupRole,
                    isFavourite = favoritesRepository.isFavoriteById(it.id, false),
                    isContact = contactListRepository.isSubscriberAContact(it.id),
                    isBlocked = blockedListRepository.isSubscriberBlocked(it.id),
                )
            }
        },
        memberList.state,
    ) { pagingData, _ ->
        pagingData
            .filter { !memberList.ownerIdsView.contains(it.id) && !memberList.adminIdsView.contains(it.id) }
            .map {
                // Ids held locally as owners or admins were filtered out above. For the others,
                // regular ids are checked first, so an id in both the regular and banned sets
                // shows SILENCE; an id in neither set keeps the adminStatus it came with.
                val newStatus =
                    when {
                        memberList.regularIdsView.contains(it.id) -> UserStatuses.SILENCE
                        memberList.bannedIdsView.contains(it.id) -> UserStatuses.normal
                        else -> null
                    }
                if (newStatus != null) {
                    it.copy(adminStatus = newStatus)
                } else {
                    it
                }
            }
    }.cachedIn(scope)

    override val liveState: LiveData<SingleEvent<DeselectMemberEvent>>
        get() = navigationEventsLiveData

    override val resultsFlow: Flow<PagingData<MemberListItem.MemberViewState>>
        get() = searchResultsFlow

    /**
     * Exposes the selected group's name, which stays "" until the group profile resolves.
     */
    override val searchStateFlow: StateFlow<String>
        get() = groupNameState

    /**
     * Collects the group's profile and drops emissions whose resource is null, so the name updates
     * only once a profile is present.
     */
    override fun selectMember(groupId: Long) {
        (groupRepository.observeProfile(groupId, false) as Flow<StatefulResource<Group?>>)
            .mapNotNull { it.resource }
            .onEach {
                groupName.value = it.name
            }
            .launchIn(scope)

        super.selectMember(groupId)
        // Stored after the base selection, so role resolution and deselect events use this group
        // from now on.
        this.groupId = groupId
        // Starts the local member state with the cache for this group; this state drives the
        // filter and status overrides.
        memberList.start(
            membersLocalActionsSinkFactory.forGroup(
                groupId = groupId,
            )
        )
    }

    /**
     * Does nothing when no group is selected. postValue lets this be called from a background
     * thread.
     */
    override fun deselectMember(memberId: Long) {
        groupId?.let {
            navigationEvents.postValue(
                SingleEvent(DeselectMemberEvent(memberId, it))
            )
        }
    }

    /**
     * Stops the local member state and detaches relation-list listeners after the base cleanup.
     */
    override fun onCleared() {
        super.onCleared()
        memberList.stop()
        subscriberRelationsTracker.unregisterListeners()
    }

    private fun resolveGroupRole(
        subscriberId: Long,
        groupId: Long,
    ): GroupRole? {
        return groupRoleCache.getGroupRole(
            subscriberId = subscriberId,
            groupId = groupId,
        )
    }

    private fun emitRefresh() {
        refreshTrigger.value = UnitEvent()
    }

    /**
     * Turns a role into a tag: the role's colour is paired with the highlight border colour.
     */
    private fun GroupRole.buildMemberItem(): GroupRoleTagViewState {
        return GroupRoleTagViewState(
            tagName = name,
            tagColors = Color(tagColor).colorPair(TagColors.borderHighlight),
            imageUrl = iconUrl,
        )
    }
}
