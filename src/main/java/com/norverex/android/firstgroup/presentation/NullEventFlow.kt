/*
 * Emits exactly one null value to the given collector and then returns.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.groupevents.GroupEvent
import kotlinx.coroutines.flow.FlowCollector

class NullEventFlow {
    suspend operator fun invoke(collector: FlowCollector<GroupEvent?>) =
        collector.emit(null)
}
