/*
 * Turns each emitted GroupStats into a chart-ready list of LabeledValue points, one per daily
 * count in the map's value order. Only the last point gets the localized latest-trend label; all
 * others get an empty label.
 */
package com.norverex.android.gui.group.profile.stats

import com.norverex.android.StringResources
import com.norverex.android.base.model.GroupStats
import com.norverex.android.gui.chat.StringResolver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DisplayTrendDataInteractorImpl(private val stringProvider: StringResolver) : StatsFlowFilter {
    override fun transform(groupStatsFlow: Flow<GroupStats>): Flow<List<LabeledValue<Float>>> {
        // A null dailyCounts map gives an empty list, and a single count is both first and last,
        // so it gets the label.
        return groupStatsFlow.map { groupStats ->
            val counts = groupStats.dailyCounts
                ?.values
                ?.toList()
                .orEmpty()
            // Only the most recent data point gets a label
            counts.mapIndexed { index, value ->
                LabeledValue(
                    value = value.toFloat(),
                    label = if (index == counts.lastIndex) stringProvider.getString(StringResources.latestTrendLabel) else ""
                )
            }
        }
    }
}
