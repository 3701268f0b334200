/*
 * Mirrors audioStageInternal's slot events into a StateFlow of AudioSlot, collecting in the scope
 * given at construction until that scope is cancelled, and passes each slot command to
 * audioStageInternal.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class AudioStageGatewayImpl(
	private val audioStageInternal: AudioStageInternal,
	scope: CoroutineScope
) : AudioStageGateway {
	/**
	 * Starts empty, so readers see no slots until the first event arrives.
	 */
	private val slotsState = MutableStateFlow<List<AudioSlot>>(emptyList())

	override val slots: StateFlow<List<AudioSlot>> = slotsState.asStateFlow()

	init {
		audioStageInternal
			.eventFlow
			.map {
				// Arguments are positional, so reservedOccupierId lands in
				// AudioSlot.reservedUserId and locked in isLocked.
				it.map { slot ->
					AudioSlot(
						slot.id,
						slot.reservedOccupierId,
						slot.reservedExpiresAt,
						slot.occupierId,
						slot.locked
					)
				}
			}
			.onEach {
				// StateFlow drops a value equal to the current one, so with AudioSlot's value
				// equality an unchanged slot list does not re-notify collectors.
				slotsState.value = it
			}
			.launchIn(scope)
	}

	override suspend fun clearSlot(slotId: Int) {
		audioStageInternal.occupySlot(slotId)
	}

	override suspend fun closeSlot(slotId: Int) {
		audioStageInternal.setActiveSlot(slotId)
	}

	override suspend fun reserveSlot(slotId: Int, userId: Long) {
		audioStageInternal.reserveSlot(slotId, userId)
	}
}
