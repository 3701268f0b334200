/*
 * Links composables to a PositionReceiver. The modifier reports an element's root position and
 * size under a key each time layout positions it. The key is removed when the element leaves
 * composition or when its key or receiver changes. rememberPositionReceiver keeps one store across
 * recompositions.
 */
package com.norverex.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.toSize

fun Modifier.onComponentPositioned(
    key: String,
    positionReceiver: PositionReceiver
): Modifier = composed {
    // Keyed on key and receiver, so each change removes the entry under the previous key
    // from the previous receiver.
    DisposableEffect(key, positionReceiver) {
        onDispose { positionReceiver.remove(key) }
    }

    // Runs after every global positioning pass and overwrites the entry for key with fresh
    // coordinates.
    onGloballyPositioned { layoutCoordinates ->
        val positionCoordinates = layoutCoordinates.toPositionCoordinates()
        positionReceiver.updatePosition(key, positionCoordinates)
    }
}

/**
 * Layout size is in integer pixels and is converted to a float Size to match the stored offset.
 */
private fun LayoutCoordinates.toPositionCoordinates(): PositionReceiver.PositionCoordinates {
    return PositionReceiver.PositionCoordinates(
        positionInRoot = positionInRoot(),
        size = size.toSize()
    )
}

@Composable
fun rememberPositionReceiver(): PositionReceiver {
    // remember has no keys, so the same store instance is returned for the life of this
    // composition.
    return remember { PositionStore() }
}
