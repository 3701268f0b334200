package com.norverex.android.gui.userprofile

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.norverex.android.base.achievements.AchievementCabinet
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.core.constants.PresenceStatus2

interface UserProfileViewModel {

    /**
     * Nullable holders emit null while no value is available, so observers must handle null.
     */
    val subscriberLiveData: LiveData<Subscriber?>
    val subscriberUpdatesLiveData: LiveData<Subscriber.Extended?>
    val canAddState: LiveData<Boolean>
    val canRemoveState: LiveData<Boolean>
    val canBlockFlow: LiveData<Boolean>
    val isUnblockableFlow: LiveData<Boolean>
    val isNotSelfFlow: LiveData<Boolean>
    val isOtherSubscriberFlow: LiveData<Boolean>
    val progressFlow: LiveData<UnitEvent>
    val reputationTextFlow: LiveData<String>
    val reputationRoundedFlow: LiveData<Int>
    val reputationPercentFlow: LiveData<Int>
    val isFavoriteFlow: LiveData<Boolean>
    val isMutualFlow: LiveData<Boolean>
    val errorCodeEvent: LiveData<Int>
    val addRequestEvent: LiveData<SingleEvent<Long>>
    val removeConfirmEvent: LiveData<SingleEvent<Long>>
    val removeErrorEvent: LiveData<SingleEvent<UserMessage>>
    val errorEvent: LiveData<SingleEvent<String>>
    val closeEvent: LiveData<UnitEvent>
    val profileIdEvent: LiveData<SingleEvent<Long>>
    val charmPrimaryText: LiveData<String?>
    val charmSecondaryText: LiveData<String?>
    val charmTertiaryText: LiveData<String?>
    val purchaseErrorEvent: LiveData<SingleEvent<UserMessage>>
    val achievementCabinetEvent: LiveData<AchievementCabinet>
    val insufficientCharmEvent: LiveData<SingleEvent<Int>>

    /**
     * Methods without the annotation carry no thread rule in this interface.
     */
    @MainThread
    fun setErrorCode(errorCode: Int)

    fun requestViewProfile()

    @MainThread
    fun onAddContact()

    @MainThread
    fun onRemove()

    @MainThread
    fun onRemoveRequest()

    fun onBlock()

    fun onUnblock()

    fun onToggleFavorite()

    fun purchaseCharmForSubscriber(subscriber: Subscriber)

    fun refreshProfile()

    val subscriberId: Long

    /**
     * What the profile bindings show: the subscriber under the name they read, its name as the main
     * text, its presence, and whether the profile's content shows (while the subscriber is loaded).
     */
    val subscriber: LiveData<Subscriber?> get() = subscriberLiveData
    val mainText: LiveData<String?> get() = subscriberLiveData.map { it?.name }
    val presenceStatus: LiveData<PresenceStatus2.Status?>
        get() = subscriberLiveData.map { it?.let(SubscriberUtils::status) }
    fun observeStatus(): LiveData<PresenceStatus2.Status?> = presenceStatus
    fun observeContentVisible(): LiveData<Boolean> =
        subscriberLiveData.map { it != null && SubscriberUtils.isKnownId(it.id) }

    /**
     * The profile sheet's six actions, each shown while it applies: add to contacts, favourite
     * (highlighted while the subscriber is one), remove from contacts, block, unblock, view the
     * whole profile.
     */
    val firstActionVisible: LiveData<Boolean> get() = canAddState
    val secondActionVisible: LiveData<Boolean> get() = isOtherSubscriberFlow
    val secondActionActive: LiveData<Boolean> get() = isFavoriteFlow
    val thirdActionVisible: LiveData<Boolean> get() = canRemoveState
    val fourthActionVisible: LiveData<Boolean> get() = canBlockFlow
    val fifthActionVisible: LiveData<Boolean> get() = isUnblockableFlow
    val sixthActionVisible: LiveData<Boolean> get() = isNotSelfFlow
    fun onFirstActionClicked() = onAddContact()
    fun onSecondActionClicked() = onToggleFavorite()
    fun onThirdActionClicked() = onRemove()
    fun onFourthActionClicked() = onBlock()
    fun onFifthActionClicked() = onUnblock()
    fun onSixthActionClicked() = requestViewProfile()

    /**
     * What the personal tab's binding reads: whether the profile shows (one's own, or one not
     * hidden), the reputation's progress to the next level and its text, the subscriber's id
     * text, the charm counts (active, expired, lifetime), and two buttons: a premium gift while
     * the subscriber can be upgraded, and the request about another subscriber.
     */
    val visible: LiveData<Boolean>
    val secondaryVisible: LiveData<Boolean>
    val progress: LiveData<Float>
    val detail: LiveData<String>
    val subtitle: LiveData<String> get() = reputationTextFlow
    val info: LiveData<String?> get() = charmPrimaryText
    val value: LiveData<String?> get() = charmSecondaryText
    val title: LiveData<String?> get() = charmTertiaryText
    val enabled: LiveData<Boolean> get() = isOtherSubscriberFlow
    fun onBadgesClick() = onRemoveRequest()
    fun openTagsFragment()

    /**
     * Being a data class, two messages with equal title and message compare equal.
     */
    data class UserMessage(val title: String, val message: String)
}
