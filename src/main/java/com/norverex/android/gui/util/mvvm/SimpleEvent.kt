/*
 * Lifecycle-bound helpers for consuming flows and LiveData. Each flow helper launches in the
 * owner's lifecycleScope and collects only while the owner is at least RESUMED, restarting
 * collection on each resume and cancelling it when the state drops below. The event variants pass
 * content to the callback at most once per SingleEvent, through getContentIfNotHandled.
 */
package com.norverex.android.gui.util.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun Flow<UnitEvent>.collectEventInLifecycle(lifecycleOwner: LifecycleOwner, callback: () -> Unit) {
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // An event that reaches this collector again after a resume is skipped, because its
            // first delivery already marked it handled.
            this@collectEventInLifecycle.collect(object : FlowCollector<SingleEvent<Unit>> {
                override suspend fun emit(value: SingleEvent<Unit>) {
                    value.getContentIfNotHandled()?.let { callback.invoke() }
                }
            })
        }
    }
}

fun <T> Flow<SingleEvent<T>>.collectEventInLifecycle(lifecycleOwner: LifecycleOwner, callback: (value: T) -> Unit) {
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            this@collectEventInLifecycle.collect(EventCollector(callback))
        }
    }
}

fun <T> Flow<T>.collectLatestInLifecycle(lifecycleOwner: LifecycleOwner, callback: (value: T) -> Unit) {
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            this@collectLatestInLifecycle.collectLatest { callback.invoke(it) }
        }
    }
}

/**
 * Overload for UnitEvent LiveData; the callback takes no argument because the content is always
 * Unit.
 */
fun LiveData<UnitEvent>.observeEvent(owner: LifecycleOwner, onEventUnhandledContent: () -> Unit) {
    observe(owner) { event ->
        handleUnhandledEvent(onEventUnhandledContent, event)
    }
}

private fun handleUnhandledEvent(
    onEventUnhandledContent: () -> Unit,
    event: UnitEvent
) {
    event.getContentIfNotHandled()?.let { onEventUnhandledContent() }
}
