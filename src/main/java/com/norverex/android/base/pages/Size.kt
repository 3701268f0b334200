/*
 * Size options that Gson reads from the lowercase JSON strings "small", "medium" and "large".
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class Size {
    @SerializedName("small")
    SMALL,

    @SerializedName("medium")
    MEDIUM,

    @SerializedName("large")
    LARGE
}
