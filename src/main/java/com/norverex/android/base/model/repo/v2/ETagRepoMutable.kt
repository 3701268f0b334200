package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import java.time.Instant

interface ETagRepoMutable<Key : Any, Data : Any> : ETagFetcher<Key, Data> {
    /**
     * Saves data with its eTag and the instant it stays valid until.
     */
    suspend fun store(key: Key, eTag: ETag, validUntil: Instant?, data: Data)

    suspend fun get(key: Key): ETagFetcher.ETagData<Data>?

    /** Nothing calls it; the stores (Room's) have no single-row delete. */
    suspend fun evict(key: Key): Unit = throw UnsupportedOperationException()
}
