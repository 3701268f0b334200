/*
 * Gson model of a button's style, optional colour codes, link and optional analytics context, with
 * renamed JSON keys.
 */
package com.norverex.android.base.pages

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ButtonProperties(
    val style: ButtonStyle,
    @SerializedName("backgroundColour")
    val backgroundColorHexCode: String?,
    @SerializedName("foregroundColour")
    val foregroundColorHexCode: String?,
    val link: Link,
    @SerializedName("context")
    val analyticsContext: String?
)
