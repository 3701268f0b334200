/*
 * Holds a boolean seeded from SharedPreferences under the given key. toggle flips it and writes
 * the new value before publishing it, and observe exposes it as a read-only StateFlow.
 */
package com.norverex.android.deck

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class PersistedToggle(
    private val sharedPreferences: SharedPreferences,
    private val sharedPrefKey: String,
    sharedPrefDefaultValue: Boolean,
) {
    private val state = MutableStateFlow(sharedPreferences.getBoolean(sharedPrefKey, sharedPrefDefaultValue))

    private fun persist(value: Boolean) = sharedPreferences.edit().putBoolean(sharedPrefKey, value).apply()

    fun toggle() {
        val next = !state.value
        persist(next)
        state.value = next
    }

    fun observe(): StateFlow<Boolean> = state.asStateFlow()
}
