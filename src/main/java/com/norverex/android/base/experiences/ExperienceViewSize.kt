/*
 * Names the three view sizes; Gson reads and writes Minimized as "minimised".
 */
package com.norverex.android.base.experiences

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class ExperienceViewSize {
    @SerializedName("full")
    Full,

    @SerializedName("partial")
    Partial,

    @SerializedName("minimised")
    Minimized
}
