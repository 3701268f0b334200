package com.norverex.android.base.model.message.storage

import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec

/** Messages, drafts and the chat list (schema version 9); Room opens it as MessageDatabase_Impl. */
abstract class MessageDatabase : RoomDatabase() {
    abstract fun getConversationDao(): ConversationDao
    abstract fun getClearedConversationDao(): ClearedConversationDao
    abstract fun getMessageDao(): MessageDao
    abstract fun getConversationPreviewDao(): ConversationSlowModeDao
    abstract fun getPurgeDao(): ConversationLastReadDao

    /** The 5-to-8 step's spec; that migration calls its onPostMigrate itself. */
    class Callback2 : AutoMigrationSpec
}
