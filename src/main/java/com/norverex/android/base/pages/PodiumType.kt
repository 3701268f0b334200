/*
 * Maps the lowercase JSON strings "user", "group" and "product" to these enum constants when Gson
 * parses them.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class PodiumType {
    @SerializedName("user")
    USER,

    @SerializedName("group")
    GROUP,

    @SerializedName("product")
    PRODUCT
}
