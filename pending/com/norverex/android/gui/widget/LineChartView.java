/*
 * Draws a single line chart of a float array over horizontal grid lines with value labels.
 * setChartData copies the data, finds its maximum, picks a grid step of 1, 2 or 5 times a power of
 * ten, and requests a redraw. onDraw measures the labels, draws the grid lines with labels at the
 * right edge, and then draws the data line. The paints are configured in onAttachedToWindow from
 * theme values. Values from 0 to the maximum map linearly onto the content height, and array
 * indexes spread evenly across the content width.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.util.DeviceUtils;

public class LineChartView extends View {

    /**
     * Steps tried in order within each power of ten: 1, 2, 5, then 10, 20, 50 and so on.
     */
    private static final int[] niceSteps = {1, 2, 5};
    private static final int textPadding = DeviceUtils.dpToPx(2);
    private static final int edgePadding = DeviceUtils.dpToPx(4);
    private static final int strokeWidth = DeviceUtils.dpToPx(2);

    /**
     * Holds one value until setChartData runs, while maxValue stays 0, so an early draw shows one
     * grid line at 0 and a single-point path at the bottom.
     */
    private float[] chartData = {1};
    private float maxValue = 0;
    /**
     * Always a positive integer, which keeps the grid loops advancing.
     */
    private int stepValue = 1;
    private Paint labelPaint = new Paint();
    private Paint linePaint = new Paint();
    private Rect textBounds = new Rect();
    private float maxLabelWidth;
    private float maxLabelHeight;
    private String labelText;
    private int lineColor;

    private float yOffset;
    private float xOffset;
    private float tickY;


    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setChartData(float[] data) {
        // The array is cloned, so later changes by the caller do not reach the chart; an empty
        // array fails at the first element read below.
        this.chartData = data.clone();

        maxValue = chartData[0];
        for (int i = 1, maxJ = chartData.length; i < maxJ; ++i) {
            if (chartData[i] > maxValue) {
                maxValue = chartData[i];
            }
        }

        // When every value is zero or negative, the step falls back to 1 and only the 0 grid line
        // is drawn.
        if (maxValue <= 0) {
            stepValue = 1;
        } else {
            int steps;
            int nicesI = 0;
            int magnitude = 1;

            // pick the smallest 1/2/5 step that gives between 1 and 6 grid lines
            do {
                // For a maximum of 37: step 1 gives 37 lines, 2 gives 19, 5 gives 8, and 10 gives
                // 4, so the step is 10. For a maximum of 0.5, step 1 already gives 1 and is kept.
                stepValue = niceSteps[nicesI] * magnitude;
                // Because maxValue is positive here, the ceiling is at least 1, so the loop ends
                // once the count drops to 6 or fewer.
                steps = (int) Math.ceil(maxValue / stepValue);
                if (++nicesI == niceSteps.length) {
                    magnitude = magnitude * 10;
                    nicesI = 0;
                }
            } while (steps < 1 || steps > 6);
        }

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        getMaxLabelDimension();
        drawYAxis(canvas);
        drawChartLine(canvas);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Theme values are read again on every attach, so a theme change shows after the view is
        // reattached.
        labelPaint.setColor(Color.GRAY);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(1);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(DeviceUtils.getThemeDimension(AppPreferenceKeys.themeFontSizeTiny, getContext()));

        lineColor = DeviceUtils.getThemeColor(AppPreferenceKeys.profileChartLineColor, getContext());

        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);
        // Set after setColor, because setColor also replaces the alpha; 220 of 255 makes the line
        // slightly translucent.
        linePaint.setAlpha(220);
    }


    /**
     * Walks the same label values as drawYAxis (0, step, 2·step, up to maxValue) and keeps the
     * widest and tallest text bounds.
     */
    private void getMaxLabelDimension() {
        maxLabelWidth = 0;
        maxLabelHeight = 0;

        for (int i = 0; i <= maxValue; i += stepValue) {
            labelText = String.valueOf(i);
            labelPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
            int width = textBounds.width();
            if (width > maxLabelWidth) {
                maxLabelWidth = width;
            }
            int height = textBounds.height();
            if (height > maxLabelHeight) {
                maxLabelHeight = height;
            }
        }
    }


    private void drawYAxis(Canvas canvas) {
        // Both offsets are reset before drawing; toPixelX and toPixelY subtract them from the
        // usable size.
        yOffset = 0;
        xOffset = 0;


        // Lines sit at multiples of the step up to maxValue inclusive, so a maximum of 37 with
        // step 10 gives lines at 0, 10, 20 and 30, with no line at 37.
        for (int i = 0; i <= maxValue; i = i + stepValue) {
            tickY = toPixelY(i);

            labelText = String.valueOf(i);
            labelPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);

            // A label that would reach above the content top is left out, while its grid line is
            // still drawn.
            if (tickY - textPadding - textBounds.height() >= getContentTop()) {
                // The paint is right-aligned, so the text ends textPadding inside the right edge,
                // and its baseline sits textPadding above the line.
                canvas.drawText(labelText, getContentRight() - textPadding, tickY - textPadding, labelPaint);
            }

            canvas.drawLine(toPixelX(0), tickY, getContentRight(), tickY, labelPaint);
        }
    }


    private void drawChartLine(Canvas canvas) {
        Path chartPath = new Path();
        // The path starts at index 0 and joins each later value in order.
        chartPath.moveTo(toPixelX(0), toPixelY(chartData[0]));
        for (int i = 1, maxJ = chartData.length; i < maxJ; ++i) {
            chartPath.lineTo(toPixelX(i), toPixelY(chartData[i]));
        }
        // The shadow is set only for this path and then cleared, so the paint holds no shadow
        // between draws.
        linePaint.setShadowLayer(4f, 2f, 2f, 0x80000000);
        canvas.drawPath(chartPath, linePaint);
        linePaint.setShadowLayer(0, 0, 0, 0);
    }


    /**
     * The content box is inset from each view edge by the view's padding plus edgePadding.
     */
    private int getContentLeft() {
        return getPaddingLeft() + 0 + edgePadding;
    }


    private int getContentTop() {
        return getPaddingTop() + 0 + edgePadding;
    }


    private int getContentRight() {
        return getWidth() - getPaddingRight() - edgePadding;
    }


    private int getContentBottom() {
        return getHeight() - getPaddingBottom() - edgePadding;
    }


    private int getContentWidth() {
        return getContentRight() - getContentLeft();
    }


    private int getContentHeight() {
        return getContentBottom() - getContentTop();
    }


    /**
     * 0 maps to the content bottom and maxValue to the top. With a top of 8, a height of 100 and a
     * maximum of 50, the value 25 gives 100 − 50 + 8 = 58. Negative values land below the bottom.
     */
    private float toPixelY(float y) {
        float height = getContentHeight() - yOffset;
        float percentage;

        if (maxValue <= 0) {
            percentage = 0;
        } else {
            percentage = y / maxValue;
        }

        return height - (percentage * height) + getContentTop();
    }


    /**
     * With 5 values, a width of 400 and a left edge of 8, index 2 maps to 8 + 0.5 × 400 = 208.
     */
    private float toPixelX(float x) {
        float width = getContentWidth() - xOffset;
        // Index 0 maps to the content's left edge and, with more than one value, the last index to
        // its right edge.
        float percentage = chartData.length > 1 ? (x / (chartData.length - 1)) : 0;

        return getContentLeft() + xOffset + (percentage * width);
    }
}
