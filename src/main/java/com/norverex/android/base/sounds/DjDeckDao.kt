/*
 * Room queries for per-user deck rows: a Flow that re-emits the list sorted by position whenever
 * the table changes, a bulk upsert, and a blocking row count.
 */
package com.norverex.android.base.sounds

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DjDeckDao {

    /**
     * order is backtick-quoted because it is an SQL keyword.
     */
    @Query("SELECT * FROM DjDeckEntity WHERE userId = :userId ORDER BY `order`")
    fun observeDjDecks(userId: Long): Flow<List<DjDeckEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDjDecks(entities: List<DjDeckEntity>)

    @Query("SELECT COUNT(*) FROM DjDeckEntity WHERE userId = :userId")
    fun countDjDecks(userId: Long): Int
}
