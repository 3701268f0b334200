/*
 * Room database giving access to the URL blacklist storage.
 */
package com.norverex.android.base.model.metadata.storage

import androidx.room.RoomDatabase

abstract class UrlBlacklistDatabase : RoomDatabase() {
  abstract fun urlBlacklistStorage(): UrlBlacklistStorage
}
