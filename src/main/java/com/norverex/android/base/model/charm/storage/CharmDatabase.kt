/*
 * Abstract Room database that hands out the CharmDao the charm repository reads from.
 */
package com.norverex.android.base.model.charm.storage

import androidx.room.RoomDatabase

abstract class CharmDatabase : RoomDatabase() {
    abstract fun charmDao(): CharmDao
}
