/*
 * Stores one slow-mode row per id, with an expiry time. The primary key is id alone, so a user and
 * a group that share an id would overwrite each other.
 */
package com.norverex.android.base.model.message.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "conversation_slow_mode")
data class ConversationSlowModeEntity(
    @PrimaryKey(autoGenerate = false)
    val id: Long,
    @ColumnInfo(name = "is_group")
    val isGroup: Boolean,
    @ColumnInfo(name = "expires_at")
    val expiresAt: Long
)
