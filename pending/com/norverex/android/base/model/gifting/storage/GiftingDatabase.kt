/*
 * Abstract Room database that exposes two DAOs, one for gifting categories and one for gifting
 * history.
 */
package com.norverex.android.base.model.gifting.storage

import androidx.room.RoomDatabase
import com.norverex.android.base.gifting.storage.GiftingHistoryDao

abstract class GiftingDatabase : RoomDatabase() {

    abstract val giftingDao: GiftingCategoryDao

    abstract val legacyGiftingDao: GiftingHistoryDao
}
