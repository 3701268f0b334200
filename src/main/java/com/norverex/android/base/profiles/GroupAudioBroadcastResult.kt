/*
 * Pairs an optional SDP string with an optional group audio slot.
 */
package com.norverex.android.base.profiles

data class GroupAudioBroadcastResult(
    val sdp: String?,
    val slot: GroupAudioSlot?
)
