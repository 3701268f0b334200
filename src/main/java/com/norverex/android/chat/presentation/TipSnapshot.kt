package com.norverex.android.chat.presentation

import chat.tip.TipInfoItem

/**
 * File-private, so only code in this file can build or read it.
 */
private data class TipSnapshot(
    val snapshot: List<TipInfoItem>,
    val hasMore: Boolean,
    val totalCount: Int,
)
