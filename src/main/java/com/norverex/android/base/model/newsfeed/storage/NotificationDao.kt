/*
 * Manages per-user state rows in server_notification_states (read and popup flags, ETags, expiry)
 * and deletes the notification rows they point to. A state row is keyed by notification, user and
 * a global flag. Queries either match one scope exactly, with isGlobal and userId both equal, or
 * match any global row plus the user's own rows. Queries that join to server_notifications skip
 * state rows whose notification row is absent.
 */
package com.norverex.android.base.model.newsfeed.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {

    // --- Notifications
    /**
     * Updates the expiry time for all rows with the given [userId].
     *
     * @param userId The user whose data gets its expiration date set.
     * @param expiresAt The time at which the data will no longer be valid.
     */
    @Query(
        "UPDATE server_notification_states " +
                "SET expiresAt = :expiresAt " +
                "WHERE userId = :userId"
    )
    /**
     * Not a suspend function, so the update runs synchronously on the calling thread; it matches
     * global and non-global rows alike.
     */
    fun updateExpiry(userId: Long, expiresAt: Long)

    @Query(
        """
        SELECT s.* FROM server_notification_states AS s
        JOIN server_notifications AS n ON n.id = s.notificationId
        WHERE s.userId = :userId
        ORDER BY n.createdAt DESC
        """
    )
    /**
     * Matches on userId only, so global rows stored under another user id are left out; newest
     * notification first.
     */
    fun observeStatesForUser(userId: Long): Flow<List<ServerNotificationStateEntity>>

    @Query(
        """
        SELECT s.* FROM server_notification_states AS s
        JOIN server_notifications AS n ON n.id = s.notificationId
        WHERE s.isGlobal OR s.userId = :userId
        """
    )
    fun observeStates(userId: Long): Flow<List<ServerNotificationStateEntity>>

    @Query(
        "SELECT * FROM server_notification_states"
    )
    /**
     * No join, so state rows are returned even when their notification row is missing.
     */
    fun observeAllStates(): Flow<List<ServerNotificationStateEntity>>

    @Query(
        """
        DELETE FROM server_notifications WHERE id IN (
            SELECT notificationId FROM server_notification_states
            WHERE notificationId IN (:notificationId) AND (isGlobal OR userId = :userId)
            )
        """
    )
    suspend fun deleteNotifications(userId: Long, notificationId: LongArray)

    /**
     * Filters on the userId column of server_notifications, not on state rows.
     */
    @Query("DELETE FROM server_notifications WHERE userId = :userId")
    suspend fun deleteForUser(userId: Long)

    @Query("DELETE FROM server_notification_states WHERE userId = :userId AND isGlobal = :isGlobal")
    suspend fun deleteByScope(userId: Long, isGlobal: Boolean)

    /**
     * Replaces the row with the same notificationId, userId and isGlobal triple.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertState(state: ServerNotificationStateEntity)

    /**
     * Updates the ETag of the state with the given [userId] and [notificationId].
     */
    @Query(
        "UPDATE server_notification_states " +
                "SET eTag = :eTag " +
                "WHERE userId = :userId AND notificationId = :notificationId"
    )
    /**
     * isGlobal is not filtered, so both the global and the personal row for this pair get the new
     * ETag.
     */
    suspend fun updateETag(userId: Long, notificationId: Long, eTag: String)

    @Query(
        """
        UPDATE server_notification_states
        SET read = 1
        WHERE (isGlobal OR userId = :userId) AND notificationId = :notificationId
        """
    )
    /**
     * Also marks every global row for this notification, whatever userId it carries.
     */
    suspend fun markRead(userId: Long, notificationId: Long)

    @Query(
        """
        UPDATE server_notification_states
        SET read = 1
        WHERE isGlobal = :isGlobal AND userId = :userId
        """
    )
    suspend fun markAllRead(userId: Long, isGlobal: Boolean)

    @Query(
        """
        UPDATE server_notification_states
        SET popupShown = 1
        WHERE (isGlobal OR userId = :userId) AND notificationId = :notificationId
        """
    )
    suspend fun markPopupShown(userId: Long, notificationId: Long)

    @Query(
        """
        SELECT s.* FROM server_notification_states AS s
        JOIN server_notifications AS n ON n.id = s.notificationId
        WHERE s.isGlobal = :isGlobal AND s.userId = :userId
        ORDER BY s.userId ASC, s.isGlobal ASC, n.createdAt DESC
        """
    )
    /**
     * userId and isGlobal are fixed by the WHERE clause, so the result is in effect ordered by
     * notification creation time, newest first.
     */
    fun observeByScope(userId: Long, isGlobal: Boolean): Flow<List<ServerNotificationStateEntity>>

    @Query(
        """
        SELECT s.* FROM server_notification_states AS s
        JOIN server_notifications AS n ON n.id = s.notificationId
        WHERE s.isGlobal = :isGlobal AND s.userId = :userId AND s.read = 0
        ORDER BY s.userId ASC, s.isGlobal ASC, n.createdAt DESC
        """
    )
    fun observeUnreadByScope(userId: Long, isGlobal: Boolean): Flow<List<ServerNotificationStateEntity>>
}
