/*
 * Exposes a read-only stream of the product profile screen's state.
 */
package com.norverex.android.store.presentation

import kotlinx.coroutines.flow.StateFlow

interface ProductProfileViewModel {
    val state: StateFlow<ProductProfileViewState>
}
