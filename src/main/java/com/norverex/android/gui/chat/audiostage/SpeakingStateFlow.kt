/*
 * Forwards a boolean source to its collector but drops every false value. Downstream therefore
 * sees only true values, and nothing when the state turns back.
 */
package com.norverex.android.gui.chat.audiostage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpeakingStateFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Wraps the downstream collector again on each collection, so collectors never share the
        // filter.
        source.collect(collector.toTrue())
    }

    // Passes on only the true values to the downstream collector.
    private fun FlowCollector<Boolean>.toTrue(): FlowCollector<Boolean> {
        return object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // Repeated true values are all forwarded, since no distinct check is made.
                if (value == true) {
                    this@toTrue.emit(value)
                }
            }
        }
    }
}
