/*
 * Base socket acknowledgement that turns a raw server reply into a typed ServerResponse and hands
 * it to a listener at most once. onEvent parses the arguments, and buildResponse reads the code
 * and headers, passes the headers to onHeadersParsed, then calls parseBody when a body exists.
 * Malformed replies become negative-code responses instead of exceptions, and an optional handler
 * sees each parsed response first.
 */
package com.norverex.android.base.connection.ack

import callback.ResponseCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParseException
import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.util.getCacheMaxAge
import com.norverex.android.base.util.getEtag
import com.norverex.common.Logger
import com.norverex.connection.EmptyArgs
import com.norverex.connection.SocketListener
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

abstract class ResponseAck<T, R : JsonRequest?>(
    val request: R,
    listener: ResponseCallback<T, R>?,
) : SocketListener() {
    /**
     * The listener is held weakly, so one that has been garbage collected simply receives nothing.
     */
    private val listenerRef = WeakReference(listener)
    /**
     * Flips to true on the first delivery; compareAndSet ensures delivery happens at most once
     * even if events race.
     */
    private val notified = AtomicReference(false)
    /**
     * Starts as the empty ETag value and is replaced by headers.getEtag() whenever a reply carries
     * headers.
     */
    protected var eTag: String = ETag.getEmpty().value
        private set
    protected var serverRevision: Int? = null
        private set
    private var responseHandler: ((ServerResponse<*>) -> Unit)? = null

    override fun onEvent(vararg args: Any?) {
        notifyListener(parseResult(*args))
    }

    /**
     * Argument shapes map to codes. The EMPTY_ARGS sentinel or a null first element gives -100,
     * and no arguments gives -101. A non-object first element or a failed requireInstance gives
     * -103, and JSON or Gson parse errors give -102.
     */
    private fun parseResult(vararg args: Any?): ServerResponse<*> {
        val response = when {
            args === EmptyArgs.EMPTY_ARGS ->
                ServerResponse<Unit>(-100, null)

            args.isEmpty() ->
                ServerResponse<Unit>(-101, null)

            // The request's text form is recorded to Crashlytics, and the reply is then treated
            // like the empty sentinel.
            args[0] == null -> {
                FirebaseCrashlytics.getInstance()
                    .recordException(RuntimeException("$request returned array with null item"))
                ServerResponse<Unit>(-100, null)
            }

            else -> {
                try {
                    val responseParsed = buildResponse(args[0] as JSONObject)
                    responseParsed
                } catch (e: ClassCastException) {
                    Logger.error(AckTags.tag, "handleResults() Error: " + args[0], e)
                    ServerResponse<Unit>(-103, null, e.message)
                } catch (e: JSONException) {
                    Logger.error(AckTags.tag, "handleResults() Error: " + args[0], e)
                    ServerResponse<Unit>(-102, null, e.message)
                } catch (e: JsonParseException) {
                    Logger.error(AckTags.tag, "handleResults() Error: " + args[0], e)
                    ServerResponse<Unit>(-102, null, e.message)
                }
            }
        }
        // The handler runs on every parse, including ones whose listener delivery is later
        // suppressed as a duplicate.
        responseHandler?.invoke(response)
        return response
    }

    private fun notifyListener(response: ServerResponse<*>) {
        // A second reply is not delivered; it is logged with its codes and recorded as an
        // IllegalStateException.
        if (notified.compareAndSet(false, true)){
            listenerRef.get()?.onResponse(response as ServerResponse<T>, request)
        } else {
            FirebaseCrashlytics.getInstance().log("notifyResponse 2nd time: code:${response.code} subcode:${response.subCode}")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Stopped Ack of '${request?.name}' from running second time"))
        }
    }

    fun setResponseHandler(onResponseHandled: (ServerResponse<*>) -> Unit) {
        responseHandler = onResponseHandled
    }

    @Throws(JSONException::class)
    protected abstract fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): T?

    protected open fun onHeadersParsed(headers: JSONObject?) {}

    /**
     * Throws ClassCastException so that parseResult maps a wrong body type to -103.
     */
    protected fun requireInstance(value: Any, klass: Class<*>) {
        if (!klass.isInstance(value)) {
            throw ClassCastException(
                String.format(
                    "Expecting %s, found: %s",
                    klass.simpleName,
                    value.javaClass.name,
                )
            )
        }
    }

    private fun buildResponse(jsonResponse: JSONObject): ServerResponse<*> {
        val code = jsonResponse.getInt("code")
        var subCode: Int? = null
        var message: String? = null
        var body: Any?
        val headers = jsonResponse.optJSONObject("headers")
        if (headers != null) {
            if (headers.has("subCode")) {
                subCode = headers.getInt("subCode")
            }
            message = headers.optString("message")
            eTag = headers.getEtag()
            serverRevision = headers.getCacheMaxAge()
        }
        // This is called even when headers are absent, with null, and before parseBody, so
        // subclasses can use header values while parsing.
        onHeadersParsed(headers)

        // A missing body and a JSON null body are both treated as no body.
        body = if (jsonResponse.isNull("body")) {
            null
        } else {
            jsonResponse["body"]
        }

        // Without a body, subclass parsing is skipped and the data is null whatever the status
        // code.
        val data: T? = if (body != null) parseBody(code, subCode, message, body) else null
        return ServerResponse(code, subCode, message, headers, data)
    }
}
