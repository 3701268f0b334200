/*
 * Draws a horizontal bar chart of labeled values on a logarithmic x axis. Setting data or resizing
 * the view reruns updateLayout. That method derives the plot rectangle from the view size and the
 * widest label, widens the value range to whole decades, and fills one axis label per decade.
 * onDraw then reads the resulting plotBounds, scale, offset and labels. Each entry gets a faint
 * full-width track and a bar in a cycling chart colour, with its label drawn to the left.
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
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log
import kotlin.math.log10
import kotlin.math.pow

class MessageStatsWidget(
    context: Context,
    attributes: AttributeSet?
) : View(context, attributes) {

    /**
     * The dp sizes are converted with the system display metrics rather than the context's
     * resources.
     */
    private val barSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
    private val labelPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
    private val labelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
    private val colors = context.resources.getIntArray(ArrayResourceIds.chartColors)

    /**
     * Together these map log10 of a value to an x position measured from plotBounds.left.
     */
    private var scale = 0f
    private var offset = 0f

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Maps each power of ten on the axis to its formatted text.
     */
    private val labels = mutableMapOf<Float, String>()

    private var chartBounds = RectF()
    private var plotBounds = RectF()

    var data = emptyList<LabeledValue<Float>>()
        set(value) {
            field = value
            updateLayout()
            invalidate()
        }

    init {
        backgroundPaint.style = Paint.Style.FILL_AND_STROKE
        barPaint.style = Paint.Style.FILL_AND_STROKE
        labelPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        labelPaint.textSize = labelTextSize
        val typedValue = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)) {
            val c = context.getColor(typedValue.resourceId)
            labelPaint.color = c
            backgroundPaint.color = Color.argb(25, Color.red(c), Color.green(c), Color.blue(c))
        }
    }

    // Create a new plot area, label ranges and convert value to x coordinates
    private fun updateLayout() {
        // Zero and negative values are left out because their logarithm is undefined. If nothing
        // positive remains, the previous layout is kept.
        val filteredData = data.filter { it.value > 0f }
        if (filteredData.isEmpty()) return
        val maxValue = filteredData.maxOf { it.value }
        val minValue = filteredData.minOf { it.value }
        // Range is widened to whole decades, e.g. min 37 and max 1200 give 10 to 10000.
        // When both fall on one power of ten, e.g. a single 100, the range starts a decade lower.
        val logMaxVal = 10f.pow(ceil(log(maxValue, 10f)))
        val logMinVal = 10f.pow(floor(log(minValue, 10f))).let { if (it >= logMaxVal) it / 10f else it }
        // Update plot bounds and ranges
        val textWidth = data.map { labelPaint.measureText(it.label) }.maxOrNull()
        if (textWidth != null) {
            plotBounds = RectF(chartBounds).apply {
                inset(labelPadding, labelPadding)
                left += textWidth
                bottom -= labelTextSize
            }
        }
        // Example: with a width of 300 and a range of 10 to 10000, there are 3 decades, so scale
        // is 100 px per decade and offset is 300 − 400 = −100. A value of 100 then lands at −100 +
        // 200 = 100.
        scale = plotBounds.width() / (log10(logMaxVal) - log10(logMinVal))
        offset = plotBounds.width() - scale * log10(logMaxVal)
        // Update the X axis labels
        val minLog = log(logMinVal, 10f).toInt()
        val maxLog = log(logMaxVal, 10f).toInt()
        labels.clear()
        for (exp in minLog..maxLog) {
            val key = 10f.pow(exp)
            labels[key] = formatWithDefaultLocale(key.toDouble())
        }
    }

    /**
     * Non-positive values map to 0, so no bar is drawn for them.
     */
    private fun valueToX(level: Float): Float {
        if (level <= 0f) return 0f
        return offset + log10(level) * scale
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the X axis labels
        for ((label, text) in labels) {
            // Centers each axis label horizontally on its tick position.
            val x = plotBounds.left + valueToX(label) - (labelPaint.measureText(text) / 2f)
            canvas.drawText(text, x, plotBounds.bottom + labelPadding, labelPaint)
        }
        // Draw the chart
        val barCount = if (data.size > 1) data.size - 1 else 0
        // Splits the plot height into equal bars after subtracting one gap between each
        // neighbouring pair.
        val barHeight = (plotBounds.height() - (barCount * barSpacing)) / data.size
        var y = plotBounds.top
        val radius = barHeight / 2
        for ((idx, entry) in data.withIndex()) {
            canvas.drawRoundRect(plotBounds.left, y, plotBounds.right, y + barHeight, radius, radius, backgroundPaint)
            var len = valueToX(entry.value)
            // Short positive bars are stretched to a length of barHeight, so the rounded ends
            // still form a full circle.
            if (len > 0f && len < barHeight) {
                len = barHeight
            }
            // Colours repeat once the entries outnumber the chart colours.
            barPaint.color = colors[idx % colors.size]
            canvas.drawRoundRect(plotBounds.left, y, plotBounds.left + len, y + barHeight, radius, radius, barPaint)
            val textOffset = barHeight / 2f + labelPaint.descent()
            canvas.drawText(entry.label, labelPadding / 2f, y + textOffset, labelPaint)
            y += barHeight + barSpacing
        }
    }

    /**
     * Only the layout is recomputed here; redrawing follows from the view's own resize handling.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        chartBounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
        updateLayout()
    }
}
