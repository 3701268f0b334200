/*
 * Backs a bottom sheet of actions on one subscriber, shown either alone or as a member of a group.
 * start turns profile, contact, block, favorite and group-membership flows into LiveData fields
 * that the sheet observes, and caches the latest subscriber and group. Each action method reads
 * that cache and sends a contact, block, favorite or member-status command. Most action methods
 * then fire contactName through dismissSheet. Member-status commands pass a response callback that
 * reports success to the group's member sink or shows a toast on one 403 case. The favorites
 * listener is registered in init and removed in onCleared, and it keeps enabled current in
 * between.
 */
package com.norverex.android.gui.dialog

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.request.GroupMemberUpdateRequest
import com.norverex.android.base.connection.request.RequestSubscriberContactAdd
import com.norverex.android.base.favorites.FavoriteListener
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.members.MemberEventSink
import com.norverex.android.base.members.MemberGroupCache
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.TargetPermissions
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberCapabilities
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.ExpiringCacheFactory
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.util.GroupRoleSource
import com.norverex.android.gui.util.ToastViewModel
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.ContactActionPermissions
import com.norverex.core.constants.UserStatuses
import com.norverex.core.controller.contactlist.ContactListService
import com.norverex.core.controller.group.GroupService
import com.norverex.common.Logger
import callback.ResponseCallback
import app.analytics.InfoSheetCallbacks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * groupRoleCacheFactory is not kept as a field; it is only used once, to build groupRoleCache
 * bound to viewModelScope.
 */
class SubscriberActionBottomSheetViewModelImpl(
    private val application: NorverexApplication,
    private val subscriberRepo: PresenceProfileStorage,
    private val groupRepo: GroupRepo,
    groupRoleCacheFactory: ExpiringCacheFactory,
    private val loggedInUser: ProfileStateSource,
    private val contactListRepo: ContactListRepo,
    private val blockedListRepo: BlockedListRepo,
    private val groupListRepo: GroupListRepo,
    private val groupMemberListRepo: GroupMemberListRepo,
    private val groupCommands: GroupService,
    private val charmRepo: CharmRepo,
    private val contactCommands: ContactListService,
    private val favoritesManager: FavoriteManager,
    private val globalToast: GlobalToast,
    private val membersLocalActionsSinkFactory: MemberGroupCache,
    private val analytics: InfoSheetCallbacks,
    ) : AndroidViewModel(application), DialogViewModel, FavoriteListener {


    companion object {
        private val TAG = SubscriberActionBottomSheetViewModelImpl::class.java.simpleName

        /**
         * Bundles a nullable profile, the member entry and the role, so toMemberItem can still
         * build an item when the profile is missing.
         */
        private data class ProfilePlusCapabilities(
            val profile: Subscriber?,
            val memberCapabilities: GroupMemberCapabilities,
            val groupRoleforSubscriber: GroupRole?,
        )

    }

    /**
     * Assigned in start before subscriber can be set, and read only by the response callbacks.
     * Those callbacks are only sent by actions that first check subscriber, so they never reach
     * this property before it is initialised.
     */
    private lateinit var memberActions: MemberEventSink

    /**
     * Makes start run once: a second call returns before it creates another sink or launches a
     * second set of collectors in viewModelScope.
     */
    private var started = false

    /**
     * In group mode this is the group profile from the group flow, and it may be null. Otherwise
     * start sets it to the subscriber itself, so group-status actions then send subscriber.id as
     * the group id.
     */
    private var group: Profile? = null

    /**
     * Latest non-null subscriber emission. While it is null, every action that checks it does
     * nothing.
     */
    private var subscriber: Subscriber? = null

    /**
     * Acts only on code 403 with subCode 27. Success and every other error pass silently.
     */
    private val errorToastCallback = ResponseCallback<Boolean, GroupMemberUpdateRequest> { response, _ ->
        if (response.code == 403) {
            when (response.subCode) {
                27 -> {
                    val message = application.getString(StringResources.memberActionNotAllowed)
                    globalToast.showToast(message)
                }
            }
        }
    }

    /**
     * Each of the four callbacks below acts only on code 200, sending request.subscriberId to a
     * different memberActions notify call; this one, used by clear, calls notifyLeft.
     */
    private val silenceCallback = ResponseCallback<Boolean, GroupMemberUpdateRequest> { response, request ->
        if (response.code == 200) {
            memberActions.notifyLeft(request.subscriberId)
        }
    }

    /**
     * Used by cancel and hideProgress; on success it calls notifyKicked.
     */
    private val resetCallback = ResponseCallback<Boolean, GroupMemberUpdateRequest> { response, request ->
        if (response.code == 200) {
            memberActions.notifyKicked(request.subscriberId)
        }
    }

    /**
     * Used by close; on success it calls notifyBanned.
     */
    private val kickCallback = ResponseCallback<Boolean, GroupMemberUpdateRequest> { response, request ->
        if (response.code == 200) {
            memberActions.notifyBanned(request.subscriberId)
        }
    }

    /**
     * Used by submit; on success it calls notifyJoined.
     */
    private val banCallback = ResponseCallback<Boolean, GroupMemberUpdateRequest> { response, request ->
        if (response.code == 200) {
            memberActions.notifyJoined(request.subscriberId)
        }
    }

    private val groupRoleCache: GroupRoleSource = groupRoleCacheFactory.create(viewModelScope)

    /**
     * Set only in group mode, once both the group and the user's own capabilities are non-null;
     * onResume reads targetHasModCapability from it.
     */
    override val avatarUrl = MutableLiveData<TargetPermissions>()
    override val memberCount = MutableLiveData<Boolean>()
    override val details = MutableLiveData<ChatsDisplayItem>()
    /**
     * title and error both start as true, before any subscriber emission arrives.
     */
    override val title = MutableLiveData(true)

    override val error = MutableLiveData(true)
    override val loading = MutableLiveData<Boolean>()
    override val status = MutableLiveData<Boolean>()
    override val enabled = MutableLiveData<Boolean>()
    override val messages = MutableLiveData<Boolean>()
    override val options = MutableLiveData<Boolean>()
    /**
     * items and selectedCount carry one-shot payloads, while footer, header and contactName are
     * payload-free events; contactName also serves as the dismiss signal.
     */
    override val items = MutableLiveData<SingleEvent<ContactableIdentifier>>()
    override val selectedCount = MutableLiveData<SingleEvent<Long>>()
    override val footer = MutableLiveData<UnitEvent>()
    override val header = MutableLiveData<UnitEvent>()
    override val contactName = MutableLiveData<UnitEvent>()

        init {
            Logger.debug(TAG, "SubscriberActionBottomSheetViewModel.init")
            // Paired with removeListener in onCleared, so the manager stops referencing this
            // ViewModel once it is cleared.
            favoritesManager.addListener(this)
        }

    override fun start(params: DialogViewModel.ContactStartParams) {
                if (started){
                    //  not create a new memberActions and start again the flows
                    return
                }
                started = true
                memberActions = membersLocalActionsSinkFactory.forGroup(params.contactableId)
                // The cast is unchecked. The mapped resource may be null, and both collectors
                // below drop null values with filterNotNull.
                val subscriberFlow = (subscriberRepo.observeProfile(params.targetId, false) as Flow<StatefulResource<Subscriber?>>).map { flowState ->
                    flowState.resource
                }
                // Runs on every subscriber emission, so all flag fields are recomputed from the
                // current contact, block and favorite state each time.
                subscriberFlow.filterNotNull().onEach { subscriber ->
                    this.subscriber = subscriber
                    // Outside group mode, details is built here. In group mode, the combine block
                    // below sets it instead.
                    if(!params.isGroup) {
                        group = subscriber
                        details.value = subscriber.toSubscriberItem()
                    }
                    // isActive gates loading, memberCount and status, and error copies it
                    // directly. For example, canInteract true with isActive false gives loading
                    // false.
                    val isYou = loggedInUser.isActive()

                    val permissions = ContactActionPermissions(
                        subscriber,
                        contactListRepo.isSubscriberAContact(subscriber.id),
                        blockedListRepo.isSubscriberBlocked(subscriber.id),
                        groupListRepo.containsGroup(subscriber.id)
                    )
                    title.value = true
                    error.value =  isYou
                    loading.value =  permissions.canInteract && isYou
                    memberCount.value =  permissions.canOpenChat && isYou
                    status.value =  permissions.canShowActions &&  isYou

                    // This is only the starting value; onFavoritesChanged and onFavoriteChanged
                    // keep it current, and refresh applies whatever it holds.
                    enabled.value =  favoritesManager.isFavorite(subscriber)

                    // messages means blocked and options means already a contact; retry and
                    // setTheme branch on these cached values instead of querying the repos again.
                    messages.value =blockedListRepo.isSubscriberBlocked(subscriber.id)
                    options.value =  contactListRepo.isSubscriberAContact(subscriber.id)

                }.launchIn(viewModelScope)

                if (params.isGroup) {
                    // combine emits only after all five flows have emitted at least once, then
                    // again on any new value from any of them.
                    combine(
                        (groupRepo.observeProfile(params.contactableId, false) as Flow<StatefulResource<Group?>>).map { flowState ->
                            group = flowState.resource
                            flowState.resource
                        },
                        loggedInUser.observeUpdates(),
                        groupListRepo.myCapabilitiesInGroupFlow(params.contactableId),
                        subscriberFlow.filterNotNull(),
                        // Start with null so the combined flow emits before the member is known
                        groupMemberListRepo.getMemberEntryFlow(
                            params.contactableId,
                            params.targetId,
                            true
                        ).onStart<GroupMemberCapabilities?> { emit(null) }
                    ) { group, loggedInUser, capabilities, targetSubscriber, targetSubscriberCapability ->
                        if (group != null && capabilities != null) {
                            val targetCapabilities =
                                targetSubscriberCapability?.capabilities
                            avatarUrl.value = TargetPermissions(
                                group,
                                loggedInUser,
                                capabilities,
                                targetSubscriber,
                                targetCapabilities
                            )

                        }
                        // first() waits for one role value on each combined emission, so the block
                        // suspends until the cache answers.
                        val role =
                            groupRoleCache.observeGroupRole(params.targetId, params.contactableId)
                                .first()

                        // A member entry yields a member item whose adminStatus comes from the
                        // entry's capabilities. The initial null from onStart, or no entry, falls
                        // back to the plain subscriber item.
                        details.value = if (targetSubscriberCapability != null)
                            ProfilePlusCapabilities(
                                targetSubscriber,
                                targetSubscriberCapability,
                                role
                            ).toMemberItem()
                        else targetSubscriber.toSubscriberItem()
                    }.launchIn(viewModelScope)
                }



            }


    /**
     * The analytics call runs even without a subscriber. With one, the contact is deleted and the
     * sheet dismissed without waiting for a response.
     */
    override fun dismissDialog() {
        analytics.showToast("MAS")
        subscriber?.let {
            contactCommands.deleteContact(it.id)
            this.dismissSheet()
        }
    }
    /**
     * A user who is already a contact only gets a footer event, and the sheet stays open.
     * Otherwise a contact request is sent and the sheet dismissed at once; the result toast
     * appears later, and only if a toast was passed in.
     */
    override fun setTheme(toast: ToastViewModel?) {
        subscriber?.let {
            if (options.value == true) {
                footer.postValue(UnitEvent())
            } else {
                analytics.setHeading("MAS")

                contactCommands.getContactList(
                    it.id, ResponseCallback<Boolean, RequestSubscriberContactAdd> { response, _ ->
                        if (toast != null) {
                            toast.showToast(
                                application.getString(
                                    if (response.isSuccess) StringResources.contactRequestSent
                                    else StringResources.contactRequestFailed
                                )
                            )
                        }
                    }
                )

                this.dismissSheet()
            }
        }
    }
    /**
     * Sends BAN only when both subscriber and group are set. If either is null, nothing is sent
     * and the sheet stays open.
     */
    override fun submit() {
        subscriber?.let { member ->
            group?.let { group ->
                groupCommands.updateGroupMemberAdminStatus(
                    UserStatuses.BAN,
                    member.id,
                    group.id,
                    banCallback
                )
                this.dismissSheet()
            }
        }
    }


    /**
     * Sends KICK under the same two null guards as submit.
     */
    override fun close() {
        subscriber?.let { member ->
            group?.let { group ->
                groupCommands.updateGroupMemberAdminStatus(
                    UserStatuses.KICK,
                    member.id,
                    group.id,
                    kickCallback
                )
                this.dismissSheet()
            }
        }
    }
    /**
     * Sends SILENCE under the same guards; success is reported through silenceCallback.
     */
    override fun clear() {
        subscriber?.let{ member ->
            group?.let { group ->
                groupCommands.updateGroupMemberAdminStatus(
                    UserStatuses.SILENCE,
                    member.id,
                    group.id,
                    silenceCallback
                )
                this.dismissSheet()
            }
        }
    }
    /**
     * Blocks or unblocks based on the cached messages flag. contactName is posted even when
     * subscriber is null, so the sheet signals dismissal either way.
     */
    override fun retry() {
        subscriber?.let {
            if (messages.value == true) {
                contactCommands.unblockSubscriber(it.id)
            } else {
                contactCommands.blockSubscriber(it.id)
            }

        }
        contactName.postValue(UnitEvent())
    }

    /**
     * On success the member sink records the reset, as hideProgress does; no error toast follows.
     */
    override fun cancel() {
        subscriber?.let { member ->
            group?.let { group ->
                groupCommands.updateGroupMemberAdminStatus(
                    UserStatuses.normal,
                    member.id,
                    group.id,
                    resetCallback
                )
                this.dismissSheet()
            }
        }
    }
    /**
     * Sends the same status and callback as cancel.
     */
    override fun hideProgress() {
        subscriber?.let{ member ->
            group?.let { group ->
                groupCommands.updateGroupMemberAdminStatus(
                    UserStatuses.normal,
                    member.id,
                    group.id,
                    resetCallback
                )
                this.dismissSheet()
            }
        }
    }
    /**
     * Posts the subscriber's identifier as a one-shot event and leaves the sheet open.
     */
    override fun showProgress() {
        subscriber?.let{ member ->
            items.postValue(SingleEvent(ContactableIdentifier(member)))
        }
    }

    /**
     * Sends MOD with errorToastCallback, so success triggers no member-sink notification.
     */
    override fun reset() {
        subscriber?.let { member ->
            group?.let { group ->
                groupCommands.updateGroupMemberAdminStatus(
                    UserStatuses.MOD,
                    member.id,
                    group.id,
                    errorToastCallback
                )
                this.dismissSheet()
            }
        }
    }

    /**
     * A null avatarUrl, which happens outside group mode or before the group data arrives, takes
     * the header branch. A target with mod capability triggers selectAll, which sends ADMIN.
     */
    override fun onResume() {
        val permission = avatarUrl.value
       if (permission!=null && permission.targetHasModCapability) {
            selectAll()
       }else{
                header.postValue(UnitEvent())
       }

    }

    /**
     * Posts the subscriber id as a one-shot event and leaves the sheet open.
     */
    override fun showError() {
        subscriber?.let{ member ->
            selectedCount.postValue(SingleEvent(member.id))
        }
    }
    /**
     * Sends ADMIN under the null guards, but dismissSheet runs outside them, so the sheet
     * dismisses even when no request was sent.
     */
    override fun selectAll() {
        subscriber?.let{ member ->
            group?.let { group ->
                groupCommands.updateGroupMemberAdminStatus(
                    UserStatuses.ADMIN,
                    member.id,
                    group.id,
                    errorToastCallback
                )
            }}
        this.dismissSheet()
    }

    /**
     * Applies the current value of enabled rather than flipping it: true adds the favorite, while
     * false or null removes it.
     */
    override fun refresh() {

        subscriber?.let {
            if (enabled.value == true) {
                favoritesManager.addFavorite(ContactableIdentifier(it))
            } else {
                favoritesManager.removeFavorite(ContactableIdentifier(it))
            }
        }
    }

  override fun onCleared() {
        super.onCleared()
        favoritesManager.removeListener(this)

    }
    /**
     * Re-reads the favorite state for the cached subscriber, since this notice names no contact.
     */
    override fun onFavoritesChanged() {
        subscriber?.let {
            enabled.value = favoritesManager.isFavorite(it)
        }

    }

    /**
     * Ignores changes for any other id, so only this sheet's subscriber updates enabled.
     */
    override fun onFavoriteChanged(contactableIdentifier: ContactableIdentifier, isFavorite: Boolean) {
        subscriber?.let {
            if (it.id == contactableIdentifier.id) {
                enabled.value = isFavorite
            }

        }
    }
    /**
     * Returns null when the subscriber has no selected charm id. Otherwise it waits for the first
     * emission from the charm repo in the default language.
     */
    private suspend fun fetchCharm(subscriber: Subscriber): Charm? =
        subscriber.getSelectedCharmId()?.let {
            charmRepo.getCharm(it, LanguageRegistry.getDefaultLanguage().id).first()
        }

    /**
     * Suspends until the charm lookup finishes. That includes the first emission from the charm
     * repo. Both display-item builders call this.
     */
    private suspend fun Subscriber.getCharm(): Charm? =
        fetchCharm(this@getCharm)

    /**
     * With a null profile, the name falls back to an id label, and the profile-derived fields such
     * as status, reputation, privileges and charm stay null.
     */
    private suspend fun ProfilePlusCapabilities.toMemberItem() = ChatsDisplayItem(
        id = memberCapabilities.subscriberId,
        iconInfo = profile?.iconInfo,
        name = profile?.name ?: SubscriberUtils.idLabel(memberCapabilities.subscriberId),
        onlineStatus = profile?.let { SubscriberUtils.status(it) },
        favourite = favoritesManager.isFavoriteById(memberCapabilities.subscriberId, false),
        isContact = contactListRepo.isSubscriberAContact(memberCapabilities.subscriberId),
        isBlocked = blockedListRepo.isSubscriberBlocked(memberCapabilities.subscriberId),
        reputation = profile?.let { SubscriberUtils.reputation(it) },
        privileges = profile?.privileges,
        groupRole = groupRoleforSubscriber,
        charm = profile?.getCharm(),
        adminStatus = UserStatuses.fromServerValue(memberCapabilities.capabilities),
        messageText = profile?.description ?: "",



        )

    /**
     * Suspends on the charm lookup, so every details update waits for the charm repo's first
     * emission.
     */
    private suspend fun Subscriber.toSubscriberItem(): ChatsDisplayItem =
        ChatsDisplayItem(
            id = this.id,
            iconInfo = this.iconInfo,
            name = this.name,
            onlineStatus = SubscriberUtils.status(this),
            favourite = favoritesManager.isFavoriteById(this.id, false),
            isContact = contactListRepo.isSubscriberAContact(this.id),
            isBlocked = blockedListRepo.isSubscriberBlocked(this.id),
            reputation = SubscriberUtils.reputation(this),
            privileges = this.privileges,
            charm = getCharm(),
            messageText = this.description

        )

    /**
     * Uses setValue, so it must be called on the main thread, unlike the postValue calls
     * elsewhere.
     */
    private fun dismissSheet() {
        contactName.value = UnitEvent()
    }
}
