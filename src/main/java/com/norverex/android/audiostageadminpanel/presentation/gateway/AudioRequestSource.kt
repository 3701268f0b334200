package com.norverex.android.audiostageadminpanel.presentation.gateway

import kotlinx.coroutines.flow.Flow

/**
 * requests has no group filter, while observeRequests narrows results to one group.
 */
interface AudioRequestSource {
	val requests: Flow<List<AudioRequest>>

	fun observeRequests(groupId: Long): Flow<List<AudioRequest>>

	suspend fun clearRequests(groupId: Long)
}
