package com.norverex.android.gui.dialog

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.tipping.TipDetailDisplayItem
import com.norverex.android.gui.tipping.TippingListener
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.flow.Flow

interface TipDetailViewModel : TippingListener {

    /**
     * Details about specific tips
     */
    data class TopTipItem(
        val charmId: Int,
        val charmImageUrl: String,
        val quantity: Int,
        val credits: Long,
        val productId: Int
    )

    val pagingData: Flow<PagingData<TipDetailDisplayItem>>

    /**
     * list of top tips in this context
     */
    val topTips: LiveData<List<TopTipItem>>

    val errorEvents: LiveData<String>

    val stateEvents: LiveData<Boolean>

    /**
     * Emits a product id. The dialog ignores -1 apart from logging it.
     */
    val productClickEvents: LiveData<SingleEvent<Int>>

    val profileClickEvents: LiveData<SingleEvent<ContactableIdentifier>>

    /**
     * This is the param object to be passed in order to start the viewmodel up
     */
    data class StartParams(
        val groupId: Long,

        val contextId: Long
    )

    /**
     * Called once from onViewCreated, and only with ids other than -1, because the dialog throws
     * before calling it otherwise.
     */
    fun setStartParams(startParams: StartParams)
}
