/*
 * Serves page and page-list requests over a socket connection by turning each callback-based
 * request into a suspending call. Each call first checks a sample lookup keyed by the same
 * identifier and returns that entry without sending anything when one is found. Otherwise it
 * registers a callback in a shared synchronized list, sends the request inside an ack that holds
 * the callback, and resumes the caller when the callback fires.
 */
package com.norverex.android.base.pages

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.CodeEvent
import com.norverex.android.base.connection.ack.PageAck
import com.norverex.android.base.connection.ack.PageEvent
import com.norverex.android.base.connection.ack.PageListAck
import com.norverex.android.base.connection.ack.ValidUntilResult
import com.norverex.android.base.connection.request.TopicPageLayoutRequest
import com.norverex.android.base.connection.request.TopicPageRecipeListRequest
import com.norverex.android.base.pages.PageRemoteSource.PageRecipeType
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.pages.sample.PageSample
import com.norverex.android.base.pages.sample.RecipeListSample
import com.norverex.android.base.util.LanguageCampaign
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import java.util.Collections
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class PageRemoteSourceImpl(private val webSocketConnector: SocketConnection) : PageRemoteSource {
    /**
     * Callbacks still awaiting a response; synchronized so concurrent adds and removes keep the
     * list consistent.
     */
    private val pendingRequests: MutableList<ResponseCallback<*, *>> =
        Collections.synchronizedList(mutableListOf<ResponseCallback<*, *>>())

    override suspend fun fetchPageList(
        recipeType: PageRecipeType,
        offset: Int,
        maxResults: Int,
        recipeId: Long,
        languageId: Int
    ): List<PageListEntry> = suspendCoroutine { continuation ->
        val cached = RecipeListSample.Lookup.fromCache(recipeId)
        if (cached != null) {
            continuation.resume(cached)
            return@suspendCoroutine
        }

        val callback = object : ResponseCallback<List<PageListEntry>, TopicPageRecipeListRequest> {
            override fun onResponse(
                response: ServerResponse<List<PageListEntry>>,
                request: TopicPageRecipeListRequest
            ) {
                // Removed first, whatever the outcome, so the list keeps only callbacks still
                // waiting.
                pendingRequests.remove(this)
                when {
                    // A failed response ends the call with a GroupEventException carrying the
                    // response; a success with null data yields an empty list rather than an
                    // error.
                    !response.isSuccess -> continuation.resumeWithException(
                        GroupEventException(
                            message = "Failed to get ${recipeType.text}s list for recipeId: $recipeId and language $languageId",
                            response = response
                        )
                    )

                    else -> {
                        continuation.resume(response.data ?: emptyList())
                    }
                }
            }
        }
        val request = TopicPageRecipeListRequest(
            recipeType = recipeType,
            offset = offset,
            maxResults = maxResults,
            recipeId = recipeId,
            languageId = languageId
        )
        // Registered before sending so the callback is already listed if the response arrives at
        // once.
        pendingRequests.add(callback)
        webSocketConnector.send(request, PageListAck(request, callback))
    }

    override suspend fun fetchPage(
        pageIdentifier: LanguageCampaign,
        previouslyKnownETag: String?
    ): ValidUntilResult = suspendCoroutine { continuation ->
        val cached = PageSample.Lookup.fromCache(pageIdentifier)
        if (cached != null) {
            // The cached sample is wrapped as a PageEvent so the caller gets the same result type
            // as a network reply.
            continuation.resume(PageEvent(cached))
            return@suspendCoroutine
        }
        val callback = object : ResponseCallback<ValidUntilResult, TopicPageLayoutRequest> {
            override fun onResponse(response: ServerResponse<ValidUntilResult>, request: TopicPageLayoutRequest) {
                pendingRequests.remove(this)
                val data = response.data
                // This path never throws: missing data becomes a CodeEvent holding the response
                // code, so callers must check which ValidUntilResult they received.
                if (data != null) {
                    continuation.resume(data)
                } else {
                    continuation.resume(CodeEvent(response.code))
                }
            }

        }

        // Arguments are positional: page name, language id, campaign, then the ETag, which may be
        // null.
        val request = TopicPageLayoutRequest(
            pageIdentifier.name,
            pageIdentifier.languageId,
            pageIdentifier.campaign,
            previouslyKnownETag
        )
        pendingRequests.add(callback)
        webSocketConnector.send(request, PageAck(request, callback))
    }
}
