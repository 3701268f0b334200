/*
 * Drives a screen for assigning, changing and viewing seat roles in a group, turning a few user
 * selections into observable view state. The selected group id, seat and subscriber id are held in
 * MutableStateFlows, and derived flows rebuild role summaries from the repository whenever a
 * selection or the shared cache changes. Role summaries per group and admin or self checks are
 * kept hot with stateIn, while the subscriber's own role summaries stay cold flows. Assign and
 * change requests read the current selections at call time and report back through a conflated
 * message channel, a rendezvous event channel and a nullable error state.
 */
package com.norverex.android.group.grouprole.presentation

import app.analytics.InfoSheetCallbacks
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.group.members.presentation.AbstractSearchMembersViewModel
import com.norverex.connection.SocketConnection
import com.norverex.core.constants.UserStatuses
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn

/**
 * The socket connection, presence storage, charm storage and dispatcher go to the base search
 * class; the cache factory is used only once, to build the cache below.
 */
class GroupRoleViewModelImpl(
    private val application: NorverexApplication,
    private val groupRolesRepo: GroupRoleRepository,
    private val groupListRepo: GroupListRepo,
    private val analytics: InfoSheetCallbacks,
    private val loggedInUser: ProfileStateSource,
    contactableCacheFactory: GroupRoleCacheFactory,
    webSocketConnector: SocketConnection,
    subscriberRepo: PresenceProfileStorage,
    charmRepo: CharmRepo,
    ioDispatcher: CoroutineDispatcher
) : AbstractSearchMembersViewModel<SearchGroupRoleMemberViewState>(
    webSocketConnector, subscriberRepo, charmRepo, ioDispatcher
), GroupRoleContract {

    /**
     * Conflated, so an unread message is replaced by the newest one and trySend never has to wait.
     */
    private val messageChannel = Channel<SingleEvent<String>>(Channel.CONFLATED)

    /**
     * With receiveAsFlow each message reaches only one collector, even if several are collecting.
     */
    private val messageFlow = messageChannel.receiveAsFlow()

    override fun observeState(): Flow<SingleEvent<String>> = messageFlow

    private val searchInProgress = MutableStateFlow(false)

    /**
     * The mutable flow itself is returned, so any holder of this reference can also write to it.
     */
    override fun observeSearchResults(): MutableStateFlow<Boolean> = searchInProgress

    private val assignErrorState = MutableStateFlow<AssignErrorState?>(null)

    /**
     * Stays null until an assign or refresh fails or clearSearch runs.
     */
    override fun observeRoleMembers() = assignErrorState

    /**
     * Rendezvous with trySend: an event is delivered only if a collector is already waiting to
     * receive; otherwise it is dropped.
     */
    private val assignErrorChannel = Channel<UnitEvent>(Channel.RENDEZVOUS)

    private val assignErrorFlow = assignErrorChannel.receiveAsFlow()

    override fun observeAssignErrors(): Flow<UnitEvent> = assignErrorFlow

    /**
     * The cache lives in viewModelScope, so it is tied to this view model's lifetime.
     */
    private val contactableCache = contactableCacheFactory.createCache(viewModelScope, 100)

    /**
     * Selected group id
     */
    private val selectedGroupId = MutableStateFlow<Long?>(null)
    /**
     * Selected seats within a group
     */
    private val selectedSeats = MutableStateFlow<Int?>(null)
    /**
     * Selected subscriber
     */
    private val selectedSubscriberId = MutableStateFlow<Long?>(null)
    /**
     * Triggering event for observing updates to various roles
     */
    private val confirmEvent = MutableStateFlow(UnitEvent())

    /**
     * Listen to group role updates
     */
    private val groupRoles = selectedGroupId
        .filterNotNull()
        .flatMapLatest { groupId -> groupRolesRepo.observeGroupRoles(groupId) }
        .combine(contactableCache.updates) { list, _ -> list }
        .filterNotNull()

    /**
     * Gather all members for all group roles
     */
    private val subscriberSummaries = groupRoles
        .map { roleList ->
            roleList.map {
                // Each id keeps its place in the member list: ids missing from the cache become
                // placeholders. For example, ids [5, 9] with only 5 cached give two members, the
                // second a placeholder for 9. Because the upstream is combined with cache updates,
                // this list is rebuilt when the cache later fills in 9.
                GroupRoleSummaryViewState(
                    it.maxSeats,
                    it.role,
                    it.subscriberIdList
                        .map { id -> (contactableCache.getSubscriber(id) ?: Subscriber.createPlaceholder(id)).toRoleMember() }
                )
            }
        }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            emptyList()
        )

    /**
     * Current selected role
     */
    private val roleSummary = this.selectedSeats
        .filterNotNull()
        .combine(subscriberSummaries) { selectedSeats, allGroupRoles ->
            allGroupRoles.firstOrNull { it.role.id == selectedSeats }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Is the user a group admin for the targeted group?
     */
    private val isAdmin = selectedGroupId
        .filterNotNull()
        .map {
            // True only for the OWNER status; before any group is selected the initial value is
            // false.
            groupListRepo.getStatus(it) == UserStatuses.OWNER
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * Is the currently selected subscriberId the current logged in user?
     */
    private val isCurrentSubscriber = selectedSubscriberId
        .filterNotNull()
        .map {
            // Reads the user's current value once per selected id; a later change to the logged-in
            // user does not re-run this check until the selected id changes.
            val user = loggedInUser.observeUpdates().value
            user.id == it
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Listen to role changes of the selected subscriber
     */
    private val subscriberRoles = selectedSubscriberId
        .filterNotNull()
        .combine(confirmEvent) { id, _ -> id }
        .flatMapLatest { groupRolesRepo.observeSubscriberRoles(it) }
        .combine(contactableCache.updates) { list, _ -> list }
        .filterNotNull()

    /**
     * Gather the groups for each of the subscriber's roles
     */
    private val subscriberRoleSummaries = subscriberRoles
        .map { roleList ->
            roleList.map {
                // Groups are resolved one at a time, in order. Each waits for the cache flow to
                // give a non-null group, so this summary is not emitted until every listed group
                // has arrived.
                SubscriberRoleSummaryViewState(
                    it.role,
                    it.groupIdList.map { id ->
                        contactableCache.getGroupFlow(id).filterNotNull().first().toRoleGroup()
                    }
                )
            }
        }

    /**
     * Current selected role summary
     */
    private val roleSummaryFlow =
        this.selectedSeats.filterNotNull().combine(subscriberRoleSummaries) { id, roles ->
            roles.firstOrNull { it.role.id == id }
        }

    /**
     * Build a member view state from a subscriber
     */
    override fun buildMember(
        subscriber: Subscriber,
        charm: Charm?,
        groupAdminStatus: UserStatuses.UserStatus
    ): SearchGroupRoleMemberViewState =
        SearchGroupRoleMemberViewState(
            id = subscriber.id,
            name = subscriber.name,
            avatarUrl = subscriberAvatar(subscriber),
            onlineState = subscriber.onlineState,
            alreadyHasRole = isMemberInAnyRole(subscriber.id),
            adminStatus = groupAdminStatus
        )

    /**
     * Check if a subscriber is currently a member of any role seat
     */
    private fun isMemberInAnyRole(subscriberId: Long): Boolean =
        subscriberSummaries.value.any { groupRole ->
            groupRole.subscribersList.any { it.id == subscriberId }
        }

    /**
     * On the conflated channel this succeeds unless the channel is closed, overwriting any message
     * not yet read.
     */
    private fun postMessage(message: String) {
        messageChannel.trySend(SingleEvent(message))
    }

    /**
     * Plain field, not a flow: it is null until onGroupSelected and is read only when an
     * assignment is sent.
     */
    private var targetGroupId: Long? = null

    /**
     * Assign the currently selected role to a target subscriber
     *
     * @param subscriberId Target subscriberId
     */
    private fun assignSelectedRole(subscriberId: Long) {
        // Both a group and a seat must be selected; if either is null the call does nothing and no
        // feedback is posted.
        selectedGroupId.value?.let { groupId ->
            selectedSeats.value?.also {
                val groupId = groupId
                val seatIndex = it
                // Both callbacks come from the repository. A 403 code shows the forbidden title
                // and message, and any other code shows a dialog with default texts.
                groupRolesRepo.assignRole(
                    groupId,
                    seatIndex, subscriberId, targetGroupId,
                    onAssignSuccess = {
                        postMessage(application.getString(StringResources.roleAssignedMessage))
                    }, onAssignFailure = {
                        when (it) {
                            403 -> {
                                // Forbidden
                                assignErrorState.value = AssignErrorState(
                                    errorMessageTitleResourceId = StringResources.roleAssignForbiddenTitle,
                                    showDialog = true,
                                    errorDialogMessageResourceId = StringResources.roleAssignForbiddenMessage
                                )
                            }

                            else -> {
                                // Only the dialog flag is set, so the other AssignErrorState
                                // fields keep their defaults.
                                assignErrorState.value = AssignErrorState(
                                    showDialog = true
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * User selects a subscriber
     */
    override fun onSubscriberSelected(subscriberid: Long) {
        // Changing the id restarts the self check and the subscriber role observation; it also
        // marks a search as in progress.
        selectedSubscriberId.value = subscriberid
        searchInProgress.value = true
    }

    override fun addSubscriberByName(
        triggerLocation: String,
        roleName: String
    ) {
        analytics.reportError(triggerLocation, roleName)
    }

    /**
     * Switches the group, then re-runs selection for the current subscriber. A StateFlow does not
     * re-emit an equal id, so the visible effect of that second step is setting searchInProgress
     * to true.
     */
    override fun removeSubscriber(groupId: Long) {
        selectedGroupId.value = groupId
        selectedSubscriberId.value?.also {
            onSubscriberSelected(it)
        }
    }

    override val subscribers = subscriberSummaries

    /**
     * The seat value is matched against role.id in both role summaries, e.g. seat 2 selects the
     * role whose id is 2, or null if none matches.
     */
    override fun onSeatsChanged(seat: Int) {
        selectedSeats.value = seat
    }

    override fun onAddMember(subscriberId: Long) {
        analytics.hideInfoSheet(subscriberId)
    }

    override val role = roleSummaryFlow

    override val selectedRoleSummary = roleSummary

    /**
     * Clears the search flag first, then needs subscriber, group and seat all set. require throws
     * IllegalArgumentException for an id of zero or less. On success the event is sent before the
     * text message; any failure shows the generic dialog.
     */
    override fun onRefresh() {
        searchInProgress.value = false
        selectedSubscriberId.value?.also { id ->
            require(id > 0)
            selectedGroupId.value?.also { groupId ->
                selectedSeats.value?.also { seats ->
                    groupRolesRepo.requestRoleChange(
                        groupId, id, seats,
                        onSuccess = {
                            assignErrorChannel.trySend(UnitEvent())
                            postMessage(application.getString(StringResources.roleChangedMessage))

                        }, onFailure = {
                            assignErrorState.value = AssignErrorState(
                                showDialog = true
                            )
                        }
                    )
                }
            }
        }

    }

    /**
     * Setting the group restarts the group role observation through flatMapLatest and re-evaluates
     * the admin check.
     */
    override fun onRemoveRole(groupId: Long) {
        selectedGroupId.value = groupId
    }

    /**
     * Hides the dialog by replacing the whole state, so the earlier title and message ids are
     * dropped as well.
     */
    override fun clearSearch() {
        assignErrorState.value = AssignErrorState(
            showDialog = false
        )
    }

    /**
     * Publicly accessible states
     */
    override val currentSubscriber = isCurrentSubscriber
    /**
     * A cold flow: each collector runs its own repository observation and cache lookups.
     */
    override val subscribersRoles = subscriberRoleSummaries

    /**
     * Assign the selected role to the given subscriber
     */
    override fun deselectMember(subscriberId: Long) {
        // Despite the name, this sends an assignment of the selected seat to the given subscriber.
        assignSelectedRole(subscriberId)
    }

    override fun addRoleToSubscriber(triggerLocation: String, roleName: String) {
        analytics.trackEvent(triggerLocation, roleName)
    }

    /**
     * Set the target group used when assigning a role
     */
    override fun onGroupSelected(groupId: Long) {
        // Only stored; nothing is re-observed, and the value is used by the next assignment.
        targetGroupId = groupId
    }

    override fun removeFromRole(subscriberId: Long) {
        // Sets the subscriber without marking a search in progress, unlike onSubscriberSelected.
        selectedSubscriberId.value = subscriberId
    }

    override fun onClearSelection() {
        searchInProgress.value = false
    }

    /**
     * Reload the roles of the selected subscriber
     */
    override fun onConfirm() {
        // A fresh instance is assigned so that, when it compares unequal to the previous one, the
        // combine re-emits the selected id and flatMapLatest subscribes to the subscriber's roles
        // again.
        confirmEvent.value = UnitEvent()
    }

    /**
     * Exposes the owner check for the selected group, which is false until a group is chosen.
     */
    override val filteredMembers = isAdmin

}
