/*
 * Batches tip summary requests per group and context type, sends them over the socket connection
 * and reports each returned entry to a TipSummaryCallback. enqueueContext queues an id and calls
 * setScheduled, so SchedulingScope runs sendRequests. Each run sends at most 50 ids per group and
 * type, then calls setScheduled again, so a long queue drains over several runs. flushContexts
 * drops a group's queued ids and reports each one as cancelled. Every access to pendingByGroup
 * happens under lock.
 */
package com.norverex.android.base.tip

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.TipSummaryEntry
import com.norverex.android.base.connection.ack.TipSummaryMapAck
import com.norverex.android.base.connection.request.RequestTipSummary
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.model.tip.TipSummaryInfo
import com.norverex.android.base.util.SchedulingScope
import com.norverex.connection.SocketConnection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class TipRequestSender(
    private val webSocketConnector: SocketConnection,
    private val callback: TipSummaryCallback,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ResponseCallback<Map<Long, TipSummaryEntry>, RequestTipSummary> {

    private val lock = Any()
    private val batcher = SchedulingScope(coroutineDispatcher, ::sendRequests)
    private val pendingByGroup =
        mutableMapOf<Long, MutableMap<TipContext.TipContextType, MutableList<Long>>>()

    private fun sendRequests(): Unit = synchronized(lock) {
        // When no list holds ids, the run sends nothing and does not call setScheduled again,
        // which ends the chain of runs.
        if (pendingByGroup.values.any { byType -> byType.values.any { it.isNotEmpty() } }) {
            pendingByGroup.entries.forEach { (groupId, byType) ->
                byType.entries.forEach { (contextType, ids) ->
                    val batch = ids.take(50)
                    // enqueueContext keeps ids unique, so this removes exactly the batch. For
                    // example, 120 queued ids go out as 50, 50 and 20 over three runs.
                    ids.removeAll(batch)
                    if (batch.isNotEmpty()) {
                        val request = RequestTipSummary(groupId, contextType, batch)
                        // The ack receives the request and this sender as its ResponseCallback, so
                        // onResponse can read groupId and contextType from the request.
                        val ack = TipSummaryMapAck(request, this)
                        webSocketConnector.send(request, ack)
                    }
                }
            }
            batcher.setScheduled()
        }
    }

    fun enqueueContext(groupId: Long, tipContext: TipContextMessage) {
        synchronized(lock) {
            val byType = pendingByGroup.getOrPut(groupId) { mutableMapOf() }
            val ids = byType.getOrPut(tipContext.type) { mutableListOf() }
            // Removing before adding keeps each id once and moves a re-enqueued id to the end,
            // behind ids queued earlier.
            ids.remove(tipContext.id)
            ids.add(tipContext.id)
        }
        // Called after the lock is released. sendRequests takes the same lock when it runs.
        batcher.setScheduled()
    }

    fun flushContexts(groupId: Long) {
        synchronized(lock) {
            // An unknown group returns without callbacks. Emptied lists stay in the map, and the
            // cancel callbacks run while the lock is held.
            val byType = pendingByGroup[groupId] ?: return
            byType.forEach { (contextType, ids) ->
                val purr = ids.toList()
                ids.clear()
                purr.forEach { contextId ->
                    val ctx = TipContext.of(contextType, contextId)
                    callback.onTipSummaryCancelled(groupId, ctx)
                }
            }
        }
    }

    override fun onResponse(response: ServerResponse<Map<Long, TipSummaryEntry>>, request: RequestTipSummary) {
        // A null data map reports nothing. An entry counts as received only with a success code
        // and a non-null summary. A success code without a summary is reported as failed, with
        // that code.
        response.data?.forEach { (contextId, entry) ->
            val responseCode = entry.code
            val tipSummary = entry.getTipSummary()
            val tipContext = TipContext.of(request.contextType, contextId)
            if (ServerResponse.StatusCodes.isSuccess(responseCode) && tipSummary != null) {
                callback.onTipSummaryReceived(request.groupId, tipContext, tipSummary)
            } else {
                callback.onTipSummaryFailed(request.groupId, tipContext, responseCode)
            }
        }
    }

    interface TipSummaryCallback {
        fun onTipSummaryCancelled(groupId: Long, tipContext: TipContext)
        fun onTipSummaryFailed(groupId: Long, tipContext: TipContext, responseCode: Int)
        fun onTipSummaryReceived(groupId: Long, tipContext: TipContext, summaryInfo: TipSummaryInfo)
    }
}
