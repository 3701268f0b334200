/*
 * Immutable value pairing an id with consumer and broadcaster counts.
 */
package com.norverex.android.base.profiles

data class GroupAudioCount(
    val id: Long,
    val consumerCount: Int,
    val broadcasterCount: Int,
)
