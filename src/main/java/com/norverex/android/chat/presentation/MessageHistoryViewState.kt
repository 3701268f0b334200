/*
 * One edit-history row: the rendered message, whether it is the original, and who edited it and
 * when.
 */
package com.norverex.android.chat.presentation

import java.time.Instant

data class MessageHistoryViewState(
    val message: ChatItem,
    val isOriginal: Boolean,
    val editTimestamp: Instant,
    val editorId: Long,
    val editorName: String,
)
