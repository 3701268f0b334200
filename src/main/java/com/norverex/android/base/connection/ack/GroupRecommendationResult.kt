/*
 * Pairs an id with a hash; @Keep protects it from code shrinking.
 */
package com.norverex.android.base.connection.ack

import androidx.annotation.Keep

@Keep
data class GroupRecommendationResult(
    val id: Long,
    val hash: String
)
