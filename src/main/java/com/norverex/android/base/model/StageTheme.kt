/*
 * Describes a stage background's images, side padding and maximum width, read from a JSON object
 * whose background, trims and padding sit in nested objects.
 */
package com.norverex.android.base.model

import org.json.JSONObject

/**
 * Represent all the information used to display the background of a stage
 */
data class StageTheme(
    val maxWidth: Int,
    val backgroundUri: String,
    val leftTrimUri: String,
    val rightTrimUri: String,
    val leftPadding: Int,
    val rightPadding: Int
) {
    companion object {
        /**
         * Missing url fields become empty strings and maxWidth falls back to 425, but a missing
         * nested object or padding value makes getJSONObject or getInt throw JSONException.
         */
        fun fromJson(json: JSONObject): StageTheme {
            return StageTheme(
                maxWidth = json.optInt("maxWidth", 425),
                backgroundUri = json.getJSONObject("background").optString("url", ""),
                leftTrimUri = json.getJSONObject("trims").getJSONObject("left").optString("url", ""),
                rightTrimUri = json.getJSONObject("trims").getJSONObject("right").optString("url", ""),
                leftPadding = json.getJSONObject("padding").getInt("left"),
                rightPadding = json.getJSONObject("padding").getInt("right")
            )
        }
    }

}
