package com.norverex.android.base.model.message

import androidx.annotation.Keep

/** A span of message timestamps that the server reports as changed in a conversation. */
@Keep
data class TimestampRange(val start: Long, val end: Long)
