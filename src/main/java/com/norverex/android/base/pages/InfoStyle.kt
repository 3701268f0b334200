/*
 * Styles an info element can take; each SerializedName gives the lowercase JSON value Gson maps.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class InfoStyle {
    @SerializedName("warning")
    WARNING,

    @SerializedName("info")
    INFO,

    @SerializedName("alert")
    ALERT,

    @SerializedName("tip")
    TIP
}
