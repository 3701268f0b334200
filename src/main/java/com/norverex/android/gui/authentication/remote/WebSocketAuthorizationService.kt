/*
 * Turns a callback-based socket request into a suspend call. authorize builds an Apple access-code
 * request and records its callback in the shared pendingRequests list. It then sends the request
 * with an acknowledgement that wraps that callback. When the server answers, the callback removes
 * itself from the list and resumes the coroutine with the token.
 */
package com.norverex.android.gui.authentication.remote

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.IdTokenAck
import com.norverex.android.base.connection.request.RequestSecurityAppleAccessCode as SecurityAppleAccessCodeRequest
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class WebSocketAuthorizationService(private val webSocketConnector: SocketConnection) : AuthorizationRemoteService {
    override suspend fun authorize(clientId: String, authorizationCode: String) =
        suspendCoroutine<String> { continuation ->
            val callback = AuthorizationResponseCallback(continuation)
            val request = SecurityAppleAccessCodeRequest(clientId, authorizationCode)
            // Registering before send means a response that comes back right away still finds its
            // callback in the list.
            pendingRequests.add(callback)
            webSocketConnector.send(request, IdTokenAck(request, callback))
        }

    class AuthorizationResponseCallback(
        private val continuation: Continuation<String>
    ) : ResponseCallback<String, SecurityAppleAccessCodeRequest> {
        override fun onResponse(response: ServerResponse<String>, request: SecurityAppleAccessCodeRequest) {
            pendingRequests.remove(this)
            // A failed response or a null payload resumes with an empty string instead of
            // throwing, so callers must check for it. If onResponse is never called, the coroutine
            // stays suspended and the callback stays in the list.
            if (response.isSuccess && response.data != null) {
                continuation.resume(response.data.toString())
            } else {
                continuation.resume("")
            }
        }
    }
}
