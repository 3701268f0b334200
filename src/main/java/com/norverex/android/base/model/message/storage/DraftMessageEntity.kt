/*
 * Stores an unsent draft in the draft_messages table. The key is user_id, id and is_group
 * together, so each signed-in user keeps one draft per conversation. A user and a group that share
 * an id keep separate drafts.
 */
package com.norverex.android.base.model.message.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.norverex.android.base.model.message2.MimeType

@Entity(
    tableName = "draft_messages",
    primaryKeys = ["user_id", "id", "is_group"]
)
data class DraftMessageEntity(
    @ColumnInfo(name = "user_id")
    val userId: Long,

    @ColumnInfo(name = "id")
    val id: Long,

    @ColumnInfo(name = "is_group")
    val isGroup: Boolean,

    @ColumnInfo(name = "mimetype")
    val mimeType: MimeType,

    @ColumnInfo(name = "content")
    val content: String,

    @ColumnInfo(name = "timestamp")
    val timestampMicro: Long
)
