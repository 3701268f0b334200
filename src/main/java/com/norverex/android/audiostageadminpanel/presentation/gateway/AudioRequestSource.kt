package com.norverex.android.audiostageadminpanel.presentation.gateway

import kotlinx.coroutines.flow.Flow

/**
 * clearEvents has no group filter, while observeRequests narrows results to one group.
 */
interface AudioRequestSource {
	fun clearEvents(): Flow<AudioRequestClearEvent>

	fun observeRequests(groupId: Long): Flow<List<AudioRequest>>

	suspend fun clearRequests(groupId: Long)
}
