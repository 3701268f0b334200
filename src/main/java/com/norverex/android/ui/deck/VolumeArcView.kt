/*
 * Draws a volume gauge on a square canvas: first a full 270° background track, then a progress arc
 * on top of it with the same start and stroke. The progress sweep grows with the volume after it
 * is clamped to 0..1.
 */
package com.norverex.android.ui.deck

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun VolumeArcView(
    volume: Float,
    backgroundColor: Color,
    progressColor: Color,
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 8.dp
) {
    // Out-of-range input is clamped, e.g. 1.4 draws the full 270° sweep and -0.2 draws no sweep.
    val normalizedVolume = volume.coerceIn(0f, 1f)
    // The 1:1 aspect ratio is applied before the caller's modifier, and drawArcStroke relies on it
    // by using the width for both sides.
    Canvas(Modifier.aspectRatio(1f).then(modifier)) {
        val stroke = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
        // Compose angles run clockwise from 3 o'clock, so a 270° sweep from 135° starts at lower
        // left, ends at lower right and leaves the gap at the bottom.
        val startAngle = 135f
        drawArcStroke(startAngle, 270f, backgroundColor, stroke)
        // E.g. volume 0.5 sweeps 135°, ending straight up.
        drawArcStroke(startAngle, 270f * normalizedVolume, progressColor, stroke)
    }
}

private fun DrawScope.drawArcStroke(startAngle: Float, sweepAngle: Float, color: Color, stroke: Stroke) {
    val inset = stroke.width / 2f
    // The arc is inset by half the stroke so the stroke stays inside the canvas, e.g. width 100px
    // and stroke 8px give a 92px arc at offset (4, 4).
    val arcSizeValue = size.width - stroke.width
    drawArc(
        color = color,
        startAngle = startAngle,
        sweepAngle = sweepAngle,
        useCenter = false,
        topLeft = Offset(inset, inset),
        size = Size(arcSizeValue, arcSizeValue),
        style = stroke
    )
}
