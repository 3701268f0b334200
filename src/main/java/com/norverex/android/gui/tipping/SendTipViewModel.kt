/*
 * Declares the tip-sending contract: result codes, a tracker for pending tips, a transaction
 * record and the LiveData outputs. PendingTipTracker collects tips per charm id under a lock,
 * capping the number of distinct ids and each id's quantity, and keeps a running credit total.
 * buildTransaction finalizes the tracker once and snapshots the pending tips into TipAddParams.
 * After that, tryAddTip returns FINALIZED until clear resets the tracker.
 */
package com.norverex.android.gui.tipping

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.tip.TipAddParams
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

interface SendTipViewModel {
    enum class TipResult {
        OK,
        NOT_ENOUGH_CREDITS,
        LIMIT_REACHED,
        FINALIZED
    }

    class PendingTipTracker {
        companion object {
            /**
             * Limits distinct charm ids, not quantities.
             */
            private const val MAX_PENDING_TIPS = 100
        }

        private data class PendingTipData(
            val quantity: Int,
            val unitCredits: Long
        ) {
            /**
             * Returns a new instance that keeps the unit price from the first add.
             */
            fun addQuantity(quantity: Int) = copy(quantity = this.quantity + quantity)
        }

        private val lock = ReentrantLock()
        private val finalized = AtomicBoolean(false)
        private val pendingTips = mutableMapOf<Int, PendingTipData>()
        private val totalCredits = AtomicLong(0)

        fun tryAddTip(id: Int, quantity: Int, unitCredits: Long): TipResult =
            lock.withLock {
                if (finalized.get()) return TipResult.FINALIZED

                // When topping up an id, the merged quantity is checked. For example, 300 pending
                // plus 250 gives 550, which is over 500, so the call returns LIMIT_REACHED and
                // nothing is stored or counted.
                val existing = pendingTips[id]
                val tipData = if (existing != null) {
                    val merged = existing.addQuantity(quantity)
                    if (merged.quantity > 500) return TipResult.LIMIT_REACHED
                    merged
                } else {
                    // A new id is refused once 100 ids are pending, but ids that are already
                    // pending can still be topped up.
                    if (pendingTips.size >= MAX_PENDING_TIPS) {
                        return TipResult.LIMIT_REACHED
                    }
                    PendingTipData(quantity, unitCredits)
                }

                pendingTips[id] = tipData
                // The Int quantity is multiplied by the Long price, so the product is a Long; for
                // example, 3 × 20 adds 60 to the total.
                totalCredits.addAndGet(quantity * unitCredits)
                return TipResult.OK
            }

        /**
         * Resetting finalized makes the tracker accept tips again.
         */
        fun clear() = lock.withLock {
            finalized.set(false)
            pendingTips.clear()
            totalCredits.set(0)
        }

        fun buildTransaction(
            groupId: Long,
            targetSubscriberId: Long,
            tipContext: TipContext
        ): TipAddParams {
            // getAndSet lets only the first call after a reset take the snapshot; later calls get
            // an empty tip list. The map itself is not emptied here, so hasPendingTips stays true.
            val currentPending: List<Tip> = if (!finalized.getAndSet(true)) {
                lock.withLock {
                    pendingTips.toList().map { (id, tip) ->
                        Tip(id, tip.quantity, tip.unitCredits)
                    }
                }
            } else {
                emptyList()
            }

            return TipAddParams(
                ContactableIdentifier(groupId, true),
                targetSubscriberId,
                tipContext,
                currentPending
            )
        }

        /**
         * Read atomically, without taking the lock.
         */
        fun getTotalCredits() = totalCredits.get()

        fun hasPendingTips() = lock.withLock {
            pendingTips.isEmpty().not()
        }
    }

    /**
     * Carries the same id, quantity and unit price that tryAddTip takes.
     */
    data class PendingTransaction(
        val id: Int,
        val quantity: Int,
        val unitCredits: Long
    )

    val tipStartParams: TipStartParams?

    fun start(tipStartParams: TipStartParams)

    val tipSuccess: LiveData<UnitEvent>

    val loading: LiveData<UnitEvent>

    val tipError: LiveData<SingleEvent<String>>

    val optOut: LiveData<UnitEvent>

    fun sendTip(pendingTransaction: PendingTransaction? = null, setDisabledConfirmation: Boolean? = null)

    fun reserveTip(id: Int, quantity: Int, unitCredits: Long)

    val creditsAvailable: LiveData<SingleEvent<PendingTransaction>>

    val pending: LiveData<Boolean>

    val credits: LiveData<Long>

    val tipLimit: LiveData<SingleEvent<Long>>
}
