/*
 * Declares the contract for a chat's gifting ticker: a caller supplies Params, observes the
 * exposed streams, and forwards clicks, profile opens and dismissals, each keyed by a credit
 * purchase id or subscriber id; the interface itself fixes no call order.
 */
package com.norverex.android.chat.v2.presentation

import android.os.Parcelable

import com.norverex.android.base.model.gifting.GiftingCategory
import com.norverex.android.util.interactor.Interactor

import kotlinx.coroutines.flow.g_2
import kotlinx.coroutines.flow.q0_2
import kotlinx.parcelize.Parcelize

interface ChatGiftingTickerConductor :
    Interactor,
    com.norverex.android.util.Conductor {

    fun setParams(params: Params)
    val tickerEvents: g_2<*>
    val tickerItemsState: q0_2<*>
    val tickerItems: q0_2<*>

    fun onTickerItemClick(creditPurchaseId: Int)

    fun openProfile(subscriberId: Long)

    fun dismissTicker()
    fun dismissTickerItem(creditPurchaseId: Int)
    val giftingTickerState: g_2<*>

    @Parcelize
    data class TickerItemViewState(
        val creditPurchaseId: Int,
        val isGiftedByMe: Boolean,
        val senderName: String,
        val basketPrice: Int,
        private val totalRecipients: Int,
        val tier: GiftingTier,
        val iReceivedGift: Boolean
    ) : Parcelable

    sealed interface TickerIntent {
        data class OpenProfile(val subscriberId: Long) : TickerIntent
        data class OpenTickerGiftExpandedView(private val creditPurchaseId: Int) : TickerIntent
        data class OpenSendGift(
            val categoryList: List<GiftingCategory>,
            val giftingMode: gifting.GiftingMode
        ) : TickerIntent
    }

    data class Params(
        val id: Long,
        val isGroup: Boolean
    )
}
