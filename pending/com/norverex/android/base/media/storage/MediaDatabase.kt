/*
 * Abstract Room database that exposes the media metadata DAO to callers.
 */
package com.norverex.android.base.media.storage

import androidx.room.RoomDatabase

abstract class MediaDatabase : RoomDatabase() {
    abstract fun getMediaDao(): MediaMetadataDao
}
