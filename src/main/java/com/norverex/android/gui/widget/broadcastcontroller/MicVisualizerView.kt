/*
 * Draws a horizontal mic level meter as a row of vertical round-capped bars across the view's
 * width. Bars left of the audio level use the low color until 75% of the width, then the high
 * color; the remaining bars use the base color. Colors and a starting level are read from XML
 * attributes once in init, where the three paints are also built. setAudioInput replaces the level
 * and triggers a redraw.
 */
package com.norverex.android.gui.widget.broadcastcontroller

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

import com.norverex.android.ResourceIds
import com.norverex.android.StyleableRes
import com.norverex.android.gui.util.dp
import com.norverex.android.util.UiHelper

class MicVisualizerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val baseBarPaint = Paint()
    private val lowBarPaint = Paint()
    private val highBarPaint = Paint()

    @ColorInt
    private var baseColor = Color.GRAY

    @ColorInt
    private var lowColor = Color.LTGRAY

    @ColorInt
    private var highColor = Color.RED

    /**
     * Fraction of the width beyond which lit bars switch from the low paint to the high paint.
     */
    private val levelThreshold = 0.75

    private val barStrokeWidth = 5f.dp
    private var barSpacing = 12f.dp
    /**
     * Read as a fraction of the width: 1.0 or more lights every bar, zero or below lights none. No
     * clamping is applied.
     */
    private var audioLevel = 0.0f

    init {
        var a = context.obtainStyledAttributes(
            attrs, StyleableRes.MicVisualizerView,
            defStyleAttr, 0
        )

        // Only attributes actually set in XML or a style are visited, so an unset color keeps its
        // field initializer rather than the theme color.
        for (i in 0 until a.indexCount) {
            var attr = a.getIndex(i)
            if (attr == StyleableRes.MicVisualizerView_baseColor) {
                baseColor = a.getColor(attr, UiHelper.getThemeColor(ResourceIds.micVisualizerBaseColor, context))
            } else if (attr == StyleableRes.MicVisualizerView_lowColor) {
                lowColor = a.getColor(attr, UiHelper.getThemeColor(ResourceIds.micVisualizerLowColor, context))
            } else if (attr == StyleableRes.MicVisualizerView_highColor) {
                highColor = a.getColor(attr, UiHelper.getThemeColor(ResourceIds.micVisualizerHighColor, context))
            } else if (attr == StyleableRes.MicVisualizerView_audioLevel) {
                audioLevel = a.getFloat(attr, 0.0f)
            }
        }
        // The TypedArray must not be read after recycling, so all values are copied out first.
        a.recycle()

        val barCap = Paint.Cap.ROUND
        val barPaintStyle = Paint.Style.STROKE

        baseBarPaint.apply {
            isAntiAlias = true
            strokeCap = barCap
            style = barPaintStyle
            strokeWidth = barStrokeWidth
            color = baseColor
        }

        lowBarPaint.apply {
            isAntiAlias = true
            strokeCap = barCap
            style = barPaintStyle
            strokeWidth = barStrokeWidth
            color = lowColor
        }

        highBarPaint.apply {
            isAntiAlias = true
            strokeCap = barCap
            style = barPaintStyle
            strokeWidth = barStrokeWidth
            color = highColor
        }
    }

    private fun drawBar(canvas: Canvas, x: Float, paint: Paint) {
        val paddingDp = 4f.dp
        // Each bar spans the full height minus 4dp at the top and at the bottom.
        canvas.drawLine(x, 0f + paddingDp, x, height.toFloat() - paddingDp, paint)
    }

    override fun onDraw(canvas: Canvas) {

        // Work out where the audio level is in pixels
        val audioLevelPx = audioLevel * width

        val threshold = width * levelThreshold
        // The first bar starts one stroke width in, and the loop stops before the last bar comes
        // within one stroke width of the right edge, which leaves margins on both sides. With
        // width 300, stroke 5 and spacing 12, bars fall at 5, 17, ... 293, which is 25 bars, and
        // the threshold is 225. At level 0.9, which is 270px, the bars at 5 through 221 are low,
        // the bars at 233 through 269 are high, and the rest are base.
        var x = barStrokeWidth

        while (width > barStrokeWidth + x) {
            if (x < audioLevelPx) {
                if (x < threshold) {
                    drawBar(canvas, x, lowBarPaint)
                } else {
                    drawBar(canvas, x, highBarPaint)
                }
            } else {
                drawBar(canvas, x, baseBarPaint)
            }
            x += barSpacing
        }
    }

    fun setAudioInput(d: Double) {
        // The value is narrowed to Float, and invalidate schedules onDraw to repaint the bars with
        // the new level.
        audioLevel = d.toFloat()
        invalidate()
    }
}
