/*
 * Raw contact list reply row, including the hash and the online state.
 */
package com.norverex.android.base.subscriptions

data class ContactListResponseEntry(
    val subscriberId: Long,
    val nickNameShort: String,
    @Privileges val privileges: Int,
    val hash: String,
    val onlineState: Int,
)
