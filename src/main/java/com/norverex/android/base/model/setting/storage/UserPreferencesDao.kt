/*
 * Room data access for per-user preference rows. observe streams every row for one user and emits
 * again when the table changes. The upserts insert or replace rows by userId and prefKey, and
 * delete removes one key for one user.
 */
package com.norverex.android.base.model.setting.storage

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface UserPreferencesDao {

    @Query("SELECT * FROM user_preferences WHERE userId = :userId")
    fun observe(userId: Long): Flow<List<UserPreferenceEntity>>

    @Upsert
    suspend fun upsertEntities(userPreferences: List<UserPreferenceEntity>)

    /**
     * Delegates to the list overload, so a single write goes through the same transactional path.
     */
    suspend fun upsert(userId: Long, preferenceKey: String, preferenceValue: String) {
        upsert(userId, listOf(preferenceKey to preferenceValue))
    }

    /**
     * The transaction makes the batch one atomic write; for example, two pairs become two entities
     * sharing the same userId.
     */
    @Transaction
    suspend fun upsert(userId: Long, preferences: List<Pair<String, String>>) {
        upsertEntities(preferences.map { (key, value) ->
            UserPreferenceEntity(
                userId = userId,
                prefKey = key,
                value = value
            )
        })
    }

    @Query("DELETE FROM user_preferences WHERE userId = :userId AND prefKey = :key")
    suspend fun delete(userId: Long, key: String)
}
