package callback

import com.norverex.android.base.connection.ServerResponse

/**
 * The answer to one request sent over the socket: the parsed response and the request it answers.
 * The acks (ResponseAck and its subclasses) call it once per request.
 */
fun interface ResponseCallback<T, R> {
    fun onResponse(response: ServerResponse<T>, request: R)
}
