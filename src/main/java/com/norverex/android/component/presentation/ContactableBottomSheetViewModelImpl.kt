/*
 * Drives a contact or group bottom sheet. start() stores the StartParams once and launches a
 * pipeline that watches the matching profile and posts a ProfileEntity to viewState. Each emission
 * combines the profile with on-the-spot reads of favorite, contact, block, membership, audio and
 * staff state. The action methods take the stored identifier and forward it to command services,
 * push-registration flags or navigation helpers, so start() has to run first.
 */
package com.norverex.android.component.presentation

import app.analytics.InfoSheetCallbacks
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.isStaff
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.groupAvatar
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.common.Logger
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.controller.contactlist.ContactListService
import com.norverex.core.controller.group.GroupService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

internal class ContactableBottomSheetViewModelImpl(
    private val application: NorverexApplication,
    private val conversationRepo: ConversationRepository,
    private val messageRepo: MessageStore,
    private val subscriberRepo: PresenceProfileStorage,
    private val groupRepo: GroupRepo,
    private val loggedInUser: ProfileStateSource,
    private val contactListRepo: ContactListRepo,
    private val blockedListRepo: BlockedListRepo,
    private val audioProfileRepo: GroupAudioRepository,
    private val groupListRepo: GroupListRepo,
    private val groupMemberListRepo: GroupMemberListRepo,
    private val groupCommands: GroupService,
    private val charmRepo: CharmRepo,
    private val contactCommands: ContactListService,
    private val favoritesManager: FavoriteManager,
    private val ioDispatcher: CoroutineDispatcher,
    private val analytics: InfoSheetCallbacks,
) : ViewModel(),
    ContactableBottomSheetViewModel {
    /**
     * Assigned only by the first start() call; every action reads its identifier and uiLocation
     * from here.
     */
    private lateinit var startParams: ContactableBottomSheetViewModel.StartParams
    /**
     * Stays empty until start() has run and the profile flow has produced a non-null resource.
     */
    override val viewState: MutableLiveData<ProfileEntity> = MutableLiveData()

    /**
     * Throws IllegalStateException with a message pointing at start() when startParams was never
     * assigned.
     */
    private fun requireStartParams() {
        check(this::startParams.isInitialized) {
            "startParams is not set. Have you called start()?"
        }
    }

    /**
     * Launched in viewModelScope, so collection stops when the ViewModel is cleared; start() calls
     * it once.
     */
    private fun updateItemViewState(identifier: ContactableIdentifier) {
        // Chooses group or subscriber storage by isGroup, then casts the flow to
        // StatefulResource<Profile?> so one pipeline serves both kinds.
        val profileFlow =
            when {
                identifier.isGroup -> groupRepo.observeProfile(identifier.id, false)
                else -> subscriberRepo.observeProfile(identifier.id, false)
            } as Flow<StatefulResource<Profile?>>
        // The mapping below runs on ioDispatcher, so results are posted to the LiveData.
        profileFlow
            .filterNotNull()
            .distinctUntilChanged()
            .map { it.resource }
            .filterNotNull()
            .mapLatest {
                // A Profile that is neither Group nor Subscriber posts nothing; because of
                // mapLatest, a newer profile emission cancels work still running for the previous
                // one.
                when (it) {
                    is Group ->
                        run {
                            // Audio data is read once from the repository's current value, not
                            // observed, so a change in audio state alone produces no new view
                            // state; a missing item or resource gives null.
                            val audioInfo =
                                audioProfileRepo
                                    .getItem(it.id)
                                    .value
                                    ?.resource
                            val groupAudioProfile = audioInfo?.profile
                            val showAudioButton = groupAudioProfile?.enabled == true
                            // Enabled audio with broadcasterCount 3 gives audioEnabled true and
                            // audioActive true; with 0 it gives true and false; a null profile
                            // gives false for both, and a null count counts as 0.
                            val showListenButton =
                                showAudioButton && (audioInfo?.count?.broadcasterCount ?: 0) > 0

                            // Favorite, membership, admin status, push registration and staff
                            // flags are read at emission time, so they refresh only when the
                            // profile flow emits again.
                            viewState.postValue(
                                ProfileEntity.Group(
                                    id = it.id,
                                    avatarUrl = groupAvatar(it),
                                    name = it.name,
                                    favorite = favoritesManager.isFavorite(it),
                                    tagLine = it.description ?: "",
                                    premium = it.premium,
                                    verification = it.verificationTier,
                                    amMember = groupListRepo.containsGroup(it.id),
                                    audioEnabled = showAudioButton,
                                    audioActive = showListenButton,
                                    members = it.members,
                                    alert = ProfileIds.isPushRegistered(it.id),
                                    adminStatus = groupListRepo.getStatus(it.id),
                                    iAmStaff = loggedInUser.observeUpdates().value.isStaff(),
                                ),
                            )
                        }
                    is Subscriber ->
                        run {
                            // The charm is looked up only when a selected charm id exists, and the
                            // first result of that lookup is used; contact and block flags are
                            // read at emission time, like the group flags.
                            viewState.postValue(
                                ProfileEntity.Subscriber(
                                    id = it.id,
                                    avatarUrl = subscriberAvatar(it),
                                    name = it.name,
                                    favorite = favoritesManager.isFavorite(it),
                                    tagLine = it.description ?: "",
                                    premium = SubscriberUtils.isPremium(it),
                                    onlineStatus = PresenceStatus2.fromCode(it.onlineState),
                                    charm = it.getSelectedCharmId()?.let { charmRepo.getCharm(it.toInt())?.first() },
                                    reputation = it.reputation.toInt(),
                                    privileges = it.privileges,
                                    isContact = contactListRepo.isSubscriberAContact(it.id),
                                    isBlocked = blockedListRepo.isSubscriberBlocked(it.id),
                                    iAmStaff = loggedInUser.observeUpdates().value.isStaff(),
                                ),
                            )
                        }
                }
            }.flowOn(ioDispatcher)
            .launchIn(viewModelScope)
    }

    /**
     * Forwards the stored id and whether it is a group to addFavorite.
     */
    override fun toggleFavorite() {
        favoritesManager.addFavorite(startParams.contactableIdentifier.id, startParams.contactableIdentifier.isGroup)
    }

    override fun blockContact() {
        requireStartParams()
        // Blocks by subscriber id with null as the second argument; isBlocked in viewState changes
        // only on the next profile emission.
        contactCommands.blockSubscriber(startParams.contactableIdentifier.id, null)
    }

    override fun openConversation(context: Context) {
        requireStartParams()
        // Opens the chat for the stored identifier in ActivityMain, using the caller's context.
        ActivityMain.startChatWith(context, startParams.contactableIdentifier)
    }

    /**
     * Only the first call stores the params and starts observing; a later call is reported through
     * Logger.fatal and does nothing else here, so the first params and the single collection stay
     * in place.
     */
    override fun start(params: ContactableBottomSheetViewModel.StartParams) {
        if (!this::startParams.isInitialized) {
            startParams = params
            updateItemViewState(params.contactableIdentifier)
        } else {
            Logger.fatal(LogTags.getTag(), "start() is called already")
        }
    }

    override fun openChatsList(context: Context) {
        requireStartParams()
        // Opens the contact profile for the stored identifier, passing the fixed string
        // chats_list.
        ProfileNavigator.openContactProfile(
            context,
            startParams.contactableIdentifier,
            "chats_list",
        )
    }

    override fun unblockContact() {
        requireStartParams()
        // Counterpart of blockContact: same id, null second argument.
        contactCommands.unblockSubscriber(startParams.contactableIdentifier.id, null)
    }

    override fun disableAudio() {
        requireStartParams()
        // Clears the push-registered flag for this one id; the group view state shows the same
        // flag as alert, but only on its next emission.
        ProfileIds.setPushRegisteredForIds(listOf(startParams.contactableIdentifier.id), false)
    }

    override fun deleteConversation() {
        requireStartParams()
        val identifier = startParams.contactableIdentifier
        // Both calls use the same identifier: the conversation is deleted, then marked read in the
        // message store.
        conversationRepo.delete(chatId = identifier)
        messageRepo.markRead(conversationId = identifier)
    }

    override fun addContact() {
        // Sends uiLocation to analytics before the id goes to the contact command service.
        analytics.setHeading(startParams.uiLocation)
        requireStartParams()
        contactCommands.getContactList(startParams.contactableIdentifier.id, null)
    }

    override fun removeContact() {
        // Sends uiLocation to analytics, then asks the contact service to delete this id.
        analytics.showToast(startParams.uiLocation)
        requireStartParams()
        contactCommands.deleteContact(startParams.contactableIdentifier.id, null)
    }

    override fun enableAudio() {
        requireStartParams()
        // Sets the same push-registered flag to true, the counterpart of disableAudio.
        ProfileIds.setPushRegisteredForIds(listOf(startParams.contactableIdentifier.id), true)
    }
}
