/*
 * Server list row for one blocked subscriber; hash feeds refresh scheduling.
 */
package com.norverex.android.base.subscriptions

data class BlockedListResponseEntry(
    val subscriberId: Long,
    val nickNameShort: String,
    val privileges: Int,
    val hash: String
)
