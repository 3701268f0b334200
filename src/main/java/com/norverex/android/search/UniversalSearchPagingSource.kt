/*
 * Pages server search results for one term into contact and group identifiers. Each load bridges
 * the callback-based SearchRepository.search into a suspend call, asking for appendCount results
 * from an offset. prependList is added only to the first page. Server errors and exceptions both
 * end paging with an empty page instead of an error result.
 */
package com.norverex.android.search

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norverex.android.base.connection.ack.ResourceType
import com.norverex.android.base.connection.ack.SearchResult
import com.norverex.android.base.connection.request.RelatedGroupsKind
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.common.Logger
import com.norverex.android.base.connection.request.RequestSearch
import com.norverex.core.repositories.SearchRepository
import callback.ResponseCallback
import gateway.SearchGateway
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UniversalSearchPagingSource(
    private val searchRepository: SearchRepository,
    private val searchTerm: String,
    private val searchType: List<RelatedGroupsKind> = RelatedGroupsKind.values().toList(),
    private val prependList: List<ContactableIdentifier> = listOf()
) : PagingSource<Int, ContactableIdentifier>() {

    /**
     * Maps the anchor to a key through its nearest page, using prevKey + 1 or else nextKey - 1;
     * prevKey is always null here, so a page loaded at 20 with nextKey 40 gives 39.
     */
    override fun getRefreshKey(state: PagingState<Int, ContactableIdentifier>): Int? =
        state.anchorPosition?.let { anchorPosition ->
            val page = state.closestPageToPosition(anchorPosition)
            page?.prevKey?.plus(1)
                ?: page?.nextKey?.minus(1)
        }

    /**
     * Resumes the waiting load exactly once. onError resumes with an empty list, so a server
     * failure looks like an end of results; a null result collection also becomes an empty list.
     */
    private class SearchResultsCallback(
        private val continuation: Continuation<List<SearchResult>>
    ) : SearchGateway.SearchListener {

        override fun onSuccess(
            requestListener: ResponseCallback<Collection<SearchResult>, RequestSearch>,
            searchResults: Collection<SearchResult>?
        ) {
            continuation.resume(searchResults.orEmpty().toList())
        }

        override fun onError(
            requestListener: ResponseCallback<Collection<SearchResult>, RequestSearch>,
            httpResponseCode: Int,
            subCode: Int?
        ) {
            continuation.resume(emptyList())
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ContactableIdentifier> =
        try {
            val start: Int = params.key ?: 0

            val contacts = suspendCoroutine<List<SearchResult>> { continuation ->
                searchRepository.search(
                    searchType,
                    searchTerm,
                    appendCount,
                    start,
                    SearchResultsCallback(continuation)
                )
            }.map { ContactableIdentifier(it.id, it.type == ResourceType.GROUP) }
            // The next key is derived from the server page size, excluding any prepended entries
            val data = if (start == 0) prependList + contacts else contacts
            LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = if (contacts.size < appendCount) null else start + contacts.size
            )
        } catch (ex: Exception) {
            Logger.error("UniversalSearchPagingSource", "error loading search results", ex)
            LoadResult.Page(
                data = listOf(),
                prevKey = null,
                nextKey = null
            )
        }
    companion object {
        const val appendCount = 20
    }
}
