/*
 * Fetches report reasons and submits reports over the socket connection as suspending calls. Both
 * methods build a request, keep the callback in pendingCallbacks until it fires, send it wrapped
 * in an ack, and resume with the result. Neither throws on a server failure: reasons fall back to
 * null and report submission falls back to false.
 */
package com.norverex.android.base.reporting

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GenericBooleanAck
import com.norverex.android.base.connection.ack.ReasonMapAck
import com.norverex.android.base.connection.request.RequestReportAdd
import com.norverex.android.base.connection.request.RequestReportReasonList
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ReportRepository(private val webSocketConnector: SocketConnection) {

    /**
     * Holds each callback from just before its send until its onResponse removes it.
     */
    private val pendingCallbacks = mutableListOf<Any>()

    suspend fun getReportReasons(type: String?): Map<Int, String>? {
        return suspendCoroutine { continuation ->
            val request = RequestReportReasonList(type, LanguageRegistry.getDefaultLanguage().id)
            val callback = object : ResponseCallback<Map<Int, String>, RequestReportReasonList> {
                override fun onResponse(
                    response: ServerResponse<Map<Int, String>>,
                    request: RequestReportReasonList
                ) {
                    pendingCallbacks.remove(this)
                    // Both success and non-null data are needed to return the map. Any other case
                    // resumes with null, so callers must handle null instead of an exception.
                    if (response.isSuccess && response.data != null) {
                        continuation.resume(response.data)
                    } else {
                        continuation.resume(null)
                    }
                }
            }

            pendingCallbacks.add(callback)
            webSocketConnector.send(request, ReasonMapAck(request, callback))
        }
    }

    suspend fun addReport(id: Long, type: String?, additionalInfo: String?, reasonId: Int): Boolean {
        return suspendCoroutine { continuation ->
            val request = RequestReportAdd(type, id, additionalInfo, reasonId)
            val callback = object : ResponseCallback<Boolean, RequestReportAdd> {
                override fun onResponse(response: ServerResponse<Boolean>, request: RequestReportAdd) {
                    pendingCallbacks.remove(this)
                    // Only data decides the result: null data gives false whatever isSuccess says,
                    // and a non-null value is returned as it is.
                    continuation.resume(response.data ?: false)
                }
            }
            pendingCallbacks.add(callback)
            webSocketConnector.send(request, GenericBooleanAck(request, callback))
        }
    }

}
