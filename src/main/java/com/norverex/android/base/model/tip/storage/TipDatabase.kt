package com.norverex.android.base.model.tip.storage

import androidx.room.RoomDatabase

/**
 * Represents the database that houses all local tip-related data.
 */
abstract class TipDatabase: RoomDatabase() {
    /**
     * Room generates the implementation of this DAO when the database is built.
     */
    abstract val tipDao: TipDao
}
