/*
 * Slots are read as a StateFlow snapshot and changed through suspend commands by slot id.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import kotlinx.coroutines.flow.StateFlow

interface AudioStageGateway {
	val slots: StateFlow<List<AudioSlot>>

	suspend fun reserveSlot(slotId: Int, userId: Long)
	suspend fun clearSlot(slotId: Int)
	suspend fun closeSlot(slotId: Int)
}
