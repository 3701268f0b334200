/*
 * Three rules read from JSON; Gson maps "hideSection" to HIDE_SECTION and the others by lowercase
 * name.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class InvalidationRule {
    @SerializedName("show")
    SHOW,

    @SerializedName("hide")
    HIDE,

    @SerializedName("hideSection")
    HIDE_SECTION
}
