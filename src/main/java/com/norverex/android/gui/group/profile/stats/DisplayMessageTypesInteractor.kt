/*
 * Contract that turns a stream of group stats into a stream of labeled float value lists.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.base.model.GroupStats
import kotlinx.coroutines.flow.Flow

interface DisplayMessageTypesInteractor {
    fun execute(
        groupStatsFlow: Flow<GroupStats>
    ): Flow<List<LabeledValue<Float>>>
}
