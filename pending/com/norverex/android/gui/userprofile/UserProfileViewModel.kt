package com.norverex.android.gui.userprofile

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import com.norverex.android.base.profiles.Subscriber

interface UserProfileViewModel {

    /**
     * Nullable holders emit null while no value is available, so observers must handle null.
     */
    val subscriberLiveData: LiveData<Subscriber?>
    val subscriberUpdatesLiveData: LiveData<SubscriberUpdatesEvent?>
    val extendedProfileLiveData: LiveData<ExtendedSubscriberProfileEvent?>
    val isBlockedState: LiveData<Boolean>
    val canAddState: LiveData<Boolean>
    val canRemoveState: LiveData<Boolean>
    val canBlockFlow: LiveData<Boolean>
    val isUnblockableFlow: LiveData<Boolean>
    val isNotSelfFlow: LiveData<Boolean>
    val isOtherSubscriberFlow: LiveData<Boolean>
    val progressFlow: LiveData<Boolean>
    val reputationFlow: LiveData<ReputationInfo?>
    val reputationTextFlow: LiveData<String?>
    val reputationRoundedFlow: LiveData<String?>
    val reputationPercentFlow: LiveData<Int?>
    val isFavoriteFlow: LiveData<Boolean>
    val isMutualFlow: LiveData<Boolean>
    val errorCodeEvent: LiveData<Int>
    val addRequestEvent: LiveData<UserMessage>
    val removeConfirmEvent: LiveData<UserMessage>
    val removeErrorEvent: LiveData<UserMessage>
    val blockConfirmEvent: LiveData<UserMessage>
    val errorEvent: LiveData<UserMessage?>
    val closeEvent: LiveData<Boolean>
    val profileIdEvent: LiveData<Long?>
    val charmInfo: LiveData<SubscriberCharmInfo?>
    val charmPrimaryText: LiveData<String?>
    val charmSecondaryText: LiveData<String?>
    val charmTertiaryText: LiveData<String?>
    val purchaseErrorEvent: LiveData<UserMessage?>
    val achievementCabinetEvent: LiveData<UserMessage?>
    val insufficientCharmEvent: LiveData<UserMessage?>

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

    fun onBlockRequest()

    fun onUnblock()

    fun onToggleFavorite()

    fun purchaseCharmForSubscriber(subscriber: Subscriber)

    fun refreshProfile()

    fun getSubscriberId(): Long

    /**
     * Being a data class, two messages with equal title and message compare equal.
     */
    data class UserMessage(val title: String, val message: String)
}
