/*
 * Fetches one product profile over a socket connection and turns the server reply into ETag-aware
 * data for a repository. load merges concurrent requests for the same Product into one shared flow
 * kept in inFlight, which requestProfileFlow feeds by sending one request and waiting for its
 * single response callback. The callback maps success, not-modified, not-found and error replies
 * to a Result, which load unwraps, throwing on failure. Each shared flow removes itself from
 * inFlight on completion, so a later call for that key sends a new request.
 */
package com.norverex.android.base.model.store.network

import com.norverex.android.base.connection.ETagResponse
import com.norverex.android.base.connection.eTagOrEmpty
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.SingleResponseAck
import com.norverex.android.base.connection.request.RequestStoreProductProfile
import com.norverex.android.base.model.repo.v2.DataSource
import com.norverex.android.base.model.repo.v2.ETagFetcher
import com.norverex.android.base.model.repo.v2.RepoSourceException
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductProfile
import com.norverex.connection.SocketConnection
import com.norverex.common.Logger
import com.norverex.core.util.expiryFromMaxAge
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn

private val TAG = ProductProfileNetworkSource::class.java.simpleName

class ProductProfileNetworkSource(
    private val webSocketConnector: SocketConnection,
    ioDispatcher: CoroutineDispatcher
) : DataSource<Product, ProductProfile> {
    /**
     * The scope has its own Job, so shared request flows run here rather than in the coroutine of
     * whichever caller started them.
     */
    private val scope = CoroutineScope(Job() + ioDispatcher)

    // Multiple requests for the same key share one in-flight flow
    private val inFlight = ConcurrentHashMap<Product, SharedFlow<Result<ETagFetcher.ETagData<ProductProfile>?>>>(8, 0.9f, 1)
    /**
     * Holds each response callback from the moment its request is sent until its flow closes;
     * awaitClose removes it.
     */
    private val pendingCallbacks = Collections.newSetFromMap<ProductProfileResponseCallback>(ConcurrentHashMap())

    override suspend fun load(key: Product, eTag: String?)
    : ETagFetcher.ETagData<ProductProfile>? {
        Logger.debug(TAG, "Request Product Profile: $key")
        // Only the first caller for a key builds the flow, so while a request is in flight, later
        // callers' eTag values are not used. With WhileSubscribed and replay 1, the request starts
        // on the first subscriber and first() takes its single emitted Result.
        return inFlight.computeIfAbsent(key) {
            requestProfileFlow(key, eTag)
                .onCompletion { t ->
                    Logger.debug(TAG, "complete: $t;; key=$key")
                    // Removing the entry on completion, or on failure or cancellation, stops a
                    // finished flow from being reused for later loads.
                    inFlight.remove(key)
                }
                .shareIn(scope = scope, started = SharingStarted.WhileSubscribed(), replay = 1)
        }.first().getOrThrow()
    }

    fun requestProfileFlow(key: Product, eTag: String?): Flow<Result<ETagFetcher.ETagData<ProductProfile>?>> =
        callbackFlow {
            Logger.debug(
                TAG,
                "Request Product Profile: ProductId=${key.id}, Language=${key.language}"
            )

            val request = RequestStoreProductProfile(key.id, eTag.eTagOrEmpty(), key.language.id)

            // The callback emits exactly one Result and then closes the channel, which ends the
            // flow and triggers onCompletion in load.
            val responseCallback = ProductProfileResponseCallback(key) { response ->
                trySend(response)
                close()
            }
            pendingCallbacks.add(responseCallback)
            webSocketConnector.send(request, SingleResponseAck(request, responseCallback))
            // Suspends until close() or cancellation, then drops the callback from
            // pendingCallbacks.
            awaitClose {
                pendingCallbacks.remove(responseCallback)
            }
        }

    override suspend fun clear() {
    }

    inner class ProductProfileResponseCallback(
        private val key: Product,
        private val onResult: (result: Result<ETagFetcher.ETagData<ProductProfile>?>) -> Unit
    ) : callback.ResponseCallback<ETagResponse<ProductProfileSdo>, RequestStoreProductProfile> {

        override fun onResponse(
            response: ServerResponse<ETagResponse<ProductProfileSdo>>,
            request: RequestStoreProductProfile
        ) {
            val productProfileSdo = response.data?.data
            // A success status alone is not enough: the payload must also be non-null, otherwise
            // the reply falls through to the error case at the end.
            if (response.isSuccess && productProfileSdo != null) {
                try {
                    // validUntil is derived from the reply's maxAge, with 24 * 60 * 60 (86400)
                    // passed to expiryFromMaxAge.
                    onResult.invoke(Result.success(ETagFetcher.createData(
                        eTag = response.data.eTag,
                        validUntil = response.data.maxAge.expiryFromMaxAge(24 * 60 * 60),
                        data = productProfileSdo.toProductProfile(key)
                    )))
                } catch (e: IllegalArgumentException) {
                    // A conversion failure reported as IllegalArgumentException becomes a failed
                    // Result that names the key.
                    onResult.invoke(
                        Result.failure(RepoSourceException("key=$key", cause = e))
                    )
                }
                return
            }

            // The not-modified case needs response.data to carry the eTag and maxAge.
            if (response.isNotModified && response.data != null) {
                onResult(
                    Result.success(
                        ETagFetcher.ETagData.ETagNotModifiedData(
                            eTag = response.data.eTag,
                            validUntil = response.data.maxAge.expiryFromMaxAge(24 * 60 * 60)
                        )
                    )
                )
                return
            }

            // Not found is a success with null, so load returns null instead of throwing.
            if (response.isNotFound) {
                onResult.invoke(Result.success(null))
                return
            }

            // Every other reply becomes a failure carrying the server's code, subCode and message.
            onResult.invoke(
                Result.failure(
                    RepoSourceException(
                        message = "Error occurred requesting key(${request.productId}); " +
                                "message=${response.message}; response.data=${response.data}",
                        code = response.code,
                        subCode = response.subCode
                    )
                )
            )
        }
    }
}
