/*
 * Draws a single rounded horizontal gauge showing how far data lies between minValue and maxValue.
 * Each property setter, and every resize, recomputes a linear mapping from value to pixels across
 * the full view width. onDraw paints a faint full-width track, then a fill in the first chart
 * colour. In right-to-left layouts the fill grows from the right edge.
 */
package com.norverex.android.gui.group.profile.stats

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.norverex.android.ArrayResourceIds

class ReputationWidget(
    context: Context,
    attributes: AttributeSet?
) : View(context, attributes) {

    private val labelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)

    /**
     * The linear mapping from a value to an x offset within the track.
     */
    private var pixelsPerUnit = 0f
    private var offset = 0f

    /**
     * Changing the bounds recomputes the mapping but does not trigger a redraw; only setting data
     * does.
     */
    var minValue = 0f
        set(value) {
            field = value
            updateScale()
        }
    var maxValue = 0f
        set(value) {
            field = value
            updateScale()
        }
    var data = 0f
        set(value) {
            field = value
            updateScale()
            invalidate()
        }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * scale holds the whole view rectangle, and track is a copy of it that is rebuilt on every
     * updateScale.
     */
    private var scale = RectF()
    private var track = RectF()

    init {
        backgroundPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.color = context.resources.getIntArray(ArrayResourceIds.chartColors).first()
        labelPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        labelPaint.textSize = labelTextSize
        val typedValue = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)) {
            val c = context.getColor(typedValue.resourceId)
            labelPaint.color = c
            backgroundPaint.color = Color.argb(25, Color.red(c), Color.green(c), Color.blue(c))
        }
    }

    private fun updateScale() {
        track = RectF(scale)
        // Example: with a width of 200 and bounds 20 to 100, pixelsPerUnit is 2.5 and offset is
        // 200 − 250 = −50, so a value of 60 fills 100 px.
        pixelsPerUnit = track.width() / (maxValue - minValue)
        offset = track.width() - pixelsPerUnit * maxValue
    }

    private fun valueToX(level: Float): Float {
        // A value of zero or below draws no fill, even when minValue is negative.
        if (level <= 0f) return 0f
        return offset + pixelsPerUnit * level
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the track
        val top = track.top
        var height = track.height()
        // A corner radius of half the height gives the track and fill pill-shaped ends.
        val capSize = height / 2
        canvas.drawRoundRect(track.left, top, track.right, top + height, capSize, capSize, backgroundPaint)
        // Draw the value
        val fillWidth = valueToX(data).let {
            // Small positive fills are widened to the track height, so the fill shows as at least
            // a full circle.
            if (it > 0f && it < height) {
                height
            } else {
                it
            }
        }
        // In right-to-left layouts the fill is anchored to the right edge and extends leftward by
        // the same width.
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val left: Float
        val right: Float
        if (isRtl) {
            left = track.right - fillWidth
            right = track.right
        } else {
            left = track.left
            right = track.left + fillWidth
        }
        canvas.drawRoundRect(left, top, right, top + height, capSize, capSize, fillPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        scale = RectF(0f, 0f, w.toFloat(), h.toFloat())
        updateScale()
    }
}
