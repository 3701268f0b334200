/*
 * Declares lookup of a shared, observable result state per key, backed by an exposed repository.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import kotlinx.coroutines.flow.StateFlow

interface ETagRepoCollator<Key : Any, Data : Any> {
    val repo: ETagRepo<Key, Data>

    fun getItemFlow(key: Key, eTag: ETag): StateFlow<ETagRepo.Result<Key, Data>>
}
