/*
 * Contract that maps a stream of group stats into a stream of displayable fun fact lists.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.GroupStats
import kotlinx.coroutines.flow.Flow

interface StatsFlowMapper {
    fun map(
        groupStatsFlow: Flow<GroupStats>
    ): Flow<List<DisplayableFunFact>>
}
