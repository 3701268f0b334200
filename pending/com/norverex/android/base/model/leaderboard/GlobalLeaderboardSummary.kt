package com.norverex.android.base.model.leaderboard

import androidx.annotation.Keep
import annotations.JsonKey

/**
 * The topGifted property is tagged with the key "topGifters" instead of its own name.
 */
@Keep
data class GlobalLeaderboardSummary(
    val topSpenders: List<IntermediateResult>,
    @field:JsonKey("topGifters")
    val topGifted: List<IntermediateResult>,
    val topGroups: List<IntermediateResult>
)
