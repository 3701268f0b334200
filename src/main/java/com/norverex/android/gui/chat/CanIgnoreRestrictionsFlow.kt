/*
 * Emits a single false value into the given collector and then returns.
 */
package com.norverex.android.gui.chat

import kotlinx.coroutines.flow.FlowCollector

class CanIgnoreRestrictionsFlow {
    suspend operator fun invoke(flowCollector: FlowCollector<Boolean>) {
        flowCollector.emit(false)
    }
}
