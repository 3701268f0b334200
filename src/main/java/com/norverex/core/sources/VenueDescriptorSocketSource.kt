/*
 * Sends a stage-list request for one language over the socket client and reports the resulting
 * descriptor collection to a LoadState callback. Each request's response callback stays in a list
 * from send until its response arrives or the send throws. The response handler turns an
 * unsuccessful, null or empty response into onFailure.
 */
package com.norverex.core.sources

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.ModelArrayAck
import com.norverex.android.base.connection.request.RequestStageList
import com.norverex.android.base.model.VenueDescriptor
import com.norverex.common.Logger
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import venue.LoadState
import org.json.JSONException

class VenueDescriptorSocketSource(private val webSocket: SocketClient) : LoadState {

    private val tag = VenueDescriptorSocketSource::class.java.simpleName

    override fun fetchVenueDescriptors(languageId: Int, callbacks: LoadState.Callback) {
        val request = RequestStageList(languageId)
        val responseCallback = SocketResponseCallback(callbacks, this)
        // Added before sending and removed again in the catch block if send throws a
        // JSONException, so a failed send leaves no entry behind.
        pendingCallbacks.add(responseCallback)
        val ack = ModelArrayAck(request, responseCallback)

        try {
            webSocket.send(request, ack)
        } catch (e: JSONException) {
            Logger.error(
                tag,
                "Failed to retrieve VenueDescriptors data from the web socket connection",
                e
            )
            callbacks.onFailure()
            pendingCallbacks.remove(responseCallback)
        }
    }

    // Keeps response callbacks referenced until their response arrives
    private val pendingCallbacks = ArrayList<SocketResponseCallback>()

    private class SocketResponseCallback(
        private val callbacks: LoadState.Callback,
        private val source: VenueDescriptorSocketSource) :
        ResponseCallback<Collection<VenueDescriptor>, RequestStageList> {

        override fun onResponse(response: ServerResponse<Collection<VenueDescriptor>>, request: RequestStageList) {
            val venue = response.data
            // An empty collection counts as failure, so onSuccess only ever receives at least one
            // descriptor.
            if (!response.isSuccess || venue == null || venue.isEmpty()) {
                callbacks.onFailure()
            } else {
                callbacks.onSuccess(venue)
            }
            // Removed only after the LoadState callback has run, which ends this request's entry
            // in the pending list.
            source.pendingCallbacks.remove(this)
        }
    }

}
