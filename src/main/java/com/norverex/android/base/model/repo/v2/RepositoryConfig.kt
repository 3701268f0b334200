/*
 * Holds the store, scope provider and IO dispatcher that repository wiring needs. createRepo
 * passes its sources through the store and wraps the result in an ETagRepoImpl. createCollator
 * binds an existing repo to the shared scope provider and dispatcher.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineDispatcher

class RepositoryConfig(
    private val repoSourceSeriesFactory: PreferenceStore,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * The spread keeps the sources in their argument order.
     */
    fun <Key : Any, Data : Any> createRepo(vararg sources: ETagFetcher<Key, Data>): ETagRepo<Key, Data> =
        ETagRepoImpl(repoSourceSeriesFactory.create(*sources))

    fun <Key : Any, Data : Any> createCollator(repo: ETagRepo<Key, Data>): ETagRepoCollator<Key, Data> =
        ETagRepoCollatorImpl(
            repo,
            scopeProvider,
            ioDispatcher
        )
}
