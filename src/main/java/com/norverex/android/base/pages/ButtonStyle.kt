/*
 * Button appearance values, each read by Gson from a lowercase JSON string.
 */
package com.norverex.android.base.pages

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
enum class ButtonStyle {
    @SerializedName("pill")
    PILL,

    @SerializedName("outline")
    OUTLINE,

    @SerializedName("plain")
    PLAIN
}
