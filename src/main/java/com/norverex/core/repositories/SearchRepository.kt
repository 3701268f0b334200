/*
 * Runs a search over the socket and reports results to a SearchListener. search packs the kinds,
 * query, maxResults and offset into a request, wraps a new SearchCallback in an ack, sends it and
 * returns that callback. No list holds callbacks here. The listener tells replies apart by the
 * callback it receives, which is the same object search returned.
 */
package com.norverex.core.repositories

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.SearchResult
import com.norverex.android.base.connection.ack.SearchResultsAck
import com.norverex.android.base.connection.request.RelatedGroupsKind
import com.norverex.android.base.connection.request.RequestSearch
import com.norverex.connection.SocketClient
import callback.ResponseCallback
import gateway.SearchGateway

class SearchRepository(private val webSocket: SocketClient) : SearchGateway {
    private val tag = SearchRepository::class.java.simpleName
    override fun search(
        types: Collection<RelatedGroupsKind>,
        query: String,
        maxResults: Int,
        offset: Int,
        callbacks: SearchGateway.SearchListener
    ): ResponseCallback<Collection<SearchResult>, RequestSearch> {
        val request = RequestSearch(types, query, maxResults, offset)
        val callback = SearchCallback(callbacks)
        val ack = SearchResultsAck(request, callback)
        webSocket.send(request, ack)
        // Returning the callback lets the caller match later onSuccess or onError calls to this
        // query.
        return callback
    }

    class SearchCallback(private val callbacks: SearchGateway.SearchListener) :
        ResponseCallback<Collection<SearchResult>, RequestSearch> {

        override fun onResponse(
            response: ServerResponse<Collection<SearchResult>>,
            request: RequestSearch
        ) {
            if (response.isSuccess && response.data != null) {
                callbacks.onSuccess(this, response.data as Collection<SearchResult>?)
            } else {
                // A failed reply, or one without data, goes to onError with the server's code and
                // sub-code, passing the same callback.
                callbacks.onError(this, response.code, response.subCode)
            }
        }
    }
}
