/*
 * Keeps the root-relative position and size of keyed UI elements in a map exposed as a StateFlow.
 * PositionCoordinates holds one element's placement and converts it into a dp rectangle measured
 * from another point. Implementations receive writes through updatePosition and deletions through
 * remove, both by key. Empty is a receiver whose map stays empty and whose writes do nothing.
 */
package com.norverex.android.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface PositionReceiver {
    data class PositionCoordinates(
        val positionInRoot: Offset,
        val size: Size
    ) {
        /**
         * bounds is computed once per instance and is not a constructor property, so it is left
         * out of equals, hashCode and copy.
         */
        val bounds: Offset = calculateBounds(positionInRoot, size)

        /**
         * Example: a position of (120, 80) relative to (100, 50) gives (20, 30).
         */
        fun localPositionOf(relativeTo: Offset): Offset {
            return positionInRoot - relativeTo
        }

        /**
         * Each edge is clamped at zero after subtracting the reference point, so a part left of or
         * above it is cut off. For example, local x -10 with width 40 gives left 0 and right 30
         * pixels, each converted to dp through density.
         */
        fun toRect(density: Density, relativeTo: Offset = Offset.Zero): DpRect {
            val localPosition = localPositionOf(relativeTo)

            return DpRect(
                left = with(density) { localPosition.x.coerceAtLeast(0.0f).toDp() },
                top = with(density) { localPosition.y.coerceAtLeast(0.0f).toDp() },
                right = with(density) { (localPosition.x + size.width).coerceAtLeast(0.0f).toDp() },
                bottom = with(density) { (localPosition.y + size.height).coerceAtLeast(0.0f).toDp() }
            )
        }

        companion object {
            val Zero = PositionCoordinates(
                positionInRoot = Offset.Zero,
                size = Size.Zero
            )
        }
    }

    /**
     * Maps each key to the most recently reported coordinates for that element.
     */
    val position: StateFlow<Map<String, PositionCoordinates>>
    fun updatePosition(key: String, positionCoordinates: PositionCoordinates)
    fun remove(key: String)

    companion object {
        val Empty: PositionReceiver = EmptyPositionReceiver
    }

    /**
     * A single shared instance whose flow is never updated, because both write methods are empty.
     */
    private object EmptyPositionReceiver : PositionReceiver {
        private val emptyPositions: StateFlow<Map<String, PositionCoordinates>> =
            MutableStateFlow<Map<String, PositionCoordinates>>(emptyMap())

        override val position: StateFlow<Map<String, PositionCoordinates>>
            get() = emptyPositions

        override fun updatePosition(key: String, positionCoordinates: PositionCoordinates) {
        }

        override fun remove(key: String) {
        }
    }
}
