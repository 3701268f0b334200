package com.norverex.android.store.presentation

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow

interface StoreViewHost {
    fun getStateFlow(): Flow<StoreViewState>
    /**
     * Nullable, so observers must handle null as well as results.
     */
    val purchaseResult : LiveData<StoreViewState.PurchaseResult?>
    fun selectProduct(index: Int)
    fun dismissPurchase()
    fun getSubProducts(): LiveData<List<ProductSubProductViewState>>
}
