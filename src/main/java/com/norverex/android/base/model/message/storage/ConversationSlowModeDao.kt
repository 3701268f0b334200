/*
 * Room data access for the conversation_slow_mode table, where rows are matched by id and is_group
 * together. The observe method returns a Flow that emits again when the table changes, and emits
 * null when no row matches.
 */
package com.norverex.android.base.model.message.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ConversationSlowModeDao {

    /**
     * REPLACE overwrites any row that has the same primary key id, whatever its isGroup value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ConversationSlowModeEntity)

    @Query("UPDATE conversation_slow_mode SET message_count = message_count + 1 WHERE id = :id AND is_group = :isGroup")
    fun update(id: Long, isGroup: Boolean)

    @Query("DELETE FROM conversation_slow_mode")
    fun clearAll()

    @Query("SELECT * FROM conversation_slow_mode WHERE id = :id AND is_group = :isGroup")
    fun observe(id: Long, isGroup: Boolean): Flow<ConversationSlowModeEntity?>
}
