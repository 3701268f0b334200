/*
 * Supplies a null-filled array with one slot per subscriber flow, used as the buffer for the
 * combine step.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.Flow

internal class SubscriberArrayFactory(
    private val flows: Array<out Flow<Subscriber>>
) : () -> Array<Subscriber?> {
    override operator fun invoke(): Array<Subscriber?> =
        arrayOfNulls(flows.size)
}
