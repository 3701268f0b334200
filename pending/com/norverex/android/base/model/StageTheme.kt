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
         * maxWidth falls back to 425 and each url to an empty string when the key is absent.
         */
        fun fromJson(json: JSONObject): StageTheme {
            return StageTheme(
                maxWidth = json.optInt("maxWidth", 425),
                backgroundUri = json.i("background").optString("url", ""),
                leftTrimUri = json.i("trims").i("left").optString("url", ""),
                rightTrimUri = json.i("trims").i("right").optString("url", ""),
                leftPadding = json.i("padding").B("left"),
                rightPadding = json.i("padding").B("right")
            )
        }
    }

}
