/*
 * Tracks the store credit balance in a state flow that starts at zero. The balance comes from
 * three paths: pushed update commands, replies to fetch requests, and a reset to zero on logout.
 * Fetches are sent at construction when a subscriber is logged in and after each connection reset.
 * A failed fetch reply triggers up to two delayed retries, while an unauthorized reply sets the
 * balance to zero.
 */
package com.norverex.android.base.subscriptions

import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.BalanceAck
import com.norverex.android.base.connection.request.StoreCreditBalanceRequest
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class CreditBalanceRepoImpl(
    serverEventController: ServerEventController,
    loggedInUser: ProfileStateSource,
    private val webSocket: SocketClient,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CreditBalanceRepo {

    private val TAG = CreditBalanceRepoImpl::class.java.simpleName

    /**
     * Runs the logout observer and the delayed retries on the given dispatcher.
     */
    private val scope = CoroutineScope(ioDispatcher)

    private val balanceState = MutableStateFlow(0L)

    override val balanceFlow: StateFlow<Long> = balanceState.asStateFlow()

    private val storeCreditBalanceListener = object : ResponseCallback<Long, StoreCreditBalanceRequest> {

        // Counts consecutive failed replies. One listener instance serves every fetch, so all
        // fetches share this counter.
        private var retryCount = 0

        override fun onResponse(response: ServerResponse<Long>, request: StoreCreditBalanceRequest) {
            when {
                // A success with null data is not taken as a balance and falls through to the
                // retry branch.
                response.isSuccess && response.data != null -> {
                    retryCount = 0
                    balanceState.value = response.data
                }
                response.code == ForbiddenServerError.CODE -> {
                    retryCount = 0
                    balanceState.value = 0L
                }
                // The count increments only when the earlier branches fail. The first failure
                // gives 1 and retries, the second gives 2 and retries, and the third gives 3,
                // which stops retrying and resets the count.
                ++retryCount <= 2 -> {
                    scope.launch {
                        delay(1000L)
                        fetchCreditBalance()
                    }
                }
                else -> retryCount = 0
            }
        }

    }

    init {
        serverEventController.addListenerForCommand(ServerCommand.STORE_CREDIT_BALANCE_UPDATE, ::onServerCommand)

        // Each connection reset triggers a fresh fetch, regardless of the retry count.
        serverEventController.addResetListener { fetchCreditBalance() }

        // An id of -1 means no subscriber is logged in
        loggedInUser.observeUpdates().onEach { subscriber ->
            if (subscriber.id == -1L) {
                balanceState.value = 0L
            }
        }.launchIn(scope)


        // Reads the current subscriber synchronously, so the first fetch does not wait for the
        // observer coroutine.
        val userId = loggedInUser.observeUpdates().value.id
        if (userId != -1L) {
            fetchCreditBalance()
        }
    }

    private fun onServerCommand(command: ServerCommand, jsonObject: JSONObject) {
        Logger.debug(TAG, "onServerCommandReceived($command)")

        // Only balance update commands change the state; any other command is just logged.
        if (command == ServerCommand.STORE_CREDIT_BALANCE_UPDATE) {
            val creditBalance = BalanceAck.parseBalance(jsonObject)
            balanceState.value = creditBalance
        }
    }

    private fun fetchCreditBalance() {
        val request = StoreCreditBalanceRequest()
        // Every fetch reuses the same reply listener, so retries and reset fetches share its
        // counter.
        webSocket.send(request, BalanceAck(request, storeCreditBalanceListener))
    }

    companion object {

        // Unauthorized response; the balance falls back to zero
        private object ForbiddenServerError {
            const val CODE = 401
        }

    }

}
