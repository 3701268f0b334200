/*
 * Turns each GroupStats from an upstream flow into a list of labeled float values, one per detail
 * count, and gives the first four localized labels. execute returns a hand-written cold Flow.
 * Collecting it collects the upstream with a collector that maps each item and passes the list
 * downstream, so nothing runs until collection, and every collection collects the upstream again.
 */
package com.norverex.android.gui.group.profile.stats

import android.app.Application
import com.norverex.android.StringResources
import com.norverex.android.base.model.GroupStats
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayMessageTypesInteractorImpl(private val application: Application) :
    DisplayMessageTypesInteractor {

    override fun execute(
        groupStatsFlow: Flow<GroupStats>
    ): Flow<List<LabeledValue<Float>>> {
        return MessageTypeFlow(groupStatsFlow)
    }

    private inner class MessageTypeCollector(
        private val result: FlowCollector<List<LabeledValue<Float>>>
    ) : FlowCollector<GroupStats> {

        override suspend fun emit(value: GroupStats) {
            // Order is kept: indexes 0 to 3 take the four message type labels and any further
            // count gets an empty label, so five counts give four labeled values and one unlabeled
            // value.
            result.emit(value.detailCounts.toList().mapIndexed { index, count ->
                LabeledValue(
                    count.toFloat(),
                    when (index) {
                        0 -> this@DisplayMessageTypesInteractorImpl.application.getString(StringResources.messageTypeLabelFirst)
                        1 -> this@DisplayMessageTypesInteractorImpl.application.getString(StringResources.messageTypeLabelSecond)
                        2 -> this@DisplayMessageTypesInteractorImpl.application.getString(StringResources.messageTypeLabelThird)
                        3 -> this@DisplayMessageTypesInteractorImpl.application.getString(StringResources.messageTypeLabelFourth)
                        else -> ""
                    }
                )
            })
        }
    }

    private inner class MessageTypeFlow(
        private val groupStatsFlow: Flow<GroupStats>
    ) : Flow<List<LabeledValue<Float>>> {

        override suspend fun collect(collector: FlowCollector<List<LabeledValue<Float>>>) {
            groupStatsFlow.collect(MessageTypeCollector(collector))

        }
    }
}
