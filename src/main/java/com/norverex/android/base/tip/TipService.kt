package com.norverex.android.base.tip

import callback.ResponseCallback
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.model.tip.TipDetailItem
import com.norverex.android.base.model.tip.TipInfo
import kotlinx.coroutines.flow.StateFlow
import java.time.Instant

/**
 * Service handling generating and sending tips.
 */
interface TipService {


    /**
     * Gets a list of tip items.
     * @param itemCount maximum amount of items we want to receive.
     */
    suspend fun getTippingCharms(itemCount: Int = 4): List<Charm>

    /**
     * Registers a [TipCallback].
     * @param tipCallback [TipCallback] to be registered.
     * @param groupId id of the group.
     */
    fun registerTipCallback(tipCallback: TipCallback, groupId: Long)

    /**
     * Set [TipAddParams] and a [ResponseCallback].
     * @param tipAddParams [TipAddParams] that should be processed.
     * @param responseCallback Callback that will be invoked once execution finishes.
     */
    fun addTipAsync(
        tipAddParams: TipAddParams,
        responseCallback: ResponseCallback<*, *>
    )

    /**
     * Gets a tip info flow that updates on change.
     */
    fun observeTips(): StateFlow<Map<Long, Instant>>

    /**
     * Gets a list of tips based on group id and the tip context.
     * @param groupId id of the group.
     * @param tipContext tip context.
     */
    fun getTipsForContext(groupId: Long, tipContext: TipContextMessage): List<Tip>

    /**
     * Fetches latest [TipInfo].
     */
    suspend fun fetchTipInfo()

    /**
     * Unregisters a [TipCallback].
     * @param tipCallback [TipCallback] to be unregistered.
     */
    fun unregisterTipCallback(tipCallback: TipCallback)

    /**
     * Gets a tip history.
     * @param groupId id of the group.
     * @param tipContextId id of the tip context.
     * @param offset how many elements to skip from the beginning.
     * @param limit how many elements to include
     */
    suspend fun getTipHistory(
        groupId: Long,
        tipContextId: Long,
        offset: Int,
        limit: Int
    ): List<TipDetailItem>

    /**
     * Callback that is used to provide [TipInfo] responses.
     */
    interface TipCallback {
        /**
         * Fires when [TipInfo] is received.
         * @param tipInfo [TipInfo]
         */
        fun onTipInfoReceived(tipInfo: TipInfo)

        /**
         * Fires when [TipContext] is updated.
         * @param groupId id of the group.
         * @param tipContext updated [TipContext]
         */
        fun onTipContextUpdated(groupId: Long, tipContext: TipContext)
    }

}
