package com.norverex.android.base.model.store.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Changing any entity listed here changes the schema, so the version must be raised with it.
 */
@Database(entities = [ProductEntity::class, ProductProfileEntity.InfoEntity::class, ProductImageEntity::class, ProductDurationEntity::class], version = 2, exportSchema = false)
@TypeConverters(Converters::class)
abstract class ProductDatabase : RoomDatabase() {
    abstract val productDao: ProductDao
}
