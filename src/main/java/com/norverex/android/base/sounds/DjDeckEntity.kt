/*
 * Room row holding one deck row's visibility and position for a user, keyed by djDeckRow alone.
 */
package com.norverex.android.base.sounds

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because the key ignores userId, inserting the same djDeckRow for another user replaces the
 * earlier row.
 */
@Entity(tableName = "DjDeckEntity")
data class DjDeckEntity (
    @PrimaryKey val djDeckRow: String,
    val userId: Long,
    val visible: Boolean,
    @ColumnInfo(name = "order") val order: Int
) {
    // String form is labelled as a module configuration entry
    override fun toString(): String =
        "ModuleConfigurationEntity(djDeckRow=$djDeckRow, userId=$userId, visible=$visible, order=$order)"
}
