/*
 * Gson model of a page background colour code plus a flag read from either of two JSON names.
 */
package com.norverex.android.base.pages

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class BackgroundStyle(
    @SerializedName("background")
    val colorHexCode: String,

    @SerializedName(
        "hasLightContent",
        alternate = ["isLightMode"]
    )
    val darkTheme: Boolean
)
