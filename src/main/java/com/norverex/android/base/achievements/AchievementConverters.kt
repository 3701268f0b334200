/*
 * Room type converters that store AchievementType and LevelId as their enum name strings and read
 * them back, passing null level ids through.
 */
package com.norverex.android.base.achievements

import androidx.room.TypeConverter

internal object AchievementConverters {

    @TypeConverter
    @JvmStatic
    fun toName(value: AchievementType) = value.name

    @TypeConverter
    @JvmStatic
    fun levelIdToName(value: LevelId?) = value?.let { it.name }

    /**
     * enumValueOf throws IllegalArgumentException if a stored string matches no AchievementType
     * constant.
     */
    @TypeConverter
    @JvmStatic
    fun toAchievementType(value: String) = enumValueOf<AchievementType>(value)

    @TypeConverter
    @JvmStatic
    fun toLevelId(value: String?) = value?.let { enumValueOf<LevelId>(it) }
}
