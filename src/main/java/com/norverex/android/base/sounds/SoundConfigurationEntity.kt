/*
 * One user's choice of sound for one button.
 */
package com.norverex.android.base.sounds

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "SoundConfigurationEntity")
data class SoundConfigurationEntity(
    val userId: Long,
    val buttonIndex: String,
    val soundName: String,
    @PrimaryKey(autoGenerate = true) val id: Int = 0
)
