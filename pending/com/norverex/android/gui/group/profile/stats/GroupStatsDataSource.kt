package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.GroupStats
import kotlinx.coroutines.flow.Flow

/**
 * Both return a Flow, so callers must collect it to receive stats.
 */
interface GroupStatsDataSource {
    fun getStatsById(id: Int) : Flow<GroupStats>
    fun getProfileStats(profileId: Long): Flow<GroupStats>
}
