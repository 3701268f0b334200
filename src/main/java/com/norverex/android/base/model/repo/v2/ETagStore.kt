/*
 * Same two-call shape as ETagSource: a suspending fetch plus a per-key result stream.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import kotlinx.coroutines.flow.Flow

interface ETagStore<Key, Data> {
    suspend fun fetch()

    fun stream(key: Key, eTag: ETag): Flow<ETagFetcher.ETagFetchResult<Key, Data>>
}
