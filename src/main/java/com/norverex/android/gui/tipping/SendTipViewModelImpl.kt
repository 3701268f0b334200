package com.norverex.android.gui.tipping

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.subscriptions.CreditBalanceRepo
import com.norverex.android.base.tip.TipRepoImpl
import com.norverex.android.gui.tipping.SendTipViewModel.PendingTipTracker
import com.norverex.android.gui.tipping.SendTipViewModel.PendingTransaction
import com.norverex.android.gui.tipping.SendTipViewModel.TipResult
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.common.Logger
import com.norverex.core.controller.message.LegacyMessageController
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages and sends the tips in group and message chat.
 */
open class SendTipViewModelImpl internal constructor(
    application: NorverexApplication,
    private val userPreferences: UserPreferences,
    private val creditBalanceRepo: CreditBalanceRepo,
    private val messageController: LegacyMessageController,
    private val tipRepo: TipRepoImpl
) : AndroidViewModel(application), SendTipViewModel {

    private val remainingCredits = MutableLiveData<Long>()
    private val transactionEvent = MutableLiveData<SingleEvent<PendingTransaction>>()
    private val limitReachedEvent = MutableLiveData<UnitEvent>()
    private val startSuccess = MutableLiveData<Boolean>()
    private val sendStartedEvent = MutableLiveData<UnitEvent>()
    private val delayCountdown = MutableLiveData<SingleEvent<Long>>()
    private val errorMessage = MutableLiveData<SingleEvent<String>>()
    private val dismissEvent = MutableLiveData<UnitEvent>()

    // Boolean to detect that the ViewModel has been called through the start() method
    private val started = AtomicBoolean(false)

    private var tipStartId: Long = -1
    private var tipStartGroupId: Long = -1
    private lateinit var tipContext: TipContext
    private var sendJob: Job? = null
    private var startParams: TipStartParams? = null

    private val transactionBuilder = PendingTipTracker()

    /**
     * Cleared while a send is in flight so that tips added meanwhile return FINALIZED instead of
     * joining a transaction already built. The send's answer, success or failure, sets it back to true.
     */
    private val sendingAllowed = AtomicBoolean(true)

    companion object {
        private val TAG = SendTipViewModelImpl::class.java.simpleName
    }

    override val credits: MutableLiveData<Long>
        get() = remainingCredits

    override val creditsAvailable: MutableLiveData<SingleEvent<PendingTransaction>>
        get() = transactionEvent

    override val optOut: MutableLiveData<UnitEvent>
        get() = limitReachedEvent

    override val pending: MutableLiveData<Boolean>
        get() = startSuccess

    override val tipSuccess: MutableLiveData<UnitEvent>
        get() = sendStartedEvent

    override val tipLimit: MutableLiveData<SingleEvent<Long>>
        get() = delayCountdown

    override val tipError: MutableLiveData<SingleEvent<String>>
        get() = errorMessage

    override val loading: MutableLiveData<UnitEvent>
        get() = dismissEvent

    override val tipStartParams: TipStartParams?
        get() = startParams

    init {
        // Every balance change recomputes the shown credits, so pending tips stay subtracted from
        // the new balance.
        creditBalanceRepo.balanceFlow
            .onEach { updateRemainingCredits() }
            .launchIn(viewModelScope)
    }

    /**
     * Sends the pending tips, if there are any, as one transaction.
     */
    private fun sendPendingTransactions() {
        loading.value = UnitEvent()
        if (transactionBuilder.hasPendingTips()) {
            sendingAllowed.set(false)
            messageController.sendTips(
                transactionBuilder.buildTransaction(tipStartId, tipStartGroupId, tipContext),
                transactionBuilder.getTotalCredits()
            ) { response, _ ->
                // The answer comes on the socket's thread; the live data are set on the main one.
                viewModelScope.launch {
                if (response.isSuccess) {
                    onSendSuccess()
                } else {
                    // On failure the built transaction is dropped and adds are allowed again.
                    transactionBuilder.clear()
                    sendingAllowed.set(true)
                    updateRemainingCredits()
                    errorMessage.setValue(SingleEvent("${response.code} - ${response.subCode}"))
                }
                }
            }
        }
    }

    private fun updateRemainingCredits() {
        // Shown credits are the balance minus the pending total. For example, a balance of 500
        // with 120 pending shows 380.
        remainingCredits.value = creditBalanceRepo.balanceFlow.value.toLong() - transactionBuilder.getTotalCredits()
    }

    private fun addPendingTransaction(id: Int, quantity: Int, unitCredits: Long): TipResult {
        val result = transactionBuilder.tryAddTip(id, quantity, unitCredits)
        if (result == TipResult.OK) {
            viewModelScope.launch {
                tipRepo.sendCharm(id, quantity)
            }
        }
        updateRemainingCredits()
        return result
    }

    /**
     * Adds a tip to the pending transaction if the credit balance covers it.
     *
     * @param id an id from the [Charm] server object. This identifies the individual tip.
     * @param tipQty a count of the tips to be sent.
     * @param unitCredits the number of credits for each tip.
     *
     */
    private fun addTransaction(id: Int, tipQty: Int, unitCredits: Long): TipResult {
        // A Long times an Int gives a Long; for example, 25 credits x 4 = 100.
        val total = unitCredits * tipQty
        val result = when {
            // The balance must cover the tips already pending plus this one. For example, balance
            // 300, pending 250 and new 100 gives NOT_ENOUGH_CREDITS. This check runs before
            // sendingAllowed is read.
            creditBalanceRepo.balanceFlow.value.toLong() >= transactionBuilder.getTotalCredits() + total ->
                if (sendingAllowed.get()) {
                    addPendingTransaction(id, tipQty, unitCredits)
                } else {
                    TipResult.FINALIZED
                }
            else -> TipResult.NOT_ENOUGH_CREDITS
        }
        // Only LIMIT_REACHED raises the optOut event; other non-OK results are only logged.
        when (result) {
            TipResult.OK -> {
                /* NOP */
            }
            TipResult.LIMIT_REACHED -> limitReachedEvent.value = UnitEvent()
            else -> Logger.debug(TAG, "$result - add transaction: $id x $tipQty ($total)")
        }
        return result
    }

    private fun addTransactionFromPending(pendingTransaction: PendingTransaction): TipResult {
        return addTransaction(pendingTransaction.id, pendingTransaction.quantity, pendingTransaction.unitCredits)
    }

    private fun onSendSuccess() {
        transactionBuilder.clear()
        sendingAllowed.set(true)
        updateRemainingCredits()
    }

    private fun delayAndSendTip() {
        // Each call restarts the 1200 ms window, so quick repeated tips go out as one transaction.
        sendJob?.cancel()
        sendJob = viewModelScope.launch {
            val sendDelay = 1200L
            delayCountdown.value = SingleEvent(sendDelay)
            delay(sendDelay)
            sendPendingTransactions()
        }
    }

    /**
     * set [tipStartParams] from the arguments object
     *
     * @param params the arguments object
     */
    protected open fun setTipStartParams(params: TipStartParams) {
        startParams = params
    }

    /**
     * start Responds correctly to a single and repeated `start()`. This guards against
     * recreating of the Fragment by
     *  * multiply sending tip start events
     *  * sending previous information to the server
     *
     * @param tipStartParams is the source of the information for evaluating correct use of the call
     */
    override fun start(tipStartParams: TipStartParams) {
        // getAndSet lets only the first call apply the params. Later calls, such as after the
        // Fragment is recreated, are ignored even if the first one failed.
        // Posted: the message sheet starts it from a background coroutine.
        if (!this.started.getAndSet(true)) {
            try {
                setTipStartParams(tipStartParams)
                tipStartId = tipStartParams.groupId
                tipContext = tipStartParams.tipContext
                tipStartGroupId = tipStartParams.targetSubscriberId

                startSuccess.postValue(true)
            } catch (err: IllegalArgumentException) {
                Logger.error(TAG, "cannot ready", err)
                startSuccess.postValue(false)
            }
        }
    }

    override fun sendTip(pendingTransaction: PendingTransaction?, setDisabledConfirmation: Boolean?) {
        // A null value leaves the stored preference unchanged.
        setDisabledConfirmation?.let {
            userPreferences.isSendTips = it
        }
        // Null sends what is already pending after the delay. A given transaction, from the
        // confirmation, is added and sent at once.
        if (pendingTransaction == null) {
            delayAndSendTip()
        } else {
            addTransactionFromPending(pendingTransaction)
            sendPendingTransactions()
        }
    }

    override fun reserveTip(id: Int, quantity: Int, unitCredits: Long) {
        // Fires on every reserve, before any credit check.
        tipSuccess.value = UnitEvent()
        // Free tips, or a disabled confirmation, skip the dialog. Only an OK add schedules the
        // delayed send.
        if (unitCredits == 0L || userPreferences.isSendTips) {
            if (addTransaction(id, quantity, unitCredits) == TipResult.OK) {
                sendTip()
            }
        } else {
            // Stops a scheduled send while confirmation is pending.
            sendJob?.cancel()
            creditsAvailable.setValue(SingleEvent(PendingTransaction(id, quantity, unitCredits)))
        }

    }
}
