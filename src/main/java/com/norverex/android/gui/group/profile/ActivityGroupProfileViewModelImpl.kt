/*
 * Backs a group profile screen by loading one group, by id or by name, into a single nullable
 * state flow and deriving every screen value from it as LiveData. Membership, favourite, mute and
 * leave-permission state come from injected interactors and stores keyed by the loaded group's id.
 * Joining, password and login events are delegated to a JoinGroupViewModelImpl. Click handlers
 * read the current group, do nothing while none is loaded, and publish one-shot SingleEvent values
 * for the screen. Only the first call of either loader takes effect.
 */
package com.norverex.android.gui.group.profile

import app.analytics.InfoSheetCallbacks
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.StringResources
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.observeProfile
import com.norverex.android.base.profiles.storage.observeProfileByName
import kotlinx.coroutines.flow.Flow
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.shareGroupProfile
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import preload.GroupIdListener

/**
 * The constructor parameters without val are used only while the properties are initialised, so
 * they are not kept as fields.
 */
@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
internal class ActivityGroupProfileViewModelImpl(
    private val favoritesManager: FavoriteManager,
    private val groupRepo: GroupRepo,
    private val alertsGateway: GroupMuteStore,
    private val loggedInUser: ProfileStateSource,
    private val stringProvider: StringResolver,
    private val wolfUrl: DeepLinkRouter,
    private val analytics: InfoSheetCallbacks,
    private val application: Application,
    amLegitMemberInteractor: AmLegitMemberInteractor,
    becameMemberInteractor: BecameMemberInteractor,
    private val groupListRepo: GroupListRepo,
    private val joinGroupViewModel: JoinGroupViewModelImpl,
) : ViewModel(),
    GroupProfileViewModel {

    /**
     * Set by both loaders right after launching their collector and never reset, so the second
     * call of either loader returns at once.
     */
    private var started = false

    /**
     * Null until the first profile arrives. Derived values either filter null out and stay silent,
     * or map it to an empty or false default.
     */
    private val groupState: MutableStateFlow<Group?> = MutableStateFlow(null)

    override val muted: MutableLiveData<Boolean> = MutableLiveData(false)
    override val joinRequest: MutableLiveData<SingleEvent<Long>> = MutableLiveData()
    override val errorMessage: MutableLiveData<SingleEvent<String>> = MutableLiveData()
    override val leaveGroupResult: MutableLiveData<SingleEvent<LeaveGroupDialogArgs>> = MutableLiveData()
    override val shareRequest: MutableLiveData<SingleEvent<Group>> = MutableLiveData()
    override val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    override val loadFailed: MutableLiveData<Boolean> = MutableLiveData(false)
    override val chatRequest: MutableLiveData<SingleEvent<Long>> = MutableLiveData()

    /**
     * Emits again only when groupState holds a new, unequal Group, not on every profile refresh.
     */
    private val groupIdFlow = groupState.filterNotNull().map { it.id }

    override val title: LiveData<String> =
        groupState
            .map { group ->
                group?.let {
                    // For example, id 42 is formatted as the string "42" into the groupIdFormat
                    // resource, using the default locale.
                    String.format(stringProvider.getString(StringResources.groupIdFormat), it.id.toString())
                } ?: ""
            }
            .asLiveData(viewModelScope.coroutineContext)
    override val description: LiveData<String> =
        groupState
            .map { group -> group?.description ?: "" }
            .asLiveData(viewModelScope.coroutineContext)
    /**
     * Has no value until a group is loaded, unlike title and description.
     */
    override val group: LiveData<Group> = groupState.filterNotNull().asLiveData(viewModelScope.coroutineContext)

    init {
        // The mute flag is read from the store once per emitted group, so the LiveData starts as
        // false and is overwritten when the first group loads.
        groupIdFlow
            .map { groupId -> alertsGateway.isGroupMuted(groupId) }
            .onEach { isMuted -> muted.value = isMuted }
            .launchIn(viewModelScope)
    }

    /**
     * With flatMapConcat, the favourite flow of a later group id is subscribed only after the
     * previous inner flow completes.
     */
    override val favourite: LiveData<Boolean> =
        groupIdFlow
            .flatMapConcat { groupId -> favoritesManager.observeFavorite(groupId, true) }
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Eagerly starts collecting at construction even without observers. Null stands for membership
     * not yet known, and the LiveData below filter it out.
     */
    private val amLegitMemberState: StateFlow<Boolean?> =
        amLegitMemberInteractor.convertToAmLegitMemberFlow(groupState.map { group -> group?.id })
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        val becameMemberEvents = becameMemberInteractor.execute(amLegitMemberState).map { UnitEvent() }
        // Once the user became a member, request the chat of the current group
        viewModelScope.launch {
            // Each became-member event takes the group that is current when it arrives. Events
            // that come while no group is loaded are dropped by filterNotNull.
            becameMemberEvents
                .map { groupState.value?.let { group -> SingleEvent(group.id) } }
                .filterNotNull()
                .collect { event -> chatRequest.value = event }
        }
    }

    override val amLegitMember: LiveData<Boolean> =
        amLegitMemberState.filterNotNull().asLiveData(viewModelScope.coroutineContext)
    override val memberStatus: LiveData<Boolean> =
        amLegitMemberState.filterNotNull().asLiveData(viewModelScope.coroutineContext)
    override val adminsVisible: LiveData<Boolean> =
        amLegitMemberState.filterNotNull().asLiveData(viewModelScope.coroutineContext)
    override val rulesVisible: LiveData<Boolean> =
        amLegitMemberState.filterNotNull().asLiveData(viewModelScope.coroutineContext)
    /**
     * Shows the join action exactly when the membership state is known and false.
     */
    override val joinVisible: LiveData<Boolean> =
        amLegitMemberState.filterNotNull()
            .map { isMember -> !isMember }
            .asLiveData(viewModelScope.coroutineContext)
    override val isGroupPresent: LiveData<Boolean> =
        groupState
            .map { group -> group != null }
            .asLiveData(viewModelScope.coroutineContext)

    override val canLeave: LiveData<Boolean>

    init {
        // flatMapLatest cancels the previous group's capability flow whenever a new group is
        // loaded.
        val memberCountFlow = groupState.filterNotNull()
            .flatMapLatest { group -> groupListRepo.myCapabilitiesInGroupFlow(group.id) }
        // combine emits only after all three sources have emitted at least once, so canLeave stays
        // unset until the group, the user and the capabilities are all known.
        canLeave =
            combine(
                groupState.filterNotNull(),
                loggedInUser.observeUpdates(),
                memberCountFlow,
            ) { group, subscriber, memberCount ->
                GroupMessagePermissions(group, subscriber, memberCount).canEditSettings
            }
                .asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * These getters read the join view model's event on every access instead of holding their own
     * state.
     */
    override val requiresLogin
        get() = joinGroupViewModel.requiresLoginEvent

    override val passwordRequest
        get() = joinGroupViewModel.passwordEvent

    override val joinError
        get() = joinGroupViewModel.errorEvent

    override val entryLevel
        get() = joinGroupViewModel.entryLevelEvent

    override fun onFavouriteClicked() {
        val group = groupState.value
        if (group != null) {
            // Adds only, and does nothing before a group is loaded.
            favoritesManager.addFavorite(group.id, true)
        }
    }

    override fun onJoinClicked() {
        val group = groupState.value ?: return
        val extended = group.extended
        // A group without extended data is treated as unlocked and goes straight to a join
        // request.
        if (extended != null && extended.locked) {
            val lockedMessage = stringProvider.getString(StringResources.groupLockedMessage)
            errorMessage.value = SingleEvent(lockedMessage)
        } else {
            joinRequest.value = SingleEvent(group.id)
        }
    }

    override fun onShareLinkClicked() {
        val group = groupState.value ?: return
        // Opens the system share for the group and then records a profile-open analytics call for
        // the group's id.
        shareGroupProfile(application, wolfUrl, group, false, true, "group_profile")
        analytics.openProfile(InfoSheetCallbacks.EntityType.GROUP, group.id)
    }

    override fun onLeaveGroup() {
        // Each call starts a new collector that waits for a loaded group and user. take(1) ends it
        // after a single dialog event.
        combine(
            groupState.filterNotNull(),
            loggedInUser.observeUpdates(),
        ) { group, subscriber ->
            var messageRes = StringResources.leaveGroupConfirmation
            // The single-member check wins over the owner check, so an owner who is the last
            // member gets the last-member message.
            if (group.members == 1) {
                messageRes = StringResources.leaveGroupLastMemberConfirmation
            } else if (group.owner.id == subscriber.id) {
                messageRes = StringResources.leaveGroupOwnerConfirmation
            }
            SingleEvent(LeaveGroupDialogArgs(messageRes, group.id, group.name))
        }
            .take(1)
            .onEach { event -> leaveGroupResult.value = event }
            .launchIn(viewModelScope)
    }

    fun loadGroup(groupId: Long) {
        // Only forwards to the join view model. groupState is not touched here.
        joinGroupViewModel.loadGroup(groupId)
    }

    override fun onShareClicked() {
        val group = groupState.value ?: return
        shareRequest.value = SingleEvent(group)
    }

    override fun onChatClicked() {
        val group = groupState.value ?: return
        chatRequest.value = SingleEvent(group.id)
    }

    override fun loadGroup(groupId: Long, vararg preload: GroupIdListener) {
        if (started) return
        viewModelScope.launch {
            loading.value = true

            // Called before observing, and with the requested id rather than the loaded group's
            // id.
            groupRepo.scheduleRelease(groupId)

            (groupRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group?>>)
                .mapNotNull { resource -> resource.resource }
                .collect { group ->
                    loading.value = false
                    groupState.value = group
                    // Every listener is told the group's id on each emission, not only on the
                    // first one.
                    preload.forEach {
                        it.setGroupId(group.id)
                    }
                }
        }
        // The join view model gets the requested id at once, while the by-name loader must wait
        // for the first result.
        started = true
        joinGroupViewModel.setGroupId(groupId)
    }

    override fun loadGroupByName(groupName: String, vararg preload: GroupIdListener) {
        if (started) return
        viewModelScope.launch {
            loading.value = true

            // Only the first loaded group is handed to the join flow
            var isFirst = true
            groupRepo.observeProfileByName(groupName)
                .catch {
                    loadFailed.value = true
                    loading.value = false
                }
                .collect { group ->
                    if (isFirst) {
                        isFirst = false
                        joinGroupViewModel.setGroupId(group.id)
                    }
                    loading.value = false
                    // Cleared on every successful emission.
                    loadFailed.value = false
                    groupState.value = group
                    preload.forEach {
                        it.setGroupId(group.id)
                    }
                }
        }
        started = true
    }

    override fun retry() {
        joinGroupViewModel.retry()
    }

    override fun toggleAlerts() {
        val group = groupState.value ?: return
        // Reads the stored state instead of the muted LiveData, so the toggle follows the store
        // even if the LiveData is stale.
        val isMuted = !alertsGateway.isGroupMuted(group.id)
        alertsGateway.setGroupMuted(group.id, isMuted)
        muted.value = isMuted
    }

    override fun submitPassword(password: String) {
        joinGroupViewModel.onError(password)
    }

    // The header's and the menu's actions (what its screen and bindings read), on the state above.
    override val editGroupEvent: MutableLiveData<SingleEvent<Long>> = MutableLiveData()
    override val alertDialogEvent: MutableLiveData<SingleEvent<AlertDialogArgs>> = MutableLiveData()
    override val showAvatarEvent: MutableLiveData<SingleEvent<Group>> = MutableLiveData()
    /**
     * The primary action (edit) is shown under the same condition as canLeave, namely
     * canEditSettings.
     */
    override val primaryActionVisible: LiveData<Boolean> get() = canLeave
    override val secondaryActionVisible: LiveData<Boolean> get() = isGroupPresent
    /**
     * For example, a group with 12 members is formatted into the groupMemberCount resource with
     * 12.
     */
    private val memberCount: LiveData<String> = groupState.filterNotNull()
        .map { group -> stringProvider.format(StringResources.groupMemberCount, group.members) }
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Each observe method returns one of the LiveData values above and creates no new state.
     */
    override fun observeRules(): LiveData<*> = joinVisible
    override fun observeMuted(): LiveData<*> = amLegitMember
    override fun observeLoading(): LiveData<*> = muted
    override fun observeDescription(): LiveData<*> = amLegitMember
    override fun observeGroupName(): LiveData<*> = isGroupPresent
    override fun observeAvatar(): LiveData<*> = isGroupPresent
    override fun observeJoinError(): LiveData<*> = favourite
    override fun observeAdmins(): LiveData<*> = description
    override fun observeMemberCount(): LiveData<*> = memberCount
    override fun observeInvites(): LiveData<*> = loadFailed
    override fun observeChannels(): LiveData<*> = loading

    /**
     * The numbered actions forward to the named handlers, so they follow the same no-group guards.
     */
    override fun onFirstActionClicked() = retry()
    override fun onSecondActionClicked() = toggleAlerts()
    override fun onThirdActionClicked() = onChatClicked()
    override fun onFourthActionClicked() = onShareLinkClicked()
    override fun onFifthActionClicked() = onFavouriteClicked()

    override fun onRefresh() {
        val group = groupState.value ?: return
        showAvatarEvent.value = SingleEvent(group)
    }

    override fun onPrimaryActionClicked() {
        val group = groupState.value ?: return
        editGroupEvent.value = SingleEvent(group.id)
    }

    override fun onSecondaryActionClicked() {
        val group = groupState.value ?: return
        // Uses the title's last cached value, which is empty if the title has not been observed
        // yet.
        alertDialogEvent.value = SingleEvent(AlertDialogArgs(group.name, title.value ?: "", stringProvider.getString(StringResources.ok)))
    }

    override fun storePendingGroup(groupId: Long) {
        // Resolves to the single-argument loadGroup, which only hands the id to the join view
        // model.
        loadGroup(groupId)
    }
}
