/*
 * Lets ETagRepoImpl start a fetch and stream keyed fetch results for a key and ETag.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import kotlinx.coroutines.flow.Flow

interface ETagSource<Key, Data> {
    suspend fun fetch()
    fun stream(key: Key, eTag: ETag): Flow<ETagFetcher.ETagFetchResult<Key, Data>>

}
