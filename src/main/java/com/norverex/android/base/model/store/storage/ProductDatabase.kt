/*
 * Room database holding the product table and the three profile tables, using the
 * StorageTypeConverters and InstantConverters converters.
 */
package com.norverex.android.base.model.store.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.norverex.android.base.util.InstantConverters
import com.norverex.android.base.util.StorageTypeConverters

@Database(entities = [ProductEntity::class, ProductProfileEntity.InfoEntity::class, ProductProfileEntity.ImageEntity::class, ProductProfileEntity.DurationEntity::class], version = 4, exportSchema = false)
@TypeConverters(StorageTypeConverters::class, InstantConverters::class)
abstract class ProductDatabase : RoomDatabase() {
    /**
     * Both database sources reach every table through this single DAO.
     */
    abstract val productDao: ProductDao
}
