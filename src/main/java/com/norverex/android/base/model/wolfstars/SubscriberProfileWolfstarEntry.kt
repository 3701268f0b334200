/*
 * Immutable profile record filled by Gson; @Keep protects its fields from shrinking.
 */
package com.norverex.android.base.model.wolfstars

import androidx.annotation.Keep

@Keep
data class SubscriberProfileWolfstarEntry(
    val subscriberId: Int,
    val shows: Int,
    val maxListeners: Int,
    val totalListeners: Int,
    val talentList: List<Int>,
)
