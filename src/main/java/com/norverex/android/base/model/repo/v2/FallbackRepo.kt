package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import kotlinx.coroutines.flow.Flow

/**
 * This class provides a fallback repo source when fetching data using an [ETagKey]
 *
 * Provide a primary repo source and then any number of fallbacks.
 *
 * [Key] - a class that identifies the data being requested.
 * [Data] - a class that contains the data being fetched.
 */
class FallbackRepo<Key : Any, Data : Any>(
    vararg repoSources: ETagFetcher<Key, Data>
) : ETagSource<Key, Data> {

    /**
     * Needs at least one source, because stream and fetch both call first(); an empty vararg
     * throws IllegalArgumentException here.
     */
    val sources: List<ETagStore<Key, Data>> = run {
        require(repoSources.isNotEmpty())
        mutableListOf<ETagStore<Key, Data>>().also { list ->
            var nextRepo: ETagRepoSourceWrapperImpl<Key, Data>? = null
            // Built back to front so each wrapper receives its already-built successor. For
            // sources A, B, C: C wraps null, B wraps C, A wraps B.
            for (i in repoSources.size - 1 downTo 0) {
                nextRepo = ETagRepoSourceWrapperImpl(repoSources[i], nextRepo)
                // Inserting at index 0 keeps the list in vararg order, so [A, B, C] puts the
                // primary first.
                list.add(0, nextRepo)
            }
        }
    }.toList()

    /**
     * Retrieves data from the primary source in the repos and if that is unavailable
     * or results in an error then the fallbacks will be used
     *
     * @param key what data to load
     * @param eTag used to identify what version of data should be returned.
     * If the provided etag matches then the data has not been updated.
     */
    override fun stream(
        key: Key,
        eTag: ETag
    ): Flow<ETagFetcher.ETagFetchResult<Key, Data>> = sources.first().stream(key, eTag)

    /**
     * Indicate that the repos should attempt to refresh their content
     */
    override suspend fun fetch() {
        // Only the head wrapper is cleared here.
        sources.first().fetch()
    }
}
