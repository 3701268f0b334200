/*
 * Adapts a flow of SingleEvent values so the action runs only for content no other consumer has
 * already taken.
 */
package com.norverex.android.gui.util.mvvm

import kotlinx.coroutines.flow.FlowCollector

class EventCollector<T>(private val action: (value: T) -> Unit) : FlowCollector<SingleEvent<T>> {
    override suspend fun emit(value: SingleEvent<T>) = handleEvent(value)

    suspend fun handleEvent(event: SingleEvent<T>) {
        event.getContentIfNotHandled()?.let { action.invoke(it) }
    }
}
