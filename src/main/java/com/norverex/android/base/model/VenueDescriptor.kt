/*
 * Maps a venue JSON object onto VenueDescriptor, reading "schemaUrl" and "imageUrl" into the two
 * theme URI fields.
 */
package com.norverex.android.base.model

import org.json.JSONObject

data class VenueDescriptor(
    val id: Long,
    val name: String,
    val venueThemeUri: String,
    val venueThemeImageUri: String,
    val productId: Int,
) {
    companion object Factory {
        /**
         * A missing key gives a default instead of throwing: 0 for id and productId, an empty
         * string for text fields.
         */
        fun parse(json: JSONObject) = VenueDescriptor(
            id = json.optLong("id", 0L),
            name = json.optString("name", ""),
            venueThemeUri = json.optString("schemaUrl", ""),
            venueThemeImageUri = json.optString("imageUrl", ""),
            productId = json.optInt("productId", 0),
        )
    }
}
