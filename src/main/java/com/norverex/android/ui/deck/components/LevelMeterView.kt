/*
 * Shows either a text label or a row of vertical level bars for a volume meter, driven by three
 * State values. A non-null text replaces the bars: the Blank text pulses in and out, and any other
 * text is shown still. With no text, a Canvas spaces bars across its width and drawBar colours
 * each one from the current volume. When the peak is above the volume, one bar is forced lit to
 * mark it.
 */
package com.norverex.android.ui.deck.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.deck.LevelMeterColors
import com.norverex.android.ui.deck.MeterDisplayText
import kotlin.math.roundToInt

@Composable
fun LevelMeterView(
    volume: State<Float>,
    text: State<MeterDisplayText?>,
    peak: State<Float?>,
    colors: LevelMeterColors,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(0.dp)
) {
    // Text is read during composition, while volume and peak are read inside the Canvas draw
    // block, so their changes only redraw the bars.
    val currentText = text.value
    Box(modifier = modifier) {
        if (currentText != null) {
            when (currentText) {
                MeterDisplayText.Blank -> {
                    PulsatingLabel(currentText.asString(), textStyle)
                }
                else -> {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = currentText.asString(),
                        style = textStyle
                    )
                }
            }
        } else {
            // Fills the width left by the padding with 4dp bars spaced one bar apart,
            // centred horizontally and coloured by the current volume.
            Canvas(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp)
            ) {
                val barWidthPx = 4.dp.toPx()
                val startY = padding.calculateTopPadding().toPx()
                val endY = size.height - padding.calculateBottomPadding().toPx()
                val availableSpace =
                    size.width -
                            (padding.calculateStartPadding(LayoutDirection.Ltr).toPx() +
                                    padding.calculateEndPadding(LayoutDirection.Ltr).toPx())
                // Each bar takes twice its width, its own plus an equal gap; at a density where
                // 4dp is 4px, 100px of available space gives 12 bars using 96px.
                val totalBars = (availableSpace / (barWidthPx * 2)).toInt()
                val totalUsedSpace = barWidthPx * (totalBars.toFloat()) * 2f
                // The bars are centred on the full canvas width, not the padded width. The loop
                // below runs 0..totalBars inclusive, so with a 100px canvas and 12 bars startX is
                // 2 and 13 bars are drawn at x 2, 10, up to 98.
                val startX = (size.width - totalUsedSpace) / 2f
                // Bar marking the peak, only while the peak is above the current volume.
                val peakIndex = peak.value?.let { peak ->
                    if (peak > volume.value) {
                        (peak.times(totalBars.toFloat())).roundToInt()
                    } else {
                        null
                    }
                }
                for (bar in 0..totalBars) {
                    // Only the bar equal to peakIndex is forced active; the null and other
                    // branches draw normally.
                    when (peakIndex) {
                        null -> {
                            drawBar(barWidthPx, startX, totalBars, colors, volume, this, startY, endY, bar, false)

                        }
                        bar -> {
                            drawBar(barWidthPx, startX, totalBars, colors, volume, this, startY, endY, bar, true)
                        }
                        else -> {
                            drawBar(barWidthPx, startX, totalBars, colors, volume, this, startY, endY, bar, false)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one vertical, round-capped line centred on its x position, with a stroke as wide as a bar.
 */
private fun drawBar(
    barWidthPx: Float,
    startX: Float,
    totalBars: Int,
    colors: LevelMeterColors,
    volume: State<Float>,
    drawScope: DrawScope,
    startY: Float,
    endY: Float,
    bar: Int,
    forceActive: Boolean = false
) {
    val offsetX = barWidthPx * 2 * bar + startX
    val ratio: Float = bar.toFloat() / totalBars.toFloat()
    val vol = volume.value
    // A bar is lit when the volume is above zero and the bar's ratio does not exceed it, or when
    // it is the peak bar; volume 0.5 with 12 bars lights bars 0 to 6.
    val color = if ((vol > 0f && ratio <= vol) ||
        forceActive
    ) {
        colors.activeColor.let { activeColor ->
            if (vol >= .9f && ratio >= .9f) {
                colors.highVolumeColor
            } else {
                activeColor
            }
        }
    } else {
        colors.inactiveColor
    }
    drawScope.drawLine(
        color = color,
        start = Offset(offsetX, startY),
        end = Offset(offsetX, endY),
        strokeWidth = barWidthPx,
        cap = StrokeCap.Round
    )
}

@Composable
private fun PulsatingLabel(text: String, style: TextStyle) {
    // Alpha fades from 1 to 0 over 500ms and then back again, so one full pulse lasts a second.
    val infiniteTransition = rememberInfiniteTransition(label = "pulsate")
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alpha"
    )
    Text(
        modifier = Modifier
            .alpha(alpha)
            .fillMaxWidth(),
        text = text,
        style = style
    )
}
