/*
 * Declares a paged name search, with offset and maxResults choosing the page. The listener is
 * passed the same ResponseCallback that search returns, so a caller running several searches can
 * tell which one answered.
 */
package gateway

import callback.ResponseCallback
import com.norverex.android.base.connection.ack.SearchResult
import com.norverex.android.base.connection.request.RelatedGroupsKind
import com.norverex.android.base.connection.request.RequestSearch

/**
 * Searches subscribers and groups by name; the returned callback is the one the listener's calls name.
 */
interface SearchGateway {
    fun search(
        types: Collection<RelatedGroupsKind>,
        query: String,
        maxResults: Int,
        offset: Int,
        callbacks: SearchListener
    ): ResponseCallback<Collection<SearchResult>, RequestSearch>

    interface SearchListener {
        // results is nullable, so a success may arrive without a collection.
        fun onSuccess(callback: ResponseCallback<Collection<SearchResult>, RequestSearch>, results: Collection<SearchResult>?)

        // subCode is nullable and may be absent.
        fun onError(callback: ResponseCallback<Collection<SearchResult>, RequestSearch>, code: Int, subCode: Int?)
    }
}
