package com.norverex.android.chat.presentation

import chat.tip.TipInfoItem

/**
 * The first tips of a message, whether it has more, and their total.
 */
internal data class TipSnapshot(
    val snapshot: List<TipInfoItem>,
    val hasMore: Boolean,
    val totalCount: Int,
)
