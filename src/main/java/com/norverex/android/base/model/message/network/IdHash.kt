package com.norverex.android.base.model.message.network

import androidx.annotation.Keep

/** A profile as the server names it in messages: its id and the hash of its current state. */
@Keep
data class IdHash(val id: Long, val hash: String?)
