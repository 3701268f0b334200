/*
 * Feeds a group member screen with three outputs: a paged list of regular members submitted to a
 * PagedMemberAdapter, a sorted list of privileged members in privilegedMembers, and the group
 * profile in group. setGroupId wires these flows for one group. Each entry is built from whatever
 * profile and charm are cached at that moment, falling back to a subscriber made from the id.
 * Missing profiles and charms are fetched in the background into subscriberLruCache and
 * charmCache, and each arrival fires membersChanged so the UI can redraw from the caches.
 */
package com.norverex.android.group.members.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.ui.group.members.PagedMemberAdapter
import com.norverex.core.constants.UserStatuses
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MembersViewModelImpl(
    private val getSubscriberProfileUseCase: GetSubscriberProfileUseCase,
    private val getCharmUseCase: GetCharmUseCase,
    private val getGroupRoleUseCase: GetGroupRoleUseCase,
    private val getGroupProfileUseCase: GetGroupProfileUseCase,
    private val getGroupMembersUseCase: GetGroupMembersUseCase,
    private val subscriberLruCache: SubscriberLruCache,
    private val charmCache: CharmCache,
    private val localPrivilegedSubscriberRepository: LocalPrivilegedSubscriberRepository,
) : MembersViewModel() {

    /** Signals that a cached subscriber or charm changed and the member list should be redrawn. */
    private val _membersChanged = MutableLiveData<UnitEvent>()
    val membersChanged: LiveData<UnitEvent> = _membersChanged

    /**
     * Stays null until a group profile with a resource arrives, because emissions without a
     * resource are dropped by mapNotNull.
     */
    private val _group = MutableStateFlow<Group?>(null)
    val group: StateFlow<Group?> = _group

    private val _privilegedMembers = MutableStateFlow<List<MemberListItem.Member>>(emptyList())
    val privilegedMembers: StateFlow<List<MemberListItem.Member>> = _privilegedMembers

    /**
     * Kept so that a later setGroupId can cancel the previous adapter collector before it starts
     * the next one.
     */
    private var submitJob: Job? = null

    /**
     * Each call starts new collectors that stay alive until viewModelScope is cleared. The
     * collector that submits to the adapter is replaced on each call.
     */
    fun setGroupId(groupId: Long, adapter: PagedMemberAdapter) {
        getGroupProfileUseCase(groupId)
            .mapNotNull { it.resource }
            .onEach { _group.value = it }
            .launchIn(viewModelScope)

        // The caches are read once per page load, so a profile that arrives later does not appear
        // in this PagingData. The fetch only starts the download. cachedIn keeps the loaded pages
        // so that the combine below can re-filter them without reloading.
        val members = getGroupMembersUseCase(groupId).map { pagingData ->
            pagingData.map { entry ->
                val (subscriberId, status) = entry
                fetchSubscriberIfNeeded(subscriberId)
                val subscriber = subscriberLruCache[subscriberId] ?: Subscriber.fromId(subscriberId)
                val role = getGroupRole(subscriberId, groupId)
                // Null when the subscriber has no selected charm or when the charm is not cached
                // yet.
                val charm = getSelectedCharmId(subscriber)?.let { charmCache[it] }
                createMember(subscriber, role, charm, UserStatuses.fromCode(status))
            }
        }.cachedIn(viewModelScope)

        val privilegedSubscribers = localPrivilegedSubscriberRepository.privilegedSubscribers(groupId)

        // The filter runs again whenever either source emits, so a subscriber who becomes
        // privileged drops out of the paged list on the next privileged emission.
        val regularMembers = combine(members, privilegedSubscribers) { pagingData, privileged ->
            // Privileged members are listed separately, so they are left out of the paged list
            pagingData.filter { !privileged.containsKey(it.subscriberId) }
        }

        privilegedSubscribers
            .map { privileged ->
                privileged.map { (subscriberId, capabilities) ->
                    fetchPrivilegedProfileIfNeeded(subscriberId)
                    val subscriber = subscriberLruCache[subscriberId] ?: Subscriber.fromId(subscriberId)
                    createMember(
                        subscriber,
                        getGroupRole(subscriberId, groupId),
                        null,
                        UserStatuses.fromCode(capabilities.capabilities)
                    )
                }.sortedWith(
                    // Owners first, then admins, then mods, then everyone else; ties by subscriber id
                    compareByDescending<MemberListItem.Member> {
                        // A null status ranks 0. Example: an owner (3) comes before an admin (2),
                        // and two admins with ids 9 and 5 are ordered 5, then 9.
                        when (it.status?.code) {
                            UserStatuses.OWNER.code -> 3
                            UserStatuses.ADMIN.code -> 2
                            UserStatuses.MOD.code -> 1
                            else -> 0
                        }
                    }.thenBy { it.subscriberId }
                )
            }
            .onEach { _privilegedMembers.value = it }
            .launchIn(viewModelScope)

        // Only the adapter collector is replaced; the group and privileged collectors from earlier
        // calls keep running.
        submitJob?.cancel()
        // collectLatest cancels a pending submitData when newer PagingData arrives. The inner map
        // only widens the item type from Member to MemberListItem.
        submitJob = viewModelScope.launch {
            regularMembers
                .map { pagingData -> pagingData.map<MemberListItem.Member, MemberListItem> { it } }
                .collectLatest { pagingData -> adapter.submitData(pagingData) }
        }
    }

    /**
     * Returns at once when the profile is cached. Otherwise it collects the profile flow for the
     * life of viewModelScope, and for each subscriber it fills the cache, requests the selected
     * charm and fires membersChanged.
     */
    fun fetchSubscriberIfNeeded(subscriberId: Long) {
        if (subscriberLruCache[subscriberId] != null) return
        getSubscriberProfileUseCase(subscriberId)
            .mapNotNull { it.resource }
            .onEach { subscriber ->
                subscriberLruCache.put(subscriber.id, subscriber)
                getSelectedCharmId(subscriber)?.let { fetchCharmIfNeeded(it) }
                _membersChanged.value = UnitEvent()
            }
            .launchIn(viewModelScope)
    }

    /**
     * Follows the same pattern but reads the local privileged repository, and it requests no charm
     * because privileged members are built with a null charm.
     */
    private fun fetchPrivilegedProfileIfNeeded(subscriberId: Long) {
        if (subscriberLruCache[subscriberId] != null) return
        localPrivilegedSubscriberRepository.privilegedProfile(subscriberId)
            .mapNotNull { it.resource }
            .onEach { subscriber ->
                subscriberLruCache.put(subscriber.id, subscriber)
                _membersChanged.value = UnitEvent()
            }
            .launchIn(viewModelScope)
    }

    /**
     * Returns at once when the charm is already cached. Otherwise each loaded charm is cached
     * under its own id and membersChanged fires.
     */
    private fun fetchCharmIfNeeded(charmId: Int) {
        if (charmCache[charmId] != null) return
        getCharmUseCase(charmId)
            .onEach { charm ->
                charmCache.put(charm.id, charm)
                _membersChanged.value = UnitEvent()
            }
            .launchIn(viewModelScope)
    }

    private fun getGroupRole(subscriberId: Long, groupId: Long): GroupRole? =
        getGroupRoleUseCase(subscriberId, groupId)

    private fun createMember(
        subscriber: Subscriber,
        role: GroupRole?,
        charm: Charm?,
        status: UserStatuses.Status?
    ): MemberListItem.Member =
        MemberListItem.Member(subscriber, role, charm, status)
}
