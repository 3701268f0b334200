/*
 * Counts the chats that have a read mark. CountDaoDefaults.getCount runs a fixed COUNT query
 * through queryCount, which executes any SupportSQLiteQuery and returns its int.
 */
package com.norverex.android.base.model.message.storage

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

interface ConversationLastReadDao {
    /** How many chats have a read mark. */
    fun getCount(): Int
    fun queryCount(query: SupportSQLiteQuery): Int

    object CountDaoDefaults {
        @JvmStatic
        fun getCount(dao: ConversationLastReadDao): Int =
            dao.queryCount(SimpleSQLiteQuery("SELECT COUNT(1) FROM ConversationLastRead"))
    }
}
