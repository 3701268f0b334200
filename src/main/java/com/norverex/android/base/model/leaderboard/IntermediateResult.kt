/*
 * Pairs a numeric id with a hash string; used in every leaderboard list here.
 */
package com.norverex.android.base.model.leaderboard

import androidx.annotation.Keep

@Keep
data class IntermediateResult(
    val id: Long,
    val hash: String
)
