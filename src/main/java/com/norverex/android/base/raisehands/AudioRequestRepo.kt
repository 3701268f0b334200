/*
 * Declares suspending operations for a group's audio request list: fetching it, adding to it,
 * removing from it and clearing it, each keyed by group id.
 */
package com.norverex.android.base.raisehands

import com.norverex.android.base.connection.ack.GroupAudioRequestAddResponse
import com.norverex.android.base.model.AudioRequester

interface AudioRequestRepo {
    suspend fun fetchAudioRequests(groupId: Long): List<AudioRequester>
    suspend fun removeUserFromAudioRequests(groupId: Long)
    suspend fun clearAudioRequests(groupId: Long)
    suspend fun addUserToAudioRequests(groupId: Long): GroupAudioRequestAddResponse
}
