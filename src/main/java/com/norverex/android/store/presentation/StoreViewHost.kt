/*
 * Contract for a store screen host. Confirmation state comes as a Flow that may emit null, while
 * purchase results and sub-product signals come as LiveData event wrappers.
 */
package com.norverex.android.store.presentation

import androidx.lifecycle.LiveData
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow

interface StoreViewHost {
    fun getStateFlow(): Flow<PurchaseConfirmationViewState?>
    val purchaseResult : LiveData<UnitEvent>
    fun selectProduct(index: Int)
    fun dismissPurchase()
    fun getSubProducts(): LiveData<SingleEvent<Int>>
}
