package com.norverex.android.base.profiles.storage

import androidx.lifecycle.LiveData
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Data repository for loading small amounts of data by id and providing the fetched information
 * via [LiveData]. Every fetched resource is cached as [ResourceLiveData] while it is in use,
 * after which it is only weakly retained so that it can be restored rapidly. Evictions are
 * checked on a scheduled executor every 10 seconds.
 */
public abstract class CachingRepository
    <Data>
/**
 * At least one source is required, or construction throws IllegalArgumentException.
 */
public constructor(repoSources: Array<out SourceBase<Data>>) : LiveDataRepository<Data> {
    /**
     * Cache for used resources.
     */
    private val activeItems: ConcurrentHashMap<Long, ResourceLiveData<Data>> =
            ConcurrentHashMap<Long, ResourceLiveData<Data>>(8,0.9f,1)

    /**
     * Retained cache items.
     */
    private val tempInactiveItems: MutableMap<Long, WeakReference<ResourceLiveData<Data>>> =
            Collections.synchronizedMap<Long, WeakReference<ResourceLiveData<Data>>>(HashMap())

    /**
     * Thread used to maintain cache integrity.
     */
    private val cleanupExecutor: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor()

    /**
     * Thread pool used to load data from the given sources.
     */
    private val loadExecutor: ExecutorService =
            Executors.newCachedThreadPool()

    init {
        // Ensure we have some sources.
        require(repoSources.isNotEmpty())

        // Periodically evict items that are no longer in use.
        cleanupExecutor.scheduleAtFixedRate(
                { evictInactive() },
                10,
                10,
                TimeUnit.SECONDS)
    }

    /**
     * Restore scheduled inactive items that are in use again to the main cache.
     */
    private fun restoreLiveItems() {
        synchronized(tempInactiveItems) {
            val iterator = tempInactiveItems.iterator()

            // Restore scheduled items.
            while (iterator.hasNext()) {
                val next = iterator.next()

                // Retrieve the next reference provided
                // the object is still in memory.
                val next_livedata = next.value.get()

                // A cleared reference falls through and is removed.
                if (next_livedata != null) {
                    // Items that are still unused stay in the temporary store.
                    if (!next_livedata.hasActiveObservers()) continue

                    // Restore the item to the main cache.
                    activeItems[next.key] = next_livedata
                }

                // Drop restored items and dead references from the temporary store.
                iterator.remove()
            }
        }
    }

    /**
     * Move items that are no longer in use from the main cache to the temporary store, where
     * they are only weakly referenced.
     */
    private fun evictInactive() {
        // Restore items that are in use again first.
        restoreLiveItems()

        // Schedule active items for deletion.
        val removedItems = mutableListOf<Long>()
        // ConcurrentHashMap iterators tolerate concurrent getItem inserts, so entries are removed
        // through the iterator while holding the temporary store's lock.
        val iterator = activeItems.iterator()

        while (iterator.hasNext()) {
            val next = iterator.next()

            if (!next.value.hasActiveObservers()) {
                // Track removed items.
                removedItems.add(next.key)

                synchronized(tempInactiveItems) {
                    // Cache dead items on a temporary cache with a weakly held reference to the source.
                    tempInactiveItems[next.key] = WeakReference(next.value)

                    // Remove from active cache.
                    iterator.remove()
                }
            }
        }

        // Runs on the cleanup thread and may pass an empty list.
        onEvicted(removedItems)
    }

    protected open fun onEvicted(removed: List<Long>) {}

    private fun fetchAsync(id: Long, liveData: ResourceLiveData<Data>, forceUpdate: Boolean) {
        loadExecutor.execute { fetch(id, liveData, forceUpdate) }
    }

    // Returns the active item, else the weakly held one moved back to the active cache, else a new
    // LOADING placeholder that is fetched with forceUpdate passed through. A cached item is
    // refetched only when forceUpdate is true.
    override fun getItem(id: Long, forceUpdate: Boolean) : LiveData<StatefulResource<Data>> {
        // Ids of zero or below throw IllegalArgumentException.
        require(id > 0L) { "Illegal profile id: $id" }

        // Set our base resource in case of a cache miss.
        var liveData = ResourceLiveData(
                StatefulResource(
                        ResourceState.LOADING,
                        initialValue() as Data))

        // Ensure that we don't attempt to retrieve a deleted object.
        // It is critical that it is synchronized to keep the underlying
        // cache integrity.
        synchronized(tempInactiveItems) {
            // Check if we were using a deleted source to begin with.
            // `activeItems` should never retain dead references.
            val activeItem: ResourceLiveData<Data>? = tempInactiveItems.remove(id)?.get()

            // If we aren't using a dead reference, try return our active variant. If it exists
            // the call will return that item, otherwise the restored item or `null`.
            activeItems.putIfAbsent(id, activeItem ?: liveData) ?: activeItem
        }?.let { absentOrDead ->
            if (forceUpdate) {
                // Refetch the cached item when an update is forced.
                fetchAsync(id, absentOrDead, true)
            }

            // Reached only when the cache already held the item. When the placeholder was
            // inserted, the elvis fetches it instead.
            liveData = absentOrDead
        } ?: fetchAsync(id, liveData, forceUpdate)

        return liveData
    }

    /**
     * Load initial data.
     */
    protected open fun initialValue(): Data? = null

    /**
     * Fetch the item with the given id into [liveData].
     */
    protected abstract fun fetch(id: Long, liveData: ResourceLiveData<Data>, forceUpdate: Boolean)

    // Combines the active ids with the weakly held ids whose LiveData is still reachable.
    protected fun getAllIds(): List<Long> {
        val activeIds = activeItems.map { it.key }

        val inactiveIds: MutableMap<Long, WeakReference<ResourceLiveData<Data>>> =
                synchronized(tempInactiveItems) {
                    tempInactiveItems.filterTo(mutableMapOf()) { it.value.get() != null }
                }

        return (activeIds + inactiveIds.keys).toList()
    }

    protected fun getLiveData(id: Long): ResourceLiveData<Data>? {
        // Does not move a weakly held item back to the active cache.
        return activeItems[id] ?: tempInactiveItems[id]?.get()
    }

    // Subclasses share this pool, so source writes run on the same threads as fetches.
    protected fun getExecutor(): ExecutorService {
        return loadExecutor
    }

    public companion object
}
