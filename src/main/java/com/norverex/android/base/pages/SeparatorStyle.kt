/*
 * Separator styles, read from the lowercase JSON strings "space" and "line".
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class SeparatorStyle {
    @SerializedName("space")
    SPACE,

    @SerializedName("line")
    LINE
}
