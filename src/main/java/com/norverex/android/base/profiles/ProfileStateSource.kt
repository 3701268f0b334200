package com.norverex.android.base.profiles

import kotlinx.coroutines.flow.StateFlow

/**
 * Source of observable profile state.
 */
interface ProfileStateSource {
    /**
     * Star-projected, so callers cannot rely on an element type.
     */
    fun observeUpdates(): StateFlow<*>

    fun observeState(): StateFlow<*>

    fun isActive(): Boolean
}
