/*
 * Declares guide storage: an observable overall flag, an optional guide group id, observed group
 * ids with per-group flags, suspending activation, clearing, and closing.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.Flow
import java.io.Closeable

interface FirstGroupGuideStore : Closeable {
    fun observeGuideState(): Flow<Boolean>
    fun getGuideGroupId(): Long?
    fun clear()
    fun observeGroups(): Flow<List<Long>>
    fun observeGroupGuide(
        groupId: Long
    ): Flow<Boolean>
    suspend fun activateGroupGuide(groupId: Long)
}
