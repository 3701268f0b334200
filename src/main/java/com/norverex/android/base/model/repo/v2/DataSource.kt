/*
 * Extends ETagFetcher with a suspending load that takes a key and an optional ETag and returns
 * ETag-wrapped data or null.
 */
package com.norverex.android.base.model.repo.v2

internal interface DataSource<Key, Data> : ETagFetcher<Key, Data> {
    suspend fun load(key: Key, eTag: String?): ETagFetcher.ETagData<Data>?
}
