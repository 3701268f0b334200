/*
 * Builds a live list of member view states for one group, and emits remove-member commands for it.
 * selectMember pushes a group id into a replayed shared flow. From that id, crewList takes the
 * group's roles, makes one flow per member and combines them into a list. Each member flow merges
 * the cached subscriber, its selected charm, the privileged-member capability map and a tick that
 * fires on contact, favourite or block changes. removeMember reads the last selected id, and
 * onCleared stops the relation tracking.
 */
package com.norverex.android.group.members.presentation

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.group.members.MemberDialogArgs as RemoveMemberCommand
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.ui.theme.TagColors
import com.norverex.android.ui.theme.colorPair
import com.norverex.core.constants.UserStatuses
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

internal class CrewViewModelImpl(
    groupRoleRepo: GroupRoleRepository,
    groupMemberListRepo: GroupMemberListRepo,
    private val contactListRepo: ContactListRepo,
    private val favoritesManager: FavoriteManager,
    private val blockedListRepo: BlockedListRepo,
    contactableCacheFactory: GroupRoleCacheFactory,
    ioDispatcher: CoroutineDispatcher,
) : ViewModel(), MemberListController {

    /**
     * Runs on the injected dispatcher apart from viewModelScope, so it is not cancelled with the
     * ViewModel and must be cancelled by hand in onCleared.
     */
    private val ioScope = CoroutineScope(ioDispatcher)

    private val contactableCache = contactableCacheFactory.createCache(viewModelScope)

    /**
     * Replay 1 with DROP_OLDEST means tryEmit never fails and replayCache always holds the latest
     * id, which removeMember reads and late collectors receive.
     */
    private val groupIdFlow = MutableSharedFlow<Long>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * With a conflated channel only the newest unread command is kept and trySend never suspends;
     * receiveAsFlow hands each command to a single collector.
     */
    private val commandChannel = Channel<SingleEvent<RemoveMemberCommand>>(Channel.CONFLATED)
    private val commandFlow = commandChannel.receiveAsFlow()

    /**
     * Switches to the new group's privileged members whenever the id changes; each member flow
     * below collects this separately.
     */
    private val memberListFlow = groupIdFlow.flatMapLatest { groupMemberListRepo.getPrivilegedMembersFlow(it) }

    /**
     * Carries no data: a new UnitEvent after each relation change makes every member combine emit
     * again, re-reading the favourite, contact and blocked flags.
     */
    private val crewListState = MutableStateFlow<UnitEvent>(UnitEvent())
    private val subscriberRelationsTracker = ListChangeObserver(contactListRepo, favoritesManager, blockedListRepo)

    init {
        subscriberRelationsTracker.events.onEach {
            crewListState.value = it
        }.launchIn(ioScope)
    }

    /**
     * shareIn with Eagerly starts collecting at construction, and replay 1 gives new collectors
     * the latest list.
     */
    private val crewList = groupIdFlow
        .flatMapLatest {
            groupRoleRepo.observeGroupMembers(it)
        }
        .flatMapLatest { groups ->
            val flows: List<Flow<MemberListItem.MemberViewState>> = groups.flatMap { groupMembers ->
                groupMembers.subscriberIdList.map { createMemberViewStateFlow(it, groupMembers.role) }
            }
            // combine over an empty list of flows emits nothing, so a group with no members would
            // never produce a list without this branch.
            if (flows.isEmpty()) {
                flowOf(emptyList())
            } else {
                // Nothing is emitted until every member flow has emitted once. Roles A with
                // members [1, 2] and B with [3] give the list 1, 2, 3 in role order.
                combine(flows) { it.toList() }
            }
        }
        .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    override val eventFlow: Flow<SingleEvent<RemoveMemberCommand>>
        get() = commandFlow

    // Combines distinct subscriber data, charm and group capabilities (roles)
    private fun createMemberViewStateFlow(
        memberId: Long,
        role: GroupRole,
    ): Flow<MemberListItem.MemberViewState> {
        // A member not yet in the cache emits nothing, which also holds back the combined list.
        val subscriberFlow = contactableCache.getSubscriberFlow(memberId).filterNotNull()
        // adminStatus is null when the member is missing from the capability map, and Charm.EMPTY
        // becomes null.
        return combine(
            subscriberFlow,
            subscriberFlow.toCharmFlow(),
            memberListFlow,
            crewListState,
        ) { subscriber, charm, capabilitiesMap, _ ->
            MemberListItem.MemberViewState(
                id = subscriber.id,
                name = subscriber.name,
                avatarUrl = subscriberAvatar(subscriber),
                adminStatus = capabilitiesMap[memberId]?.let { UserStatuses.fromServerValue(it.capabilities) },
                tagline = subscriber.description,
                reputationLevel = SubscriberUtils.displayReputation(subscriber),
                privileges = subscriber.privileges,
                groupRole = role.toMemberItem(),
                onlineState = subscriber.onlineState,
                charm = if (charm == Charm.EMPTY) null else charm,
                isFavourite = favoritesManager.isFavoriteById(subscriber.id, false),
                isContact = contactListRepo.isSubscriberAContact(subscriber.id),
                isBlocked = blockedListRepo.isSubscriberBlocked(subscriber.id),
            )
        }
    }

    // Converts Subscriber flow to Charm flow subscribing to the charm
    private fun Flow<Subscriber>.toCharmFlow() = this.map { it.getSelectedCharmId() }
        .distinctUntilChanged()
        .flatMapLatest { id ->
            if (id == null) flowOf(null) else contactableCache.getCharmFlow(id)
        }

    /**
     * tagColor is wrapped into a Compose Color before pairing it with the highlight border colour.
     */
    private fun GroupRole.toMemberItem(): GroupRoleTagViewState =
        GroupRoleTagViewState(
            tagName = name,
            tagColors = Color(tagColor).colorPair(TagColors.borderHighlight),
            imageUrl = iconUrl,
        )

    override fun removeMember(memberId: Long) {
        // Does nothing when no group has been selected yet or the last id is not positive.
        groupIdFlow.replayCache.lastOrNull()?.takeIf { it > 0 }?.let { groupId ->
            commandChannel.trySend(SingleEvent(RemoveMemberCommand(memberId, groupId)))
        }
    }

    override fun selectMember(groupId: Long) {
        // Throws IllegalArgumentException for zero or negative ids.
        require(groupId > 0)
        groupIdFlow.tryEmit(groupId)
    }

    /**
     * Returns the same shared flow on every call.
     */
    override fun getMemberListSource() = crewList

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled by the framework, but ioScope has to be cancelled here.
        ioScope.cancel()
        subscriberRelationsTracker.unregisterListeners()
    }
}
