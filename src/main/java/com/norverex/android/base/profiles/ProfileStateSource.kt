/*
 * Exposes profile updates and state as StateFlows, plus an active check.
 */
package com.norverex.android.base.profiles

import kotlinx.coroutines.flow.StateFlow

/**
 * Source of observable profile state.
 */
interface ProfileStateSource {
    fun observeUpdates(): StateFlow<Subscriber>

    fun observeState(): StateFlow<*>

    fun isActive(): Boolean
}
