package com.norverex.android.store.presentation

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

/**
 * Read-only balance state plus navigation to the credit purchase screen.
 */
interface BalanceViewModel {

    /**
     * Flow containing the view state data for the balance.
     */
    val balanceState: StateFlow<BalanceViewState>

    /**
     * Open the purchase credit screen.
     */
    fun openPurchaseCredit(context: Context)
}
