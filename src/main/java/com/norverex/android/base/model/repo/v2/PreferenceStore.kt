/*
 * Combines the given ETag fetchers, in argument order, into one FallbackRepo-backed ETagSource.
 */
package com.norverex.android.base.model.repo.v2

class PreferenceStore {

    fun <Key : Any, Data : Any> create(vararg sources: ETagFetcher<Key, Data>): ETagSource<Key, Data> =
        FallbackRepo(
            repoSources = *sources,
        )
}
