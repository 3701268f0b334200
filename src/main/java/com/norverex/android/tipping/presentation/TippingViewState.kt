/*
 * Declares the observable values of the tipping screen: the displayed balance, the tip-limit end
 * time as a StateFlow, and the group's current tip time.
 */
package com.norverex.android.tipping.presentation

import androidx.lifecycle.LiveData
import com.norverex.android.store.presentation.BalanceViewState
import kotlinx.coroutines.flow.StateFlow
import java.time.Instant

interface TippingViewState {
    val productState: LiveData<BalanceViewState>
    val timeFlow: StateFlow<Instant>
    val currentTime: LiveData<Instant>
}
