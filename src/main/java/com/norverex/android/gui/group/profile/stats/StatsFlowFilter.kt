/*
 * Contract that turns a stream of group stats into a stream of labeled float value lists.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.GroupStats
import kotlinx.coroutines.flow.Flow

interface StatsFlowFilter {
    fun transform(
        groupStatsFlow: Flow<GroupStats>
    ): Flow<List<LabeledValue<Float>>>
}
