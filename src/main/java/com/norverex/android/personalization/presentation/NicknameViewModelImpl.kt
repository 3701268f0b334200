/*
 * Backs the nickname screen. loadAccount looks up a cached account by email and moves state to
 * ENTRY or FATAL_ERROR. submitNickname checks the nickname's length, rebuilds the account with the
 * new nickname and hands it to saveAccount, which sends the update. The update listener stores the
 * account locally and emits an event on success, or sets WEB_ERROR on failure. accountData is
 * shared between these steps, so submitNickname needs a successful loadAccount first. State starts
 * at FATAL_ERROR until an account is found.
 */
package com.norverex.android.personalization.presentation

import androidx.lifecycle.ViewModel
import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.AccountStore
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.common.Logger
import profile.SubscriberProfileUpdateCommand
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// Log tag for this file
private val TAG = NicknameViewModelImpl::class.java.simpleName

internal class NicknameViewModelImpl(
    private val accountManager: AccountStore,
    private val subscriberProfileUpdateCommand: SubscriberProfileUpdateCommand,
    private val analytics: InfoSheetCallbacks,
) : ViewModel(), NicknameViewModel {

    /**
     * Set by loadAccount only when the account exists, then replaced by submitNickname; reading it
     * before a successful load throws UninitializedPropertyAccessException.
     */
    private lateinit var accountData: UserAccount

    override val nickname = MutableStateFlow<String>("")

    private val retryCount = MutableStateFlow(0)

    // region Events
    private val mutableEvents = MutableSharedFlow<UnitEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * With a replay of one and DROP_OLDEST, tryEmit never suspends or fails, and the latest event
     * is kept for a collector that subscribes late.
     */
    override val events: SharedFlow<UnitEvent> = mutableEvents.asSharedFlow()
    // endregion

    override val state = MutableStateFlow(NicknameViewModel.ScreenState.FATAL_ERROR)

    override val nicknameInvalid = MutableStateFlow(false)

    private val updateCallback = object : SubscriberProfileUpdateCommand.UpdateListener {

        override fun onSuccess(subscriber: Subscriber, cachedProfile: Subscriber.Extended?) {
            // The account with the new nickname is stored locally only after the server accepted
            // it.
            accountManager.putAccount(accountData)
            // State is left at SAVING here; the event is what tells the screen the save finished.
            mutableEvents.tryEmit(UnitEvent())
        }

        override fun onError() {
            // Only onReset moves the state from here back to ENTRY.
            state.value = NicknameViewModel.ScreenState.WEB_ERROR
        }

    }

    private fun saveAccount() {

        state.value = NicknameViewModel.ScreenState.SAVING

        subscriberProfileUpdateCommand.updateSubscriber(
            accountData.id,
            accountData.nickname,
            null,
            null,
            null,
            updateCallback
        )

    }

    override fun onErrorDismissed() {
        // Emits the same event as a successful save, so a collector cannot tell the two apart.
        mutableEvents.tryEmit(UnitEvent())
    }

    override fun loadAccount(userEmail: String) {
        analytics.filterBy("account_initialisation")
        val account = accountManager.findAccount(userEmail)

        if (account != null) {
            accountData = account
            // An all-digit nickname is not offered as a suggestion
            if (account.nickname.any { !it.isDigit() }) {
                // For example "12345" leaves the field empty, while "ab12" is prefilled; an empty
                // nickname also fails the check and is not prefilled.
                nickname.value = account.nickname
            }
            state.value = NicknameViewModel.ScreenState.ENTRY
        } else {
            Logger.info(
                TAG,
                "Account $userEmail isn't cached, not logged in?"
            )
            state.value = NicknameViewModel.ScreenState.FATAL_ERROR
        }

    }

    override fun submitNickname() {

        val nicknameValue = nickname.value

        // Length counts UTF-16 chars: "a" or a 51-char value sets nicknameInvalid, while "ab" up
        // to 50 chars goes on to save.
        if (nicknameValue.length in 2..50) {

            nicknameInvalid.value = false

            // Only the nickname changes; accountData keeps this unsaved value even if the server
            // update later fails.
            accountData = UserAccount(
                accountData.id,
                nicknameValue,
                accountData.email,
                accountData.password,
                accountData.authType,
                accountData.lastTimestampKey,
            )

            saveAccount()

        } else {
            nicknameInvalid.value = true
        }

    }

    override fun onReset() {
        state.value = NicknameViewModel.ScreenState.ENTRY
    }

}
