package com.norverex.android.base.model.charm.storage

import callback.ResponseCallback
import com.norverex.android.base.connection.ack.JsonObjectAck
import com.norverex.android.base.connection.request.RequestCharmListV2
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.util.SchedulingScope
import com.norverex.android.base.util.optStringIgnoreCase
import com.norverex.android.base.util.validUntilFromCacheControl
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * Batches charm requests and sends them to the server.
 */
internal class CharmRequestBatcher(
    private val webSocketConnector: SocketConnection,
    private val charmDatabase: CharmDatabase,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CharmUpdateListener {

    /**
     * Used to synchronize access to [requestBuffer].
     */
    private val requestLock = Any()

    /**
     * Stores requests until the next time requestSender fires.
     */
    private val requestBuffer = mutableListOf<CharmRequestInfo>()

    /**
     * Runs [sendRequestsFromBuffer] when scheduled, so that multiple [CharmRequestInfo]
     * instances can be batched up into one request and sent to the server.
     */
    private val requestSender = SchedulingScope(
        coroutineDispatcher,
        ::sendRequestsFromBuffer
    )

    /**
     * Listener for requests initiated by [makeBatchedRequest] and sent to the server by [sendRequestsFromBuffer].
     */
    private val responseListener = ResponseCallback<JSONObject, RequestCharmListV2> { response, request ->
        with(CharmStorageLogTag.logTag) {
            Logger.debug(this, "charmRequestListener: request: $request response $response")
            if (response.isSuccess) {
                // Get Etags for caching
                val headers = response.headers
                // One Cache-Control expiry applies to every charm parsed from this response.
                val validUntil: Instant? = headers?.optStringIgnoreCase("Cache-Control")?.validUntilFromCacheControl()
                // Etags come back in the same order as request.ids; on a count mismatch this is
                // null and charms are stored without an etag.
                val etags = headers?.optStringIgnoreCase("etag")?.let { parseEtags(it, request.ids.size) }

                // Parse server response and store the updated charms.
                (response.data as JSONObject?)?.let { charmData ->
                    val charmsToUpdate = mutableListOf<Charm>()
                    // The index lines each id up with its etag, so the order of request.ids must
                    // match the order of the etags that were sent.
                    for ((requestListIndex, charmId) in request.ids.withIndex()) {
                        // The response is keyed by charm id as a string; ids missing from it are
                        // skipped.
                        val charmResponse = charmData.optJSONObject(charmId.toString())
                        charmResponse?.let {
                            // HTTP status code of the single charm
                            when (val charmResponseCode = charmResponse.getInt("code")) {
                                // Not modified: nothing is written and the stored charm is kept.
                                304 -> {
                                    Logger.debug(this, "Charm $charmId not modified")
                                }
                                200 -> {
                                    Logger.debug(this, "Charm $charmId updated")
                                    charmResponse.optJSONObject("body")?.let { charmBody ->
                                        Charm.createFromJson(
                                            charmBody,
                                            request.languageId,
                                            etags?.get(requestListIndex),
                                            validUntil
                                        )?.let {
                                            charmsToUpdate.add(it)
                                        }
                                    }
                                }
                                404 -> {
                                    Logger.fatal(this, "Charm $charmId not found")
                                }
                                else -> {
                                    Logger.fatal(this, "Ignoring Charm $charmId with code $charmResponseCode")
                                }
                            }
                        }
                        if (charmsToUpdate.size > 0) {
                            charmDatabase.charmDao().insertCharms(charmsToUpdate)
                        }
                    }
                }
            }
        }
    }

    /**
     * Can be called from any thread. Calls made before the sender next runs end up in the same
     * batch.
     */
    override fun onCharmReceived(charmId: Int, languageId: Int, hash: String?) {
        Logger.debug(CharmStorageLogTag.logTag, "requestCharm($charmId, $languageId, $hash)")
        synchronized(requestLock) {
            requestBuffer.add(CharmRequestInfo(charmId, hash, languageId))
        }
        // Scheduled outside the lock so callers never wait on a send.
        requestSender.setScheduled()
    }

    /**
     * Splits a comma-separated etag list, one entry per requested id. For example, "a,b,c" for
     * three ids gives three etags. For one id with two parts ("a," splits into "a" and "") only
     * the first part is kept. Any other count mismatch gives null.
     */
    private fun parseEtags(eTags: String, requestedItemCount: Int): List<String>? {
        val result = eTags.split(",")
        return if (result.size != requestedItemCount) {
            if (result.size == 2 && requestedItemCount == 1) {
                listOf(result[0])
            } else {
                null
            }
        } else {
            result
        }
    }

    /**
     * Creates request from [CharmRequestInfo] item in the list. Multiple items are batched together to reduce the
     * number of requests that need to be sent to the server.
     */
    private fun makeBatchedRequest(items: List<CharmRequestInfo>?) {
        // A null or empty list sends nothing.
        if (items?.isNotEmpty() == true) {
            // Use last item's language Id.
            // Multiple languages could be requested at the same time; the others are sent by the call below.
            val languageId = items.last().languageId

            // Filter unique items (i.e. remove items with the same id, keeping the latest) and include those that
            // match the lastLanguageId
            val request = items.asReversed().asSequence()
                .filter { it.languageId == languageId }
                .distinctBy { it.id }
                .toList()
                .let { filteredItems ->
                    Logger.debug(CharmStorageLogTag.logTag, "makeBatchedRequest(for ${filteredItems.size} items)")
                    // Etags are joined in the same order as charmIds, and a null hash becomes ""
                    // so positions stay aligned. For example, hashes x, null, y give "x,,y".
                    RequestCharmListV2(
                        hashes = filteredItems.joinToString(separator = ",") { it.hash ?: "" },
                        ids = filteredItems.map { it.id },
                        languageId = languageId
                    )
                }
            // The reply is handled by responseListener, which stores charms in charmDatabase.
            webSocketConnector.send(request, JsonObjectAck(request, responseListener))
            // Items for other languages go out in their own requests.
            makeBatchedRequest(items.filter { it.languageId != languageId })
        }
    }

    /**
     * Gets all queued up charm requests from [requestBuffer] and sends them to the server.
     */
    private fun sendRequestsFromBuffer(): Unit = with(CharmStorageLogTag.logTag) {
        var shouldRepeat = false
        val requestList = synchronized(requestLock) {
            // More than 50 queued means only 50 are sent now and the rest on a rescheduled run.
            // For example, 120 queued items go out as 50, 50 and then 20.
            shouldRepeat = requestBuffer.size > MAX_CHARM_IDS_PER_REQUEST
            when {
                requestBuffer.size == 0 -> null
                shouldRepeat -> {
                    Logger.debug(this, "requestBuffer contains ${requestBuffer.size} items")
                    requestBuffer.take(MAX_CHARM_IDS_PER_REQUEST).also { requestList ->
                        Logger.debug(this, "sending ${requestList.size} items")
                        // removeAll matches by data class equality, so later duplicates equal to a
                        // taken item are removed as well.
                        requestBuffer.removeAll(requestList)
                        Logger.debug(this, "leaving ${requestBuffer.size} items in requestBuffer")
                    }
                }
                else -> {
                    // Copied before clearing, so the returned list keeps its items.
                    requestBuffer.toList().also {
                        requestBuffer.clear()
                        Logger.debug(this, "cleared requestBuffer ${requestBuffer.size}")
                    }
                }
            }
        }
        // Sent outside the lock so new requests can be queued meanwhile.
        makeBatchedRequest(requestList)
        if (shouldRepeat) {
            requestSender.setScheduled()
        }
    }

    /**
     * Describes a charm request that needs to be sent to the server.
     */
    data class CharmRequestInfo(val id: Int, val hash: String?, val languageId: Int)

    companion object {
        /**
         * Upper bound on buffered items taken per run.
         */
        private const val MAX_CHARM_IDS_PER_REQUEST = 50
    }
}
