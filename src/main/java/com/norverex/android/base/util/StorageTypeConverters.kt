/*
 * Room converters storing TargetType by constant name. valueOf throws IllegalArgumentException for
 * an unknown name, so renaming a constant breaks reading existing rows.
 */
package com.norverex.android.base.util

import androidx.room.TypeConverter
import com.norverex.android.base.model.store.storage.ProductEntity

object StorageTypeConverters {
    @TypeConverter
    @JvmStatic
    fun toName(type: ProductEntity.TargetType): String = type.name
    @TypeConverter
    @JvmStatic
    fun fromName(type: String): ProductEntity.TargetType = ProductEntity.TargetType.valueOf(type)
}
