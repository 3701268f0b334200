/*
 * A track record that Gson fills from JSON and Room stores in the DjDeckTracks table, with English
 * and Arabic names and categories plus a url.
 */
package com.norverex.android.base.sounds

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * identifier is both a JSON field and the primary key, so a REPLACE insert with a known identifier
 * overwrites that whole track.
 */
@Entity(tableName = "DjDeckTracks")
data class DjDeckTrack (
    @PrimaryKey
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("longName")
    val longName: String,
    @SerializedName("longName_ar")
    val longNameAr: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("category_ar")
    val categoryAr: String,
    @SerializedName("url")
    val url: String
) {
    // String form is labelled with the table name rather than the class name
    override fun toString(): String =
        "DjDeckTracks(identifier=$identifier, longName=$longName, longNameAr=$longNameAr, category=$category, categoryAr=$categoryAr, url=$url)"
}
