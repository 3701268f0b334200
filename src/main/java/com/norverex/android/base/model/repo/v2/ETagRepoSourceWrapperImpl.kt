/*
 * Serves keyed data as a Flow of fetch results from a chain of sources, each node wrapping one
 * ETagFetcher and pointing to an optional next node. A lookup asks this node's source first. Valid
 * data or a not-modified answer ends the lookup, while stale or missing data passes it on to the
 * next node along with the stale entry's ETag. Successful downstream results are written back into
 * this source, and a downstream not-modified answer is completed with the stale data held here.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.normalizeETag
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagData
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagData.ETagNotModifiedData
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagFetchResult
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagFetchResult.ErrorResult
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagFetchResult.NotFoundResult
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagFetchResult.NotModifiedResult
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagFetchResult.StaleResult
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagFetchResult.SuccessResult
import com.norverex.common.Callbacks
import com.norverex.common.Logger
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Logging tag used when a write is refused by a read-only source.
 */
private val tag = ETagRepoSourceWrapperImpl::class.java.simpleName

/**
 * nextSource is the fallback asked when this source has stale or no data; null marks the end of
 * the chain.
 */
internal class ETagRepoSourceWrapperImpl<Key : Any, Data : Any>(val source: ETagFetcher<Key, Data>, val nextSource: ETagRepoSourceWrapperImpl<Key, Data>? = null) : ETagStore<Key, Data> {

    override suspend fun fetch() {
        // Recursing first means the deepest source in the chain is cleared before the ones above
        // it.
        nextSource?.fetch()
        source.clear()
    }

    /**
     * An empty prevSourceETag means the first source gets no validator from an earlier source.
     */
    override fun stream(key: Key, eTag: ETag) = retrieve(key, eTag, ETag.getEmpty())

    /**
     * eTag is the caller's expected ETag, and prevSourceETag is the validator a DataSource
     * receives. A RepoSourceException becomes an ErrorResult; any other exception propagates to
     * the collector.
     */
    internal suspend fun getResultFromSource(key: Key, eTag: ETag, prevSourceETag: ETag): ETagFetchResult<Key, Data> {
        return try {
            // An ETagNotModifiedData answer carries no payload, so it maps to a NotModifiedResult
            // without data.
            when (val getSource = fetchFromSource(source, key, prevSourceETag)) {
                is ETagNotModifiedData ->
                    getSource.toCachedResult(key)
                null ->
                    key.toNotFoundResult()
                else ->
                    when {
                        // With no ETag from the caller, freshness depends only on validUntil.
                        eTag.isEmpty() ->
                            if (getSource.isValid()) {
                                // Data found, and the cache says it's valid, so return it as such.
                                getSource.toValidResult(key)
                            } else {
                                // Data found, but the cache says it's not quite there, move forward.
                                getSource.toStaleResult(key)
                            }
                        else ->
                            when (source) {
                                is ETagRepoMutable ->
                                    // If we got a valid result from the Repo, use it
                                    when {
                                        // For example, if the caller gives "abc" and the store
                                        // holds "abc" with a future validUntil, the result is
                                        // success; if the store holds "xyz", the data is stale and
                                        // the next source is asked.
                                        getSource.isValid() && getSource.eTag == eTag -> // if etag not equal where did the data come from?
                                            getSource.toValidResult(key)
                                        else ->
                                            getSource.toStaleResult(key)
                                    }
                                else ->
                                    // If we got a result from the network, use it
                                    getSource.toValidResult(key)
                            }
                    }
            }
        } catch (t: RepoSourceException) {
            t.toErrorResult(key)
        }
    }

    /**
     * A null validUntil counts as expired, so such entries are always treated as stale.
     */
    fun ETagData<Data>.isValid(): Boolean {
        return validUntil?.isAfter(Instant.now()) ?: false
    }

    /**
     * A mutable repo is read by key alone; any other fetcher is treated as a DataSource and is
     * given the raw ETag value as its validator.
     */
    private suspend fun fetchFromSource(src: ETagFetcher<Key, Data>, key: Key, etag: ETag) = when(src) {
        is ETagRepoMutable ->
            src.get(key)
        else ->
            (src as DataSource).load(key, etag.value)
    }

    /**
     * The flow is cold, so each collection repeats the lookup. A stale result is emitted first and
     * then followed by whatever the next sources produce.
     */
    fun retrieve(key: Key, eTag: ETag, prevSourceETag: ETag): Flow<ETagFetchResult<Key, Data>> = flow {
        when (val result = getResultFromSource(key, eTag, prevSourceETag) ) {
            is SuccessResult -> {
                emit(result)
                // Got it!
            }
            is StaleResult -> {
                emit(result)
                // Look elsewhere for new data.
                emitAll(retrieveFromNextSource(key, eTag, result))
            }
            is NotModifiedResult -> emit(result) // Using the cached result will save bandwidth, so don't check next source.
            is NotFoundResult -> {
                // Data not found in current source, look elsewhere
                emitAll(retrieveFromNextSource(key, eTag, null))
            }
            is ErrorResult -> {
                emit(result)
            }
        }
    }

    internal suspend fun retrieveFromNextSource(key: Key, eTag: ETag, stale: StaleResult<Key, Data>?): Flow<ETagFetchResult<Key, Data>> = flow {
        if (nextSource != null) {
            // The stale entry's ETag is passed on so the next source can answer not-modified
            // instead of sending the full data again.
            nextSource.retrieve(key, eTag, normalizeETag(stale?.eTag)).collect { nextResult ->
                when (nextResult) {
                    is SuccessResult -> {
                        // The fresh data is stored in this source before it is emitted, so later
                        // lookups can find it here.
                        writeResult(source, nextResult)
                        emit(nextResult)
                    }
                    is NotModifiedResult -> {
                        // A not-modified answer has no data, so it can only be completed from
                        // stale data held by this node.
                        if (stale != null) {
                            writeToSource(source, key, nextResult.eTag, nextResult.validUntil, stale.data)
                            emit(nextResult.toResultWithData(key, stale.data))
                        } else {
                            // Without stale data there is nothing to return, so the mismatch is
                            // reported globally and emitted as an error.
                            val ex = RepoSourceException(message = "Key($key) not found, nextSource provides NotModified. (source: ${source::class.java.simpleName}; eTag: $eTag)")
                            Callbacks.throwableHandler.invoke(ex)
                            emit(ex.toErrorResult(key))
                        }
                    }
                    is StaleResult, is NotFoundResult, is ErrorResult -> emit(nextResult)
                }
            }
        } else if (stale != null) {
            // There are no more sources, so the stale data cannot be refreshed.
            emit(ErrorResult(key, message = "We have stale data, but exhausted all sources"))
        } else {
            // There are no more sources, it will never come.
            emit(key.toNotFoundResult())
        }
    }

    private suspend fun writeResult(src: ETagFetcher<Key, Data>, result: SuccessResult<Key, Data>) {
        writeToSource(src, result.key, result.eTag, result.validUntil, result.data)
    }

    private suspend fun writeToSource(src: ETagFetcher<Key, Data>, key: Key, eTag: ETag, validUntil: Instant?, data: Data) {
        when(src) {
            is ETagRepoMutable ->
                src.store(key, eTag, validUntil, data)
            is DataSource ->
                UnsupportedOperationException("Set not supported").also {
                    // A read-only DataSource cannot store data. The exception is logged and
                    // reported but not thrown, so the flow goes on emitting.
                    Logger.error(tag, "Cannot set in ETagRepoValidatorSource",  it)
                    Callbacks.throwableHandler(RepoSourceException(message = "Cannot set (key=${key})", cause = it))
                }
        }
    }

    /**
     * Copies the exception's code, subCode and message into the error result.
     */
    private fun RepoSourceException.toErrorResult(key: Key) = ErrorResult<Key, Data>(key, code, subCode, message)

    private fun Key.toNotFoundResult() = NotFoundResult<Key, Data>(this)

    private fun ETagData<Data>.toCachedResult(key: Key) = NotModifiedResult<Key, Data>(key, eTag = eTag, validUntil = validUntil)

    private fun ETagData<Data>.toStaleResult(key: Key) = StaleResult(key, eTag = eTag, validUntil = validUntil, data = data)

    private fun ETagData<Data>.toValidResult(key: Key) = SuccessResult(key, eTag = eTag, validUntil = validUntil, data = data)

    /**
     * Keeps the downstream ETag and validUntil but attaches the locally held data.
     */
    private fun NotModifiedResult<Key, Data>.toResultWithData(key: Key, data: Data) = SuccessResult(key, eTag = eTag, validUntil = validUntil, data = data)
}
