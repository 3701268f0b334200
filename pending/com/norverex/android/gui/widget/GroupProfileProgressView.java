/*
 * Ring-style progress indicator: a faint full circle, a solid arc for the current percentage
 * starting at the top, and the percentage text centred. Colours and an optional text come from XML
 * attributes, falling back to the theme's text colour. setProgress turns a percentage into text
 * and angles and requests a redraw, and draw lays out the ring from the current size on every
 * pass.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norverex.android.R;
import com.norverex.android.util.DeviceUtils;

import java.text.DecimalFormat;

public class GroupProfileProgressView extends View {

    /**
     * Pixel sizes are computed once when the class loads, from dp values through DeviceUtils.
     */
    private static final int STROKE_WIDTH = DeviceUtils.dpToPx(6);
    private static final int PADDING = DeviceUtils.dpToPx(12);
    private static final int TEXT_SIZE = DeviceUtils.dpToPx(12);

    /**
     * -1 marks "no colour from XML"; initPaints then uses the theme text colour instead.
     */
    private int arcColor = -1;
    private int textColor = -1;

    private double progress;
    /**
     * Starts empty so the first draw shows no text before setProgress runs. The text read from XML
     * is stored here, but draw only uses progressText.
     */
    private String progressText = "", text = null;
    private float startAngle, sweepAngle;
    private int arcLeft, arcRight, arcTop, arcBottom;

    private Paint arcPaint;
    private Paint textPaint;

    public GroupProfileProgressView(Context context) {
        super(context);
        initPaints();
    }

    public GroupProfileProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initPaints, which decides each paint's colour from
        // arcColor and textColor.
        readStyleAttributes(attrs);
        initPaints();
    }

    public GroupProfileProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(attrs);
        initPaints();
    }

    private void readStyleAttributes(AttributeSet attrs) {
        if (null == attrs) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GroupProfileProgressView);
        arcColor = a.getColor(R.styleable.GroupProfileProgressView_android_color, -1);
        textColor = a.getColor(R.styleable.GroupProfileProgressView_android_textColor, -1);
        text = a.getString(R.styleable.GroupProfileProgressView_android_text);
        // TypedArray must be recycled after use; the values needed were copied into fields above.
        a.recycle();
    }

    private void initPaints() {
        setBackgroundColor(Color.TRANSPARENT);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(STROKE_WIDTH);
        if (arcColor == -1) {
            arcPaint.setColor(DeviceUtils.getThemeColor(R.attr.themeColorText, getContext()));
        } else {
            arcPaint.setColor(arcColor);
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE);
        if (textColor == -1) {
            textPaint.setColor(DeviceUtils.getThemeColor(R.attr.themeColorText, getContext()));
        } else {
            textPaint.setColor(textColor);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        // Bounds are recomputed each draw from the current size, inset by PADDING on every side,
        // so the ring follows layout changes without a size callback.
        arcLeft = PADDING;
        arcRight = getWidth() - PADDING;
        arcTop = PADDING;
        arcBottom = getHeight() - PADDING;

        // BG Arc
        arcPaint.setAlpha(51);
        canvas.drawOval(new RectF(arcLeft, arcTop, arcRight, arcBottom), arcPaint);

        // Progress arc
        arcPaint.setAlpha(255);
        // The sweep passed is sweepAngle minus startAngle, which is just the progress share of
        // 360°. For progress 50: sweepAngle is 270 + 180 = 450, minus 270 gives 180°, drawn
        // clockwise from 270°, the top of the circle.
        canvas.drawArc(new RectF(arcLeft, arcTop, arcRight, arcBottom), startAngle, sweepAngle - startAngle, false, arcPaint);

        // Percentage text
        canvas.drawText(progressText, getWidth() * 0.5f, (getHeight() * 0.5f) - textPaint.ascent() / 3, textPaint);
    }

    /**
     * Sets the progress percentage and redraws the view.
     * @param progress progress in percent
     */
    public void setProgress(double progress) {
        this.progress = progress;
        // "#.#" keeps at most one decimal and drops a trailing zero, so 42.56 gives "42.6" and
        // 50.0 gives "50", followed by the percent string resource.
        progressText = new DecimalFormat("#.#").format(this.progress) + getContext().getString(R.string.percent);

        startAngle = 270F;
        // The int cast truncates the angle: progress 33.3 gives 270 + 119.88 = 389.88, stored as
        // 389, so the arc sweeps 119°.
        sweepAngle = (int) (270.0 + (3.6 * progress));

        // invalidate only schedules a redraw; the new angles take effect on the next draw pass.
        invalidate();
    }

}
