/*
 * Draws a bar chart of labeled values: each bar is a faint full-height track with a coloured fill
 * rising to its value, beside five y-axis labels at quarter steps of a rounded maximum. Setting
 * data or resizing runs updateLayout, which recomputes the labels, the plot rectangle and the
 * pixels-per-unit scale that onDraw relies on. A showLabels XML attribute chooses between labels
 * centred under each bar and a legend row of coloured dots, which also tints the last bar.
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
import com.norverex.android.StyleableRes
import kotlin.math.ceil

class TrendWidget(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * barPaint draws the tracks, dotPaint the value fills and legend dots, and labelPaint all
     * text.
     */
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var yAxisLabels: Map<Float, String> = emptyMap()

    /**
     * getBarColor reads index 1 and the last entry, so the array needs at least two colours.
     */
    private val colors: IntArray = context.resources.getIntArray(ArrayResourceIds.trendWidgetColors)
    private val barSpacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f,
        Resources.getSystem().displayMetrics
    )

    private val labelPadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        16f,
        Resources.getSystem().displayMetrics
    )
    private var levelScale = 0f // pixels per unit value

    private val textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        Resources.getSystem().displayMetrics
    )

    private var bounds = RectF()
    private var plotArea = RectF()
    private var showLabels = false
    /**
     * Primary text colour at alpha 25 of 255, used for the background tracks.
     */
    private val fadedColor: Int

    /**
     * Each assignment recomputes the layout and redraws the view.
     */
    var data = emptyList<LabeledValue<Float>>()
        set(value) {
            field = value
            updateLayout()
            invalidate()
        }

    private fun updateLayout() {
        // An empty list returns here and keeps the previous labels and scale.
        val maxLevel = data.maxByOrNull { it.value }?.value ?: return

        // Round maxLevel up to a "nice" number
        val labelValueMultiplier = 4
        // Example: a maximum of 13 gives ceil(3.25) × 4 = 16, so labels sit at 0, 4, 8, 12 and 16;
        // a maximum of 16 stays 16.
        val roundedMax = ceil(maxLevel / labelValueMultiplier) * labelValueMultiplier

        val qtrLevel = roundedMax * 0.25f
        val halfLevel = roundedMax * 0.5f
        val clrLevel = roundedMax * 0.75f

        yAxisLabels = mapOf(
            0f to formatWithDefaultLocale(0.0),
            qtrLevel to formatWithDefaultLocale(qtrLevel.toDouble()),
            halfLevel to formatWithDefaultLocale(halfLevel.toDouble()),
            clrLevel to formatWithDefaultLocale(clrLevel.toDouble()),
            roundedMax to formatWithDefaultLocale(roundedMax.toDouble())
        )

        val maxLabelWidth = yAxisLabels.values
            .map { labelPaint.measureText(it) }
            .maxOrNull()

        // Calculate plotArea by reserving space for the axis labels and padding around
        // the bars
        if (maxLabelWidth != null) {
            // Example: bounds of 0,0,300,200 with labelPadding 40, a widest label of 50 and
            // textSize 30 give a plot area of 90,40,260,130.
            plotArea = RectF(bounds).apply {
                inset(labelPadding, labelPadding)
                left += maxLabelWidth
                bottom -= textSize
            }
        }

        // Pixels per unit, chosen so that roundedMax reaches plotArea.top; a zero maximum gives a
        // scale of zero.
        levelScale = if (roundedMax != 0f) (plotArea.height() / roundedMax) else 0f
    }

    /**
     * Unlabeled points get the last colour and labeled points the second.
     */
    private fun getBarColor(point: LabeledValue<Float>): Int =
        if (point.label.isEmpty()) colors.last() else colors[1]

    private fun getFadedBarColor(point: LabeledValue<Float>): Int =
        getBarColor(point).let { Color.argb(76, Color.red(it), Color.green(it), Color.blue(it)) }

    /**
     * Level 0 maps to plotArea.bottom and roundedMax to plotArea.top, because y grows downward.
     */
    private fun levelToY(level: Float): Float =
        plotArea.top + (plotArea.height() - level * levelScale)

    override fun onDraw(canvas: Canvas) {
        // Draw Y-axis labels
        val cy = textSize / 3
        val xMargin = labelPadding / 2
        for ((level, label) in yAxisLabels) {
            canvas.drawText(
                label,
                xMargin,
                (levelToY(level) + cy),
                labelPaint
            )
        }

        // Draw bars and dots
        val spaceSize = if (data.size > 1) barSpacing * (data.size - 1) else 0f
        // Example: a 170 px wide plot with 4 bars and 20 px spacing gives (170 − 60) / 4 = 27.5 px
        // per bar.
        val fullBarSize = (plotArea.width() - spaceSize) / data.size
        val barRadius = fullBarSize / 2
        var left = plotArea.left
        data.forEachIndexed { index, point ->

            // The last bar gets its own tint when labels are shown and it has a label
            barPaint.color = if (index == data.size - 1 &&
                showLabels &&
                point.label.isNotEmpty()
            ) {
                getFadedBarColor(point)
            } else {
                fadedColor
            }

            canvas.drawRoundRect(
                left,
                plotArea.top,
                left + fullBarSize,
                plotArea.bottom,
                barRadius,
                barRadius,
                barPaint
            )
            dotPaint.color = getBarColor(point)

            var top = levelToY(point.value)

            // We like to see the dot completely impinged on the bar.
            if (plotArea.bottom - top < fullBarSize && plotArea.bottom - top > 0f)
                top = plotArea.bottom - fullBarSize
            canvas.drawRoundRect(
                left,
                top,
                left + fullBarSize,
                plotArea.bottom,
                barRadius,
                barRadius,
                dotPaint
            )
            // Without legend mode, each label is centred under its bar, labelPadding below the
            // plot.
            if (!showLabels) {
                val labelWidth = labelPaint.measureText(point.label)
                canvas.drawText(
                    point.label,
                    left + barRadius - labelWidth / 2,
                    plotArea.bottom + labelPadding,
                    labelPaint
                )
            }
            left += fullBarSize + barSpacing
        }

        // text offset  for dots just ahead of labels
        val fontMetrics = labelPaint.fontMetrics

        if (showLabels) {
            var lefti = plotArea.left
            data.forEach {
                if (it.label.isEmpty()) return@forEach
                dotPaint.color = getBarColor(it)
                // fontMetrics.top is negative, so cx is a third of the font's top extent and
                // serves as both the dot radius and the spacing unit.
                val cx = -fontMetrics.top / 3f
                canvas.drawCircle(
                    lefti + cx,
                    plotArea.bottom + labelPadding - cx,
                    cx, dotPaint
                )
                lefti += 3 * cx
                canvas.drawText(
                    it.label,
                    lefti,
                    plotArea.bottom + labelPadding,
                    labelPaint
                )

                // Moves past the text, the bar spacing and four dot radii; unlabeled points took
                // no space.
                lefti += labelPaint.measureText(it.label) + barSpacing + 4 * cx
            }
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
        updateLayout()
    }

    init {
        barPaint.style = Paint.Style.FILL_AND_STROKE
        dotPaint.style = Paint.Style.FILL_AND_STROKE
        labelPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        labelPaint.textSize = textSize
        // The label colour stays black unless the theme resolves textColorPrimary to a resource.
        var labelColor = Color.BLACK
        TypedValue().apply {
            if (context.theme.resolveAttribute(
                    android.R.attr.textColorPrimary,
                    this,
                    true
                )
            ) {
                labelColor = context.getColor(resourceId)
            }
        }
        labelPaint.color = labelColor
        fadedColor = Color.argb(
            25,
            Color.red(labelColor),
            Color.green(labelColor),
            Color.blue(labelColor)
        )

        // showLabels stays false when there are no attributes or the attribute is absent.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, StyleableRes.TrendWidget, 0, 0)
            showLabels = typedArray.getBoolean(StyleableRes.TrendWidget_showLabels, false)
            typedArray.recycle()
        }
    }
}
