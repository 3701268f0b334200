/*
 * Maps the JSON strings "grid", "horizontal" and "table" to the three collection layouts.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class CollectionStyle {
    @SerializedName("grid") GRID,
    @SerializedName("horizontal") HORIZONTAL,
    @SerializedName("table") TABLE,
}
