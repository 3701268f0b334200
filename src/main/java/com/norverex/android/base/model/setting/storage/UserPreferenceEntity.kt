/*
 * Room row that holds one string value for a user and preference key. The composite primary key
 * allows only one row for each userId and prefKey pair.
 */
package com.norverex.android.base.model.setting.storage

import androidx.room.Entity

@Entity(
    tableName = "user_preferences",
    primaryKeys = ["userId", "prefKey"]
)
data class UserPreferenceEntity(
    val userId: Long,
    val prefKey: String,
    val value: String,
)
