/*
 * Immutable settings keyed by id; every setting is nullable and defaults to null.
 */
package com.norverex.android.base.profiles

data class GroupAudioProfile(
    val id: Long,
    val enabled: Boolean? = null,
    val minRepLevel: Int? = null,
    val stageId: Long? = null
)
