package com.norverex.android.tipping.presentation

import androidx.lifecycle.LiveData
import com.norverex.android.store.presentation.BalanceViewState
import java.time.Instant

/**
 * What a product list reads from the tipping presenter: when the current tip cool-down ends, and
 * the balance that decides which products are affordable.
 */
interface TippingViewState {
    val currentTime: LiveData<Instant>
    val productState: LiveData<BalanceViewState?>
}
