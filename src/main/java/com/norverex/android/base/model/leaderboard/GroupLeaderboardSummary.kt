/*
 * Summarises one group's leaderboard: total spend, top spender and gifter references, and charm
 * integers.
 */
package com.norverex.android.base.model.leaderboard

import androidx.annotation.Keep

@Keep
data class GroupLeaderboardSummary(
    val totalSpend: Long,
    val topSpenders: List<IntermediateResult>,
    val topGifters: List<IntermediateResult>,
    val topCharms: List<Int>
)
