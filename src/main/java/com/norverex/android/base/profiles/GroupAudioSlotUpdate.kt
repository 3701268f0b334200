/*
 * Wraps a nullable slot snapshot with a Long id and a nullable source subscriber id.
 */
package com.norverex.android.base.profiles

data class GroupAudioSlotUpdate(
    val sourceSubscriberId: Long?,
    val id: Long,
    val slot: GroupAudioSlot?
)
