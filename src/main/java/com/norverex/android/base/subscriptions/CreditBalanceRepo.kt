/*
 * Exposes the current credit balance as a state flow.
 */
package com.norverex.android.base.subscriptions

import kotlinx.coroutines.flow.StateFlow

interface CreditBalanceRepo {

    val balanceFlow: StateFlow<Long>

}
