/*
 * A sound effect that Gson builds from JSON and Room keeps in the SoundEffects table. It carries
 * long and short names and a category, the Arabic form of each, and a url.
 */
package com.norverex.android.base.sounds

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * identifier is the primary key, so findSoundEffect looks rows up by it, and a REPLACE insert with
 * the same identifier swaps out the whole row.
 */
@Entity(tableName = "SoundEffects")
data class SoundEffect(
    @PrimaryKey
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("longName")
    val longName: String,
    @SerializedName("shortName")
    val shortName: String,
    @SerializedName("longName_ar")
    val longNameAr: String,
    @SerializedName("shortName_ar")
    val shortNameAr: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("category_ar")
    val categoryAr: String,
    @SerializedName("url")
    val url: String
) {
    // String form is labelled with the table name rather than the class name
    override fun toString(): String =
        "SoundEffects(identifier=$identifier, longName=$longName, shortName=$shortName, longNameAr=$longNameAr, shortNameAr=$shortNameAr, category=$category, categoryAr=$categoryAr, url=$url)"
}
