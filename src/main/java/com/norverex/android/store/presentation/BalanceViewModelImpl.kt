/*
 * Exposes the credit balance and a "get more" flag to the UI as a single StateFlow, copying in
 * each balance the repository emits for as long as the ViewModel's scope lives.
 */
package com.norverex.android.store.presentation

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.subscriptions.CreditBalanceRepo
import com.norverex.android.store.StorePurchaseCreditActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BalanceViewModelImpl(
    balanceRepo: CreditBalanceRepo
) : ViewModel(),
    BalanceViewModel {

    /**
     * Only the flag changes; the current credit count is carried over by copy.
     */
    fun setShowGetMore(show: Boolean) {
        balanceState.value = balanceState.value.copy(
            showGetMore = show
        )
    }

    override fun openPurchaseCredit(context: Context) {
        StorePurchaseCreditActivity.launch(context)
    }

    private val initialState = BalanceViewState(0L, true)

    /**
     * Must stay after initialState and before the init block, because property initializers and
     * init blocks run in source order.
     */
    override val balanceState: MutableStateFlow<BalanceViewState> = MutableStateFlow(initialState)

    init {
        balanceRepo.balanceFlow.onEach {
            // Uses copy so a showGetMore value set earlier survives each balance update.
            balanceState.value = balanceState.value.copy(credits = it)
        }.launchIn(viewModelScope)
    }
}
