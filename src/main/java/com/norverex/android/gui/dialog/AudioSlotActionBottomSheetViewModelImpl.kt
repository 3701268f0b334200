/*
 * Backs an action sheet for one audio slot. startAudioSlot runs once and seeds the LiveData fields
 * from its params. For an occupied slot it also combines the occupier's group-member capabilities
 * with the occupier's profile, and on each emission posts a display item and a set of Boolean
 * flags. isEmpty is recomputed whenever slotHints or any of six of those flags changes. The click
 * handlers read current flag values (slotTitles, slotSubtitles, slotVisibility) to choose between
 * two repository or service calls, and most of them then post a fresh UnitEvent on slotCount, so
 * they depend on startAudioSlot having filled those flags first.
 */
package com.norverex.android.gui.dialog

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.InfoSheetCallbacks
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.dialog.AudioSlotStates.AudioSlotDisplayItem
import com.norverex.android.gui.dialog.AudioSlotStates.AudioSlotStartParams
import com.norverex.android.gui.util.ExpiringCacheFactory
import com.norverex.android.gui.util.GroupRoleSource
import com.norverex.android.gui.util.ToastViewModel
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.ContactActionPermissions
import com.norverex.core.constants.UserStatuses
import com.norverex.core.controller.contactlist.ContactListService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * All collaborators come in through the constructor; groupRoleCacheFactory is used only once, to
 * build groupRoleCache bound to viewModelScope, so cached roles live as long as this view model.
 */
class AudioSlotActionBottomSheetViewModelImpl(
    application: NorverexApplication,
    private val loggedInUser: ProfileStateSource,
    private val subscriberRepo: PresenceProfileStorage,
    private val groupMemberListRepo: GroupMemberListRepo,
    private val contactListRepo: ContactListRepo,
    private val blockedListRepo: BlockedListRepo,
    private val groupListRepo: GroupListRepo,
    private val favouritesManager: FavoriteManager,
    private val contactCommands: ContactListService,
    groupRoleCacheFactory: ExpiringCacheFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val analytics: InfoSheetCallbacks
) : AndroidViewModel(application),
    AudioSlotStates {

    /**
     * Non-null once startAudioSlot has run; it doubles as the guard that makes later starts
     * no-ops.
     */
    private var params: AudioSlotStartParams? = null

    override val slotCount = MutableLiveData<UnitEvent>()
    override val slotTimers = MutableLiveData<ContactableIdentifier>()
    override val slotMenuItems = MutableLiveData<Long>()
    override val slotTitles = MutableLiveData<Boolean>()
    override val slotErrors = MutableLiveData<Boolean>()
    override val slotOwners = MutableLiveData<Boolean>()
    override val occupiedSlots = MutableLiveData<Boolean>()
    override val slotIcons = MutableLiveData<Boolean>()
    override val slotStates = MutableLiveData<Boolean>()
    override val slotLabels = MutableLiveData<Long>()
    override val slotSubtitles = MutableLiveData<Boolean>()
    override val slotVisibility = MutableLiveData<Boolean>()
    override val slotMenus = MutableLiveData<Boolean>()
    override val slotItems = MutableLiveData<AudioSlotDisplayItem>()
    /**
     * Kept private as a MediatorLiveData so only the sources added in init drive isEmpty.
     */
    private val emptyState = MediatorLiveData<Boolean>()

    override val isEmpty: MediatorLiveData<Boolean> get() = emptyState
    private val isSubscriber = SubscriberUtils.isKnownId(loggedInUser.observeUpdates().value.id)
    override val slotHints = MutableLiveData<Collection<Int>>()

    /**
     * Null counts as "not true", so flags never set do not block emptiness. For example, hints of
     * emptyList with every flag false or unset gives true, while a single true flag such as
     * slotMenus gives false.
     */
    private fun updateEmptyState() {
        isEmpty.value = slotHints.value.isNullOrEmpty() &&
                occupiedSlots.value != true &&
                slotOwners.value != true &&
                slotErrors.value != true &&
                slotIcons.value != true &&
                slotStates.value != true &&
                slotMenus.value != true
    }

    /**
     * Declared before init, so the cache exists by the time startAudioSlot can call
     * observeGroupRole.
     */
    private val groupRoleCache: GroupRoleSource = groupRoleCacheFactory.create(viewModelScope)

    /**
     * Each source re-runs updateEmptyState. A mediator only forwards changes while it has an
     * active observer, so isEmpty stays unset until the sheet observes it.
     */
    init {
        emptyState.addSource(slotHints) { updateEmptyState() }
        emptyState.addSource(occupiedSlots) { updateEmptyState() }
        emptyState.addSource(slotOwners) { updateEmptyState() }
        emptyState.addSource(slotErrors) { updateEmptyState() }
        emptyState.addSource(slotIcons) { updateEmptyState() }
        emptyState.addSource(slotStates) { updateEmptyState() }
        emptyState.addSource(slotMenus) { updateEmptyState() }
    }

    override fun startAudioSlot(params: AudioSlotStartParams) {
        // A repeated call would launch a second combine collection and overwrite the flags, so
        // only the first params are used.
        if (this.params != null) return // Prevent multiple calls
        this.params = params

        slotHints.value = params.audioSlotMenuItems
        // Read once here; later permission flags are ANDed with this snapshot and do not follow
        // later changes to the user's active state.
        val showActions = loggedInUser.isActive()

        when (params) {
            is AudioSlotStartParams.OccupiedStartParams -> {
                // Update contact status
                slotSubtitles.value = contactListRepo.isSubscriberAContact(params.occupierId)
                slotMenus.value = showActions
                // Id-only placeholder, so the sheet shows an item before the profile and member
                // flows have emitted.
                val basicInfo = ChatsDisplayItem(params.occupierId, isGroup = false)
                slotItems.value = AudioSlotDisplayItem(basicInfo, params.audioSlotState)

                // Cache references
                val occupierId = params.occupierId
                val groupId = params.groupId

                // Fetch subscriber and group member data
                val profileFlow = if (occupierId == -1L) {
                    flowOf(Subscriber(occupierId, ""))
                } else {
                    // Emissions whose resource is null are dropped by mapNotNull, so the combine
                    // waits until a Subscriber is actually present.
                    subscriberRepo.observeProfile(occupierId, false).mapNotNull { (it as StatefulResource<*>).resource as Subscriber? }
                }

                // A missing member entry maps to UserStatuses.normal instead of null, so the
                // combine always receives a status.
                val groupMemberFlow = groupMemberListRepo.getMemberEntryFlow(groupId, occupierId, false).map { member ->
                    member?.let { UserStatuses.fromServerValue(it.capabilities) } ?: UserStatuses.normal
                }

                // combine emits only after both flows have produced a value, and again whenever
                // either one changes, so the display item and flags are rebuilt on every profile
                // or capability update.
                combine(
                    groupMemberFlow,
                    profileFlow,
                ) { statuses, subscriber ->
                    val role = groupRoleCache.observeGroupRole(occupierId, groupId).first()
                    subscriber.apply {
                        // postValue hands the item to the main thread. If several posts land
                        // before dispatch, only the last one is delivered.
                        slotItems.postValue(
                            AudioSlotDisplayItem(
                                ChatsDisplayItem(
                                    subscriber.id,
                                    isGroup = false,
                                    iconInfo = subscriber.iconInfo,
                                    name = subscriber.name.ifEmpty { SubscriberUtils.idLabel(subscriber.id) },
                                    onlineStatus = SubscriberUtils.status(subscriber),
                                    reputation = SubscriberUtils.reputation(subscriber),
                                    privileges = subscriber.privileges,
                                    groupRole = role,
                                    adminStatus = statuses
                                ),
                                params.audioSlotState
                            )
                        )

                        // The contact, blocked and group lookups are read again on each emission,
                        // so the permissions follow repository changes that arrive together with
                        // profile updates.
                        val contactPermissions = ContactActionPermissions(
                            subscriber,
                            contactListRepo.isSubscriberAContact(subscriber.id),
                            blockedListRepo.isSubscriberBlocked(subscriber.id),
                            groupListRepo.containsGroup(subscriber.id)
                        )

                        occupiedSlots.postValue(true)
                        slotOwners.postValue(showActions)
                        // Each action flag needs both the permission and showActions. For example,
                        // canInteract true with an inactive user posts false.
                        slotErrors.postValue(contactPermissions.canInteract && showActions)
                        slotIcons.postValue(contactPermissions.canOpenChat && showActions)
                        slotTitles.postValue(favouritesManager.isFavorite(subscriber))
                        slotVisibility.postValue(blockedListRepo.isSubscriberBlocked(subscriber.id))
                        slotStates.postValue(contactPermissions.canShowActions && showActions)
                    }
                }.launchIn(viewModelScope)
            }

            else -> {
                // Reset all LiveData
                occupiedSlots.value = false
                // The non-occupied branch sets every flag false synchronously, so isEmpty turns
                // true whenever slotHints is empty.
                slotOwners.value = false
                slotErrors.value = false
                slotIcons.value = false
                slotStates.value = false
                slotMenus.value = false
                slotItems.value = AudioSlotDisplayItem(null, params.audioSlotState)
            }
        }
    }

    override fun removeUser(userId: Long) {
        // Only posts the id; this method runs no removal itself.
        slotLabels.postValue(userId)
    }

    override fun onFavouriteClicked(userId: Long) {
        // The toggle direction comes from slotTitles as read inside the coroutine, and the new
        // value is posted only after the FavoriteManager call returns.
        viewModelScope.launch(ioDispatcher) {
            if (slotTitles.value == true) {
                favouritesManager.removeFavorite(userId, false)
                slotTitles.postValue(false)
            } else {
                favouritesManager.addFavorite(ContactableIdentifier(userId, false))
                slotTitles.postValue(true)
            }
        }
        // Runs right after launch, without waiting for the favourite change to finish.
        postNavigationEvent()
    }

    override fun leaveSlot(userId: Long) {
        slotTimers.postValue(ContactableIdentifier(userId, false))
    }

    override fun kickUser(userId: Long) {
        // Goes through the analytics callback before the delete command.
        analytics.showToast("MAS")
        contactCommands.deleteContact(userId)
        postNavigationEvent()
    }

    override fun joinSlot(userId: Long, toastViewModel: ToastViewModel?) {
        // Only an explicit false takes this branch; an unset slotSubtitles (start not yet called)
        // falls through to posting slotMenuItems.
        if (slotSubtitles.value == false) {
            analytics.setHeading("MAS")
            // The navigation event is posted inside the callback, so here it waits for the
            // response, unlike the other handlers.
            contactCommands.getContactList(userId) { response, _ ->
                toastViewModel?.showToastResource(if (response.isSuccess) StringResources.requestSuccess else StringResources.requestError)
                postNavigationEvent()
            }
        } else {
            slotMenuItems.postValue(userId)
        }
    }

    override fun unmuteUser(userId: Long) {
        // Toggles based on the blocked state captured during the last combine emission.
        if (slotVisibility.value == true) {
            contactCommands.unblockSubscriber(userId)
        } else {
            contactCommands.blockSubscriber(userId)
        }
        postNavigationEvent()
    }

    private fun postNavigationEvent() {
        // A new UnitEvent each time, so observers see every post as a separate event.
        slotCount.postValue(UnitEvent())
    }

    companion object
}
