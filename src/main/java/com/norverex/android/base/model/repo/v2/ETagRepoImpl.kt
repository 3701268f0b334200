/*
 * Adapts an ETagSource into an ETagRepo. refresh just runs the source's fetch, while observe maps
 * the source's per-key stream into repository results. That stream starts with Loading, and once
 * it stalls for too long it ends with a timeout result.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.model.repo.v2.ETagFetcher.ETagFetchResult
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.timeout

class ETagRepoImpl<Key : Any, Data : Any>(
    private val sources: ETagSource<Key, Data>
) : ETagRepo<Key, Data> {

    /**
     * The ETag's validUntil is dropped here. NotModified becomes an error because a repository
     * result needs data to report.
     */
    private fun ETagFetchResult<Key, Data>.toResult(): ETagRepo.Result<Key, Data> {
        return when(this) {
            is ETagFetchResult.SuccessResult -> ETagRepo.Result.Success(key, eTag, data)
            is ETagFetchResult.StaleResult -> ETagRepo.Result.Stale(key, eTag, data)
            is ETagFetchResult.NotModifiedResult -> ETagRepo.Result.Error(key, message = "Invalid State. NoChanged is emitted from sources.")
            is ETagFetchResult.NotFoundResult -> ETagRepo.Result.NotFound(key)
            is ETagFetchResult.ErrorResult -> ETagRepo.Result.Error(key, code, subCode, message)
        }
    }

    override suspend fun refresh() {
        sources.fetch()
    }

    @OptIn(FlowPreview::class)
    override fun observe(
        key: Key,
        eTag: ETag
    ): Flow<ETagRepo.Result<Key, Data>> {
        return sources.stream(key, eTag)
            .map { it.toResult() }
            .onStart {
                // Runs before the source stream is collected, so Loading is always the first item.
                emit(ETagRepo.Result.Loading(key))
            }
            .timeout(ETagValidity)
            .catch {
                // Only a timeout becomes a timeout result that ends the flow, and any other
                // failure reaches the collector unchanged.
                if (it is TimeoutCancellationException) {
                    emit(ETagRepo.timeout(key))
                } else {
                    throw it
                }
            }
    }
}
