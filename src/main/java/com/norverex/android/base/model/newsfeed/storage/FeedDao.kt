/*
 * Reads and deletes rows of server_notifications by joining them to server_notification_states, so
 * a user gets only notifications whose state row is global or belongs to that user. The observe
 * methods return Room Flows that emit again when either joined table changes. The delete methods
 * remove notification rows only and do not touch the state rows.
 */
package com.norverex.android.base.model.newsfeed.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.newsfeed.FeedType
import kotlinx.coroutines.flow.Flow

@Dao
interface FeedDao {

    /**
     * Replaces any existing row with the same id, so re-inserting a notification overwrites its
     * feed and popup columns.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotification(state: ServerNotificationEntity)

    @Query(
        """
        SELECT n.*
        FROM server_notification_states s
        JOIN server_notifications AS n ON s.notificationId = n.id
        WHERE s.isGlobal OR s.userId = :userId
        """
    )
    /**
     * A notification with both a global and a user state row matches twice, so it appears twice in
     * the list.
     */
    fun observeFeeds(userId: Long): Flow<List<ServerNotificationEntity>>

    @Query(
        """
        DELETE FROM server_notifications
        WHERE id IN (
            SELECT notificationId
            FROM server_notification_states
            WHERE notificationId IN (:id) AND (isGlobal OR userId = :userId)
        )
        """
    )
    suspend fun deleteFeeds(userId: Long, id: LongArray)

    @Query(
        """
        DELETE FROM server_notifications
        WHERE feed_feedType = :feedType AND id IN (
            SELECT notificationId
            FROM server_notification_states
            WHERE isGlobal OR userId = :userId
        )
        """
    )
    suspend fun clearFeedsByType(userId: Long, feedType: FeedType)

    @Query(
        """
        SELECT n.*
        FROM server_notification_states s
        JOIN server_notifications AS n ON s.notificationId = n.id
        WHERE (s.isGlobal OR s.userId = :userId) AND n.id IN (:id)
        """
    )
    fun observeFeedsByIds(userId: Long, id: List<Long>): Flow<List<ServerNotificationEntity>>
}
