package com.norverex.android.gui.util.mvvm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes [SingleEvent] content with an [Observer], invoking the registered [onEventUnhandledContent] if the event
 * has not already been handled.
 */
fun <T> LiveData<SingleEvent<T>>.observeEvent(
    owner: LifecycleOwner,
    onEventUnhandledContent: (T) -> Unit
) {
    // All observers share the event's handled flag, so only the first observer to receive an event
    // gets its content.
    observe(owner, Observer<SingleEvent<T>> { event ->
        event.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    })
}
