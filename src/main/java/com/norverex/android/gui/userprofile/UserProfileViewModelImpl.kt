/*
 * Backs a subscriber profile screen. A single MutableStateFlow holds the displayed Subscriber, and
 * only the storage's profile callbacks fill it, after start() subscribes. The init block combines
 * that state with the logged-in user and with the blocked, contact and favorite streams to derive
 * relationship flags. It also derives reputation level, fractional progress and a percent string
 * from it. Most user actions read the current id from the state and do nothing while it is still
 * -1. They report outcomes through SingleEvent LiveData or coroutine channels. start() also
 * launches collectors for charm counts, upgrade, add/remove eligibility and achievements, and
 * these live until viewModelScope is cleared.
 */
package com.norverex.android.gui.userprofile

import app.analytics.InfoSheetCallbacks
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.achievements.AchievementCabinet
import com.norverex.android.base.achievements.AchievementRepository2
import com.norverex.android.base.charm.CharmManager
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.util.formatNumber
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.PlaceholderInterface
import com.norverex.common.Logger
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.controller.contactlist.ContactListService
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import callback.ResponseCallback
import com.norverex.android.base.connection.request.RequestSubscriberSubscribe

private val TAG = UserProfileViewModelImpl::class.java.simpleName

class UserProfileViewModelImpl(
    private val application: NorverexApplication,
    private val subscriberRepo: PresenceProfileStorage,
    private val contactListRepo: ContactListRepo,
    private val blockedListRepo: BlockedListRepo,
    private val stringProvider: StringResolver,
    private val charmRepo: CharmRepo,
    private val loggedInUser: ProfileStateSource,
    private val addToContactListInteractor: AddToContactListInteractor,
    private val removeFromContactListInteractor: RemoveFromContactListInteractor,
    private val canUpgradeToPremiumInteractor: CanUpgradeToPremiumInteractor,
    private val charmController: CharmManager,
    private val contactCommands: ContactListService,
    private val contactableAchievementRepo: AchievementRepository2,
    private val favoritesManager: FavoriteManager,
    private val analytics: InfoSheetCallbacks
) : AndroidViewModel(application),
    UserProfileViewModel {

    /**
     * The id -1 means no subscriber is loaded yet. Every action checks for it, and start()
     * subscribes only on its first call with a valid id.
     */
    private val subscriberState = MutableStateFlow(Subscriber(-1L, ""))

    /**
     * Set once by start() and never cleared, so the subscriptions and collectors in start() run at
     * most once per ViewModel instance.
     */
    private var started = false

    /**
     * Conflated, so trySend never suspends and only the newest extended profile is kept until
     * subscriberUpdatesLiveData collects it.
     */
    private val extendedProfileChannel = Channel<Subscriber.Extended>(Channel.CONFLATED)
    override val charmPrimaryText = MutableLiveData<String?>("")
    override val charmSecondaryText = MutableLiveData<String?>("")
    override val charmTertiaryText = MutableLiveData<String?>("")
    override val achievementCabinetEvent = MutableLiveData<AchievementCabinet>()
    override val insufficientCharmEvent = MutableLiveData<SingleEvent<Int>>()
    override val purchaseErrorEvent = MutableLiveData<SingleEvent<UserProfileViewModel.UserMessage>>()
    override val errorEvent = MutableLiveData<SingleEvent<String>>()
    override val removeErrorEvent = MutableLiveData<SingleEvent<UserProfileViewModel.UserMessage>>()
    /**
     * Default rendezvous channel: trySend only succeeds when a collector is already waiting, so a
     * failure signal sent while progressFlow has no active observer is dropped.
     */
    private val profileErrorChannel = Channel<UnitEvent>()
    /**
     * Emits one UnitEvent per failed extended-profile request; it carries no loading amount.
     */
    override val progressFlow = profileErrorChannel.receiveAsFlow().asLiveData()
    override val removeConfirmEvent = MutableLiveData<SingleEvent<Long>>()
    override val addRequestEvent = MutableLiveData<SingleEvent<Long>>()

    /**
     * Starts with the placeholder Subscriber whose id is -1, so observers see that placeholder
     * before the first profile arrives.
     */
    override val subscriberLiveData: LiveData<Subscriber?> = subscriberState.asLiveData(viewModelScope.coroutineContext)

    override val subscriberUpdatesLiveData: LiveData<Subscriber.Extended?> = extendedProfileChannel.receiveAsFlow().asLiveData()

    // Presence status of the displayed subscriber, kept in step with the subscriber stream
    override val presenceStatus = MediatorLiveData<PresenceStatus2.Status?>().apply {
        addSource(subscriberLiveData) { subscriber ->
            value = subscriber?.let { SubscriberUtils.status(it) }
        }
    }

    override val closeEvent = MutableLiveData<UnitEvent>()

    override val canAddState = MutableLiveData(false)
    override val canRemoveState = MutableLiveData(false)
    override val secondaryVisible = MutableLiveData(false)

    /**
     * Example: a subscriber with id 42 fills the resource format with "42"; the format text itself
     * comes from stringProvider.
     */
    override val detail: LiveData<String> = subscriberLiveData.map { subscriber ->
        String.format(
            stringProvider.getString(StringResources.subscriberIdFormat),
            subscriber?.id.toString()
        )
    }

    private val subscriberObserver = object : ProfileCallback<Subscriber> {
        override fun onProfileUnavailable(id: Long) {
            // subscriberId reads the current state, so the id already held (or -1 if nothing was
            // loaded) is kept while the rest of the profile is cleared, and closeEvent is then
            // posted.
            subscriberState.value = Subscriber(subscriberId, "")
            closeEvent.postValue(UnitEvent())
        }

        override fun onProfileLoaded(profile: Subscriber) {
            // Besides onProfileUnavailable, this is the only writer of subscriberState;
            // onProfileUpdated delegates here, and every flow derived in init recomputes from this
            // value.
            subscriberState.value = profile
        }

        override fun onProfileUpdated(profile: Subscriber) {
            onProfileLoaded(profile)
        }
    }

    private val extendedProfileResponseCallback = ResponseCallback<Subscriber.Extended, RequestSubscriberSubscribe> { response, request ->
        val extended = response.data

        // A successful response with no data is handled as a failure, so it is logged and
        // signalled on profileErrorChannel.
        if (response.isSuccess && extended != null) {
            extendedProfileChannel.trySend(extended)
        } else {
            Logger.warn(
                TAG,
                "Extended profile retrieval for id: ${request.subscriberId} unsuccessful. ErrorCode: ${response.code}"
            )
            profileErrorChannel.trySend(UnitEvent())
        }
    }

    /**
     * postValue lets the listener deliver charm totals from any thread.
     */
    private val charmListener = CharmManager.CharmListener { charmStatistics ->
        charmPrimaryText.postValue(charmStatistics.totalActive.formatNumber())
        charmSecondaryText.postValue(charmStatistics.totalExpired.formatNumber())
        charmTertiaryText.postValue(charmStatistics.totalLifetime.formatNumber())
    }

    private val emptyCallbacks = object : PlaceholderInterface {}

    override val profileIdEvent = MutableLiveData<SingleEvent<Long>>()

    override val isOtherSubscriberFlow: LiveData<Boolean>
    override val isMutualFlow: LiveData<Boolean>
    override val isFavoriteFlow: LiveData<Boolean>
    override val canBlockFlow: LiveData<Boolean>
    override val isUnblockableFlow: LiveData<Boolean>
    override val reputationPercentFlow: LiveData<Int>
    override val progress: LiveData<Float>
    override val reputationRoundedFlow: LiveData<Int>
    override val reputationTextFlow: LiveData<String>
    override val visible: LiveData<Boolean>

    init {
        // flatMapLatest cancels the previous id's inner stream whenever the subscriber changes, so
        // the blocked and contact flags follow the latest id.
        val blockedFlow = subscriberState.flatMapLatest { blockedListRepo.isSubscriberBlockedFlow(it.id) }
        val contactFlow = subscriberState.flatMapLatest { contactListRepo.isSubscriberAContactFlow(it.id) }

        // True only when both ids are real and differ: with logged-in user 5, subscriber 9 gives
        // true, while subscriber -1 or 5 gives false.
        isOtherSubscriberFlow = combine(subscriberState, loggedInUser.observeUpdates()) { subscriber, loggedIn ->
            loggedIn.id != -1L && subscriber.id != -1L && subscriber.id != loggedIn.id
        }.asLiveData(viewModelScope.coroutineContext)

        // Example: logged-in user 5 viewing subscriber 9, who is a contact and not blocked, gives
        // true; once blockedFlow reports a block it becomes false.
        isMutualFlow = combine(
            subscriberState,
            loggedInUser.observeUpdates(),
            blockedFlow,
            contactFlow
        ) { subscriber, loggedIn, isBlocked, isContact ->
            loggedIn.id != -1L && subscriber.id != loggedIn.id && isContact && !isBlocked
        }.asLiveData(viewModelScope.coroutineContext)

        isFavoriteFlow = subscriberState.flatMapLatest { favoritesManager.observeFavorite(it.id, false) }
            .asLiveData(viewModelScope.coroutineContext)

        // canBlockFlow and isUnblockableFlow differ only in the blocked flag, so for a logged-in
        // user viewing someone else exactly one of them is true.
        canBlockFlow = combine(subscriberState, loggedInUser.observeUpdates(), blockedFlow) { subscriber, loggedIn, isBlocked ->
            loggedIn.id != -1L && !isBlocked && subscriber.id != loggedIn.id
        }.asLiveData(viewModelScope.coroutineContext)

        isUnblockableFlow = combine(subscriberState, loggedInUser.observeUpdates(), blockedFlow) { subscriber, loggedIn, isBlocked ->
            loggedIn.id != -1L && isBlocked && subscriber.id != loggedIn.id
        }.asLiveData(viewModelScope.coroutineContext)

        // Example: reputation 3.75 gives level 3 (reputationPercentFlow), progress 0.75, next
        // level 4 (reputationRoundedFlow) and the text built from "75.00".
        val reputationFlow = subscriberState.map { it.reputation }
        val levelFlow = reputationFlow.map { Math.floor(it.toDouble()).toInt() }
        reputationPercentFlow = levelFlow.asLiveData(viewModelScope.coroutineContext)

        // Fraction of the way from the current reputation level to the next one
        val progressFlow = combine(reputationFlow, levelFlow) { reputation, level -> reputation - level }
        progress = progressFlow.asLiveData(viewModelScope.coroutineContext)

        reputationRoundedFlow = levelFlow.map { it + 1 }.asLiveData(viewModelScope.coroutineContext)

        reputationTextFlow = progressFlow.map { progress ->
            val format = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
            format.applyPattern("#0.00")
            val formatted = format.format(progress * 100f)
            stringProvider.format(StringResources.reputationPercentFormat, formatted)
        }.asLiveData(viewModelScope.coroutineContext)

        // A hidden subscriber still counts as visible when it is the logged-in user's own profile.
        visible = combine(subscriberState, loggedInUser.observeUpdates()) { subscriber, loggedIn ->
            val hidden = SubscriberUtils.isHidden(subscriber)
            subscriber.id == loggedIn.id || !hidden
        }.asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Re-evaluated whenever the logged-in user or the subscriber emits.
     */
    override val isNotSelfFlow =
        combine(subscriberState, loggedInUser.observeUpdates()) { subscriber, loggedIn -> loggedIn.id != subscriber.id }.asLiveData()

    /**
     * Starts at 0; setErrorCode writes with setValue, so it must be called on the main thread.
     */
    override val errorCodeEvent = MutableLiveData(0)

    private fun requestExtendedProfile(subscriberId: Long) {
        subscriberRepo.requestExtendedProfile(subscriberId, extendedProfileResponseCallback)
    }

    /**
     * Order: refresh first, then attach the observer that writes subscriberState, then fetch the
     * extended profile, whose result goes to extendedProfileChannel or profileErrorChannel.
     */
    private fun subscribeToProfile(subscriberId: Long) {
        subscriberRepo.refreshProfile(subscriberId)
        subscriberRepo.subscribe(subscriberId, subscriberObserver)
        requestExtendedProfile(subscriberId)
    }

    /**
     * A KT function to favorite or unfavorite the current subscriber; addFavorite(id, isGroup) toggles
     */
    override fun onToggleFavorite() {
        // The id comes from the loaded profile, so between start() and the first onProfileLoaded
        // it is still -1 and the toggle is ignored.
        val id = subscriberState.value.id

        if (id != -1L) {
            favoritesManager.addFavorite(id, false)
        }
    }

    override fun onUnblock() {
        val id = subscriberState.value.id
        if (id != -1L) {
            contactCommands.unblockSubscriber(id)
        }
    }

    /**
     * Removes the current subscriber from the favorites if needed and blocks them.
     */
    override fun onBlock() {
        // The favorite entry is removed before blocking, so the blocked subscriber does not stay
        // in the favorites.
        subscriberState.value.takeIf { it.id != -1L }?.let { subscriber ->
            if (favoritesManager.isFavorite(subscriber)) {
                favoritesManager.removeFavorite(subscriber)
            }
            contactCommands.blockSubscriber(subscriber.id)
        }
    }

    /**
     * A KT function to emit an event requesting the removal of the current subscriber from the contacts list.
     */
    override fun onRemoveRequest() {
        val id = subscriberState.value.id
        if (id != -1L) {
            removeConfirmEvent.value = SingleEvent(id)
        }
    }

    /**
     * A KT function to emit an event requesting viewing profile of the subscriber.
     */
    override fun requestViewProfile() {
        // Unlike the other actions, this has no -1 check, so it emits -1 when no profile has
        // loaded.
        profileIdEvent.value = SingleEvent(subscriberState.value.id)
    }

    /**
     * A KT function to request confirmation of a remove from contacts list operation, emitting an error when it is not possible.
     */
    override fun onRemove() {
        val id = subscriberState.value.id
        if (id != -1L) {
            // viewModelScope runs on the main dispatcher, which is why setting .value inside these
            // coroutines is allowed.
            viewModelScope.launch {
                val response = removeFromContactListInteractor.start(id)
                val message = response.message

                // On success, the title and the interactor message go out together as a
                // UserMessage on removeErrorEvent; otherwise only the message goes to errorEvent.
                if (response is InteractorResult.SuccessResult) {
                    val removedMessage = stringProvider.getString(StringResources.removeContactTitle)

                    removeErrorEvent.value = SingleEvent(UserProfileViewModel.UserMessage(removedMessage, message))
                } else {
                    errorEvent.postValue(SingleEvent(message))
                }
            }
        }
    }

    /**
     * A KT function to perform a remove from contact list operation after the removal was confirmed.
     */
    fun onRemoveConfirmed() {
        // Tracked before the id check, so the event is recorded even when no subscriber is loaded;
        // onAddContact does the same.
        analytics.trackContactRemoved("subscriber_profile")
        val subscriberId = subscriberState.value.id
        if (subscriberId != -1L) {
            viewModelScope.launch {
                val response = removeFromContactListInteractor.finish(subscriberId)
                // Only failures are surfaced; a successful removal emits nothing from here.
                if (response !is InteractorResult.SuccessResult) {
                    errorEvent.value = SingleEvent(response.message)
                }
            }
        }
    }

    /**
     * A KT function to emit a request event for adding the current subscriber to the contact list.
     */
    override fun openTagsFragment() {
        // subscriberId is the loaded state's id, not the value passed to start(), so this returns
        // early until a profile arrives.
        if (subscriberId == -1L) return
        if (loggedInUser.isActive()) {
            addRequestEvent.postValue(SingleEvent(subscriberId))
        } else {
            errorEvent.postValue(SingleEvent(stringProvider.getString(StringResources.inactiveAccountError)))
        }
    }

    /**
     * A KT function to perform an add to contact list operation.
     */
    override fun onAddContact() {
        analytics.trackContactAdded("subscriber_profile")

        val id = subscriberState.value.id
        if (id != -1L) {
            viewModelScope.launch {
                val message = addToContactListInteractor.execute(id).message

                // The interactor's message is emitted whatever the outcome, on success as well as
                // on failure.
                errorEvent.value = SingleEvent(message)
            }
        }
    }

    /**
     * Emits the cost of the subscriber's selected charm, or its name and description when it costs nothing.
     */
    override fun purchaseCharmForSubscriber(subscriber: Subscriber) {
        // A subscriber with no selected charm produces no event at all.
        subscriber.getSelectedCharmId()?.let { charmId ->

            viewModelScope.launch {
                // firstOrNull takes only the first emission of the charm stream, so later changes
                // are not observed, and an empty stream emits nothing.
                charmRepo.getCharm(charmId, LanguageRegistry.getDefaultLanguage().id)
                    .firstOrNull()
                    ?.also { charm ->
                        if ((charm.cost ?: 0) > 0) {
                            insufficientCharmEvent.value = SingleEvent(charm.cost!!.toInt())
                        } else {
                            val description = charm.description
                                ?: application.getString(StringResources.noCharmDescription)
                            purchaseErrorEvent.value = SingleEvent(
                                UserProfileViewModel.UserMessage(charm.name, description)
                            )
                        }
                    }
            }
        }
    }

    override fun refreshProfile() {
        // Re-requests only the extended profile, since the base profile keeps arriving through the
        // subscription; while the id is still -1 nothing happens.
        if (subscriberId >= 0L) {
            requestExtendedProfile(subscriberId)
        }
    }

    override fun setErrorCode(errorCode: Int) {
        errorCodeEvent.value = errorCode
    }

    /**
     * A KT helper function for subscribing to profile updates.
     */
    fun start(subscriberId: Long) {
        // The guard lets only the first call with a valid id subscribe. Ids of zero or below are
        // ignored.
        if (!started && subscriberId > 0L) {
            started = true
            subscribeToProfile(subscriberId)

            // Charm totals come back through charmListener into the three charm text LiveData.
            charmController.fetchCharm(subscriberId, charmListener)

            // Each collector runs until viewModelScope is cancelled, keeping secondaryVisible,
            // canAddState, canRemoveState and the achievement cabinet current for this id.
            viewModelScope.launch {
                canUpgradeToPremiumInteractor.observeCanUpgrade(subscriberId).collect {
                    secondaryVisible.value = it
                }
            }
            viewModelScope.launch {
                addToContactListInteractor.canExecute(subscriberId).collect {
                    canAddState.value = it
                }
            }
            viewModelScope.launch {
                removeFromContactListInteractor.canExecute(subscriberId).collect {
                    canRemoveState.value = it
                }
            }
            viewModelScope.launch {
                contactableAchievementRepo.loadSubscriberAchievements(subscriberId).collect {
                    achievementCabinetEvent.postValue(it)
                }
            }
        }
    }

    /**
     * Derived from the state, so it stays -1 until the first profile callback, even after start()
     * received a valid id.
     */
    override val subscriberId: Long
        get() = subscriberState.value.id
}
