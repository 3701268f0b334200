package com.norverex.android.base.profiles

import kotlinx.coroutines.flow.m0_2

/**
 * Source of observable profile state.
 */
interface ProfileStateSource {
    /**
     * Star-projected, so callers cannot rely on an element type.
     */
    fun observeUpdates(): m0_2<*>

    fun observeState(): m0_2<*>

    fun isActive(): Boolean
}
