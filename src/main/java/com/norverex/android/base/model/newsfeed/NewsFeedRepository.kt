package com.norverex.android.base.model.newsfeed

import app.newsfeed.FeedType
import app.newsfeed.NewsFeedPush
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

    fun storeItems(type: FeedType, notifications: List<ServerNotificationEntity>)

    fun setLastFetchTime(time: Long)
    fun setNextFetchTime(time: Long)

    fun cacheNotification(notification: ServerNotificationSdo, etag: String?, feedType: FeedType): ServerNotificationEntity?
    fun clearCache()

    fun fetchFeed(type: FeedType)

    fun setSyncCallback(callback: (List<NewsFeedPush>) -> Unit)

    fun observeStatus(): Flow<SyncState>
    /**
     * Covers all feed types in one list of pairs; observeFeed gives the entities of a single type.
     */
    fun observeState(): Flow<List<Pair<FeedType, List<ServerNotificationEntity>>>>
    fun observeFeed(type: FeedType): Flow<List<ServerNotificationEntity>>
    fun observeErrors(): Flow<Throwable>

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
