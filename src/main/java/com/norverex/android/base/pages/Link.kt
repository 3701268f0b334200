/*
 * Link target and its label; JSON key "text" fills displayText.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Link(
    val url: String,
    @SerializedName("text")
    val displayText: String
)
