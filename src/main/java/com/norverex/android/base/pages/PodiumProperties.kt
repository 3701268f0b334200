/*
 * Podium settings read from JSON; the gold, silver and bronze keys fill the first-, second- and
 * third-place ids.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PodiumProperties(
    val type: PodiumType,
    @SerializedName("gold") val firstPlaceId: Long,
    @SerializedName("silver") val secondPlaceId: Long,
    @SerializedName("bronze") val thirdPlaceId: Long,
    val link: Link
)
