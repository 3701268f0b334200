package com.norverex.android.base.model.newsfeed

import app.newsfeed.FeedType
import app.newsfeed.NewsFeedPush
import app.newsfeed.ServerNotification
import com.norverex.android.base.model.newsfeed.network.ServerNotificationSdo
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity
import kotlinx.coroutines.flow.Flow

interface NewsFeedRepository {
    enum class SyncState {
        Init,
        Updating,
        Error,
        Success
    }

    fun storeItems(type: FeedType, ids: List<Long>)

    fun setLastFetchTime(time: Long)
    fun setNextFetchTime(time: Long)

    fun cacheNotification(notification: ServerNotificationSdo, etag: String?, feedType: FeedType): ServerNotificationEntity?
    fun clearCache()

    fun fetchFeed(type: FeedType)

    fun setSyncCallback(callback: (List<NewsFeedPush>) -> Unit)

    fun observeStatus(): Flow<Int>
    /**
     * Covers all feed types in one list, newest first; observeFeed gives the sync state of a single type.
     */
    fun observeState(): Flow<List<ServerNotification>>
    fun observeFeed(type: FeedType): Flow<SyncState>
    /** The unseen popup to show first (oldest, then lowest priority), or null when none is waiting. */
    fun observeErrors(): Flow<ServerNotification?>

    fun observeItems(): Flow<Int>
    fun observeCounts(): Flow<Int>

    /**
     * Suspending, so callers need a coroutine; fetchFeed is the non-suspending call for a single
     * feed type.
     */
    suspend fun refresh()

    fun addListener(listener: FeedListener)
    fun removeListener(listener: FeedListener)
}
