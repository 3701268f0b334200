package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

// Emits an ever-increasing counter every three seconds
internal suspend fun FlowCollector<Int>.runPreviewTicker(counter: Ref.IntRef) {
    while (true) {
        // Post-increment, so a counter starting at 0 emits 0 first.
        emit(counter.element++)
        delay(3000L)
    }

}
