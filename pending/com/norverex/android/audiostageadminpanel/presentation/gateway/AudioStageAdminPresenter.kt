package com.norverex.android.audiostageadminpanel.presentation.gateway

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * getUser returns null for an unknown subscriber, and observeQueue may emit null, so callers must
 * handle both.
 */
interface AudioStageAdminPresenter {
	fun start()
	fun release()
	fun stop()
	fun observeAudioRequests(groupId: Long): Flow<List<AudioRequest>>
	fun observeSlots(groupId: Long): Flow<List<AudioSlot>>
	val slots: StateFlow<List<AudioSlot>>
	fun observeQueue(groupId: Long): Flow<AudioQueue?>

	fun getUser(subscriberId: Long): AudioStageUser?
	fun observeUserAction(subscriberId: Long, action: () -> Unit): Flow<AudioStageUserAction?>
}
