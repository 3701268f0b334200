/*
 * Overlays a tint on composed content and cuts holes where registered components sit. The content
 * gets a host exposing the PositionReceiver through which components report their root positions.
 * The Canvas converts those positions into this box's coordinates, draws the tint with the holes
 * clipped out, then draws each hole's border.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import com.norverex.android.ui.util.PositionReceiver

/**
 * Draws [content] under the [backdrop]'s tint, with a hole cut for each of [keys] at the position
 * that [positionReceiver] holds for it (shaped, resized and bordered by the key's spec). A key
 * whose component has not reported its position yet gets no hole.
 */
@Composable
fun SpotlightBox(
    keys: SpotlightKeys,
    modifier: Modifier = Modifier,
    backdrop: SpotlightSpecs.Backdrop,
    positionReceiver: PositionReceiver,
    content: @Composable (SpotlightHost) -> Unit,
) {
    // One host per receiver, so the content sees the same object across recompositions.
    val host = remember(positionReceiver) {
        object : SpotlightHost {
            override val state = positionReceiver
        }
    }
    val positions by positionReceiver.position.collectAsState()
    // The box's own root position, updated on each layout, is subtracted from each component's
    // root position.
    var origin by remember { mutableStateOf(Offset.Zero) }
    val tint = when (backdrop) {
        is SpotlightSpecs.Backdrop.GLASS -> backdrop.tintColor
        is SpotlightSpecs.Backdrop.STANDARD -> backdrop.tintColor
    }
    Box(modifier.onGloballyPositioned { origin = it.positionInRoot() }) {
        content(host)
        // The Canvas comes after the content in the Box, so the tint is drawn on top of it.
        Canvas(Modifier.matchParentSize()) {
            val holes = keys.map.mapNotNull { (key, spec) ->
                val at = positions[key] ?: return@mapNotNull null
                // Root to local: a component at root (100, 300) inside a box at root (0, 80) sits
                // at (100, 220) before the spec's resizer applies.
                val position = SpotlightSpecs.Position(at.positionInRoot - origin, at.size).resize(spec.resizer)
                spec to Path().apply { spec.shape.drawer(this, position) }
            }
            val cut = Path().apply { holes.forEach { addPath(it.second) } }
            // Difference clipping fills the tint everywhere outside the combined hole path; the
            // borders are drawn afterwards without a clip, so they show in full.
            clipPath(cut, ClipOp.Difference) { drawRect(tint) }
            holes.forEach { (spec, path) -> with(spec.border) { drawBorder(path) } }
        }
    }
}
