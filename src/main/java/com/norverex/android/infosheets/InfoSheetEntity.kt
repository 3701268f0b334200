/*
 * Room row for one info sheet, keyed by infoSheetKey, holding its locale, page name, viewed flag
 * and JSON.
 */
package com.norverex.android.infosheets

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "infosheets")
data class InfoSheetEntity(
    @PrimaryKey
    @ColumnInfo(name = "infoSheetKey")
    val key: String,
    val locale: String,
    val pageName: String,
    val isViewed: Boolean,
    val infoSheetJson: String
)
