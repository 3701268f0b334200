/*
 * Shares one state flow per key among callers and fills it from repo.observe, collected in
 * scopeProvider.scope with upstream work moved to ioDispatcher. getItemFlow creates or reuses the
 * key's flow, then starts a collection whose results pass through shouldUpdate before being
 * emitted.
 */
package com.norverex.android.base.model.repo.v2

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.util.CoroutineScopeProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Keeps one state flow per key and feeds it with the results of [ETagRepo.observe],
 * dropping results that would move the state back from a later one.
 */
class ETagRepoCollatorImpl<Key : Any, Data : Any>(
    override val repo: ETagRepo<Key, Data>,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
) : ETagRepoCollator<Key, Data> {

    /**
     * Initial capacity 8, load factor 0.9, concurrency level 1; nothing here removes an entry, so
     * a key's flow stays cached for this object's lifetime.
     */
    private val cache = ConcurrentHashMap<Key, StateFlow<ETagRepo.Result<Key, Data>>>(8, 0.9f, 1)

    /**
     * Each call, whether or not the key is cached, launches another collection of repo.observe
     * with the given eTag into the same flow.
     */
    override fun getItemFlow(key: Key, eTag: ETag): StateFlow<ETagRepo.Result<Key, Data>> =
        cache.computeIfAbsent(key) {
            // Collectors see Init(key) until the repository emits.
            MutableStateFlow<ETagRepo.Result<Key, Data>>(ETagRepo.Result.Init(key))
        }.also { canvas ->
            repo.observe(key, eTag)
                .onEach {
                    // Example: if the current value is Success, a later Stale is dropped, while an
                    // Error replaces it.
                    if (shouldUpdate(it, canvas)) {
                        (canvas as MutableStateFlow<ETagRepo.Result<Key, Data>>).emit(it)
                    }
                }
                .flowOn(ioDispatcher)
                .launchIn(scopeProvider.scope)
        }

    private fun shouldUpdate(result: ETagRepo.Result<Key, Data>, sharedFlow: StateFlow<ETagRepo.Result<Key, Data>>): Boolean =
        when (result) {
            is ETagRepo.Result.Init -> sharedFlow.replayCache.isEmpty()
            is ETagRepo.Result.Loading -> sharedFlow.replayCache.lastOrNull() is ETagRepo.Result.Init
            // Stale data must not replace a terminal result.
            is ETagRepo.Result.Stale -> sharedFlow.replayCache.lastOrNull()?.isTerminal != true
            is ETagRepo.Result.Success,
            is ETagRepo.Result.Error,
            is ETagRepo.Result.NotFound -> true
        }
}
