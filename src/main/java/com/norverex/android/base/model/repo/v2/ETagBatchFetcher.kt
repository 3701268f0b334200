package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.request.batch.BatchRequest
import com.norverex.android.base.connection.request.batch.BatchRequestFactory
import com.norverex.android.base.connection.request.batch.BatchRequestSender
import com.norverex.android.base.connection.request.batch.BatchRequestSender.BatchResult
import com.norverex.android.base.connection.request.batch.BatchRequestSenderFactory
import com.norverex.android.base.util.SchedulingScope
import com.norverex.common.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Handles requesting data for an [ETagKey] and providing the response.
 *
 * Requests are grouped using a FetcherKey and then fed into the BatchRequestSender for a given FetcherKey.
 *
 * The active flows are stored using the requested key, which is then used to map the response to the
 * originating flow.
 *
 */
internal abstract class ETagBatchFetcher<Key : Any, FetcherKey : Any, Request : BatchRequest<ETagKey<Key>>, Data : Any, Value : Any>(
    private val batchFetcherFactory: BatchRequestSenderFactory,
    coroutineContext: CoroutineContext,
    cleanupIntervalMillis: Long = 60_000,
) : BatchRequestSender.BatchCallback<Request, ETagKey<Key>, Data> {

    /**
     * The fetchers to be associated to each FetcherKey.
     */
    private val fetchers = ConcurrentHashMap<FetcherKey, BatchRequestSender<Request, ETagKey<Key>, Data>>(8, 0.9f, 1)

    /**
     * The active flows that have been handed out.
     *
     * The Result will be provided to the handed out flow to signal that a response has been
     * received.
     *
     * The flow will remain active for as long as the flow is being handed out. Once all external
     * channels have been closed then the flow will be removed from the flows map.
     */
    private val flows = ConcurrentHashMap<Key, MutableStateFlow<BatchResult<Request, ETagKey<Key>, Data>>>(8, 0.9f, 1)

    /**
     * Periodically trigger a cleanup of resources.
     */
    private val cleaner = SchedulingScope(
        SupervisorJob() + coroutineContext,
        ::cleanup,
        cleanupIntervalMillis
    )

    /**
     * Cleanup the entries that no longer have an active listener.
     */
    private fun cleanup() {
        if (flows.isNotEmpty()) {
            val iterator = flows.entries.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Drops flows with no collectors once they hold a result.
                if (item.value.subscriptionCount.value == 0 && item.value.value !is BatchResult.LoadingResult) {
                    // ConcurrentHashMap iterators are weakly consistent, so removing here does not
                    // throw on concurrent updates.
                    iterator.remove()
                }
            }
            // Reschedules only while entries remain. Once the map is empty, the next request
            // schedules cleanup again.
            cleaner.setScheduled()
        }
    }

    /**
     * Retrieve the request sender to be used for the provided FetcherKey.
     *
     * If no entry exists then one is created using the fetchers factory method.
     */
    private fun getFetcher(key: Key) = toFetcherKey(key).let { fetcherKey ->
        fetchers.computeIfAbsent(fetcherKey) {
            // computeIfAbsent gives one sender per FetcherKey, and this instance is its callback.
            batchFetcherFactory.createSender(
                createBatchFetcher(fetcherKey),
                this
            )
        }
    }

    /**
     * Responses should be received via this method of the callback.
     */
    override fun onResult(result: BatchResult<Request, ETagKey<Key>, Data>) {
        // Matched on Key alone, not the eTag. A result whose key has been cleaned up is dropped; one that comes back
        // while request() is still putting its flow in (its enqueue runs inside computeIfAbsent) waits for it.
        flows.computeIfPresent(result.key.key) { _, flow -> flow.apply { value = result } }
    }

    protected abstract fun toFetcherKey(key: Key): FetcherKey

    protected abstract fun createBatchFetcher(fetcherKey: FetcherKey): BatchRequestFactory<Request, ETagKey<Key>, Data>

    /**
     * Retrieve the response data for the provided key.
     *
     * If there is already a response being sought for this key then the request
     * will be added to those flows.
     *
     * The flow will end once we have received a response for the given key.
     */
    suspend fun request(
        key: Key,
        eTag: ETag,
    ): ETagFetcher.ETagData<Value>? = flows.computeIfAbsent(key) {
        // One flow per Key, so concurrent callers share a single enqueue. The eTag of later
        // callers is ignored while the entry exists, and a kept entry that already holds a result
        // answers at once until cleanup removes it.
        val eTagKey = ETagKey(key = key, eTag = eTag)
        // Starts as LoadingResult so that first { } suspends until onResult stores a different
        // value.
        MutableStateFlow<BatchResult<Request, ETagKey<Key>, Data>>(BatchResult.LoadingResult(eTagKey))
            .also {
                // Runs inside computeIfAbsent, so it enqueues once per new entry.
                getFetcher(key).enqueue(eTagKey)
                cleaner.setScheduled()
            }
    }.first { it !is BatchResult.LoadingResult }.let { result ->
        when {
            // Checked in order: data present wins, then isRetryable, then isStale.
            result is BatchResult.SuccessResult && result.data.data != null -> ETagFetcher.createData(
                eTag = result.data.eTag,
                validUntil = result.data.validUntil,
                data = result.data.data.transformData()
            )
            result is BatchResult.SuccessResult && result.data.isRetryable -> ETagFetcher.ETagData.ETagNotModifiedData<Value>(
                eTag = result.data.eTag,
                validUntil = result.data.validUntil
            )
            // A stale response without data yields null rather than an error.
            result is BatchResult.SuccessResult && result.data.isStale -> null
            result is BatchResult.ErrorResult -> throw RepoSourceException(
                message = run {
                    "Error occurred requesting key(${result.key}); message=${result.response.message}"
                },
                code = result.response.code,
                subCode = result.response.subCode,
            )
            result is BatchResult.CanceledResult -> throw RepoSourceException(
                message = "Request canceled: key(${result.key})"
            )
            else -> {
                // Reached for a SuccessResult that matches none of the flags above, or for any
                // other result type.
                Logger.debug(
                    TAG,
                    "key=(${result.key}, code=${result.response?.code}, data=${result.data}"
                )
                throw RepoSourceException(
                    message = "Unknown error when requesting key(${result.key})"
                )
            }
        }
    }

    protected abstract fun Data.transformData(): Value
}

private val TAG = ETagBatchFetcher::class.java.simpleName
