/*
 * Optional time window; Gson reads the JSON keys fromTime and endTime into from and to.
 */
package com.norverex.android.base.pages

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.time.Instant

@Keep
data class Validity(
    @SerializedName("fromTime") val from: Instant?,
    @SerializedName("endTime") val to: Instant?
)
