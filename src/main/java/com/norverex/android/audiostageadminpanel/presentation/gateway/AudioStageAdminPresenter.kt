/*
 * Contract for the audio stage admin screen: start, stop and release bracket its lifecycle, while
 * the observe methods expose a group's pending requester ids, slot permissions, a paged queue and
 * paged user search.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import androidx.paging.PagingData
import com.norverex.android.base.profiles.GroupMessagePermissions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface AudioStageAdminPresenter {
	fun start()
	fun release()
	fun stop()
	fun observeAudioRequests(groupId: Long): Flow<List<Long>>
	fun observeSlots(groupId: Long): Flow<GroupMessagePermissions>
	fun getSlots(): StateFlow<Map<Long, AudioStageUser>>
	fun observeQueue(groupId: Long): Flow<PagingData<AudioStageUser>>

	fun getUser(subscriberId: Long): AudioStageUser
	fun observeUserAction(groupId: Long, getSearchTerm: () -> String): Flow<PagingData<AudioStageUser>>
}
