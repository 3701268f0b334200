/*
 * Gson-mapped global leaderboard summary holding three top-ranked lists of id and hash references.
 */
package com.norverex.android.base.model.leaderboard

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GlobalLeaderboardSummary(
    val topSpenders: List<IntermediateResult>,
    @field:SerializedName("topGifters")
    val topGifted: List<IntermediateResult>,
    val topGroups: List<IntermediateResult>
)
