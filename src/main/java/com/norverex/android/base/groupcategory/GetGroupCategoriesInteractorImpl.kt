/*
 * Turns a callback-based socket request for group categories into a suspending call. Each call
 * builds a list request and adds a callback to the shared pending list. It then sends the request
 * with an acknowledgement that wraps that callback, and suspends until the callback resumes it
 * with a Result.
 */
package com.norverex.android.base.groupcategory

import callback.ResponseCallback
import com.norverex.android.base.connection.ack.GroupCategoryAck
import com.norverex.android.base.connection.request.GroupCategoryListRequest
import com.norverex.android.base.groupcategory.network.GroupCategorySdo
import com.norverex.connection.SocketClient
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GetGroupCategoriesInteractorImpl(
    private val websocket: SocketClient,
) : GetGroupCategoriesInteractor {
    // Holds in-flight callbacks until the socket responds.
    private val pendingCallbacks:
        MutableList<ResponseCallback<List<GroupCategorySdo>, GroupCategoryListRequest>> =
        mutableListOf()

    override suspend fun makeRequest(languageId: Int): kotlin.Result<List<GroupCategorySdo>> {
        return suspendCoroutine { continuation ->
            val request = GroupCategoryListRequest(languageId)
            // Declared before it is assigned so the lambda can refer to itself when it removes its
            // own entry from the pending list.
            lateinit var responseCallback:
                ResponseCallback<List<GroupCategorySdo>, GroupCategoryListRequest>
            responseCallback = ResponseCallback { response, _ ->
                pendingCallbacks.remove(responseCallback)

                @Suppress("UNCHECKED_CAST")
                val categories = response.data as List<GroupCategorySdo>?
                if (response.isSuccess && !categories.isNullOrEmpty()) {
                    continuation.resume(kotlin.Result.success(categories))
                } else {
                    // The message records the success flag, the response code and the list size,
                    // which reads null when no data came back.
                    continuation.resume(
                        kotlin.Result.failure(
                            IOException(
                                "Response success: ${response.isSuccess} " +
                                    "Response code: ${response.code} " +
                                    "Response data: ${categories?.size}",
                            ),
                        ),
                    )
                }
            }
            // Added before sending, so even a fast response finds and removes its own entry.
            pendingCallbacks.add(responseCallback)
            websocket.send(
                request,
                GroupCategoryAck(request, responseCallback),
            )
        }
    }
}
