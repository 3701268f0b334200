/*
 * Keeps a map from string keys to position coordinates and exposes it as a StateFlow. Each change
 * builds a new map and assigns it, so collectors see a new value.
 */
package com.norverex.android.ui.util

import kotlinx.coroutines.flow.MutableStateFlow

internal class PositionStore : PositionReceiver {

    override val position = MutableStateFlow<Map<String, PositionReceiver.PositionCoordinates>>(emptyMap())

    override fun remove(key: String) {
        // Removing an absent key assigns an equal map, which StateFlow does not emit.
        val current = position.value.toMutableMap()
        current.remove(key)
        position.value = current
    }

    override fun updatePosition(key: String, positionCoordinates: PositionReceiver.PositionCoordinates) {
        // Same coordinates for a key skip the copy and emission.
        if (position.value[key] != positionCoordinates) {
            val current = position.value.toMutableMap()
            current[key] = positionCoordinates
            position.value = current
        }
    }
}
