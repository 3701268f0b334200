/*
 * Base drawable for translucent rounded frames: the constructor builds fill, stroke and outline
 * paints from the given colours, and draw paints a rounded rectangle inset by the stroke width.
 * Subclasses reuse the paints, strokeWidth, cornerRadius and getInset to draw their own shapes.
 * Alpha and colour filters are not adjustable; both setters only log.
 */
package com.norverex.android.gui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

@SuppressWarnings("WeakerAccess")
public abstract class RoundedFrameDrawable extends Drawable {

    private static final String TAG = "c";

    protected int fillColor, strokeColor, strokeWidth;
    protected Paint fillPaint, strokePaint, outlinePaint;

    private RectF bounds = new RectF();
    private Path path;

    private int left, right, top, bottom;

    /**
     * Extra margin that the edge subclasses leave on their tab side.
     */
    private static final int inset = UiHelper.dpToPx(4);

    protected static final int cornerRadius = UiHelper.dpToPx(8);

    protected RoundedFrameDrawable(final int strokeColor, final int fillColor, final int alpha) {

        this.strokeWidth = UiHelper.dpToPx(1);

        // Guards against the dp conversion yielding a width below one pixel.
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }

        // fill keeps its RGB and is drawn at 0xCC alpha
        this.fillColor = fillColor & 0x00FFFFFF | 0xCC000000;
        this.strokeColor = strokeColor;

        path = new Path();

        // set up the background fill
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(this.fillColor);

        // and the stroke
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(this.strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        // and its outline
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);
        // Opaque version of the fill colour: 0xCC336699 becomes 0xFF336699.
        outlinePaint.setColor(this.fillColor & 0x00FFFFFF | 0xFF000000);
    }

    static int getInset() {
        return RoundedFrameDrawable.inset;
    }

    @Override
    public void draw(final Canvas canvas) {
        // calculate coordinates
        left = strokeWidth;
        // Insetting by a full stroke width keeps the centred stroke inside the drawable's bounds.
        right = getBounds().width() - strokeWidth;
        top = strokeWidth;
        bottom = getBounds().height() - strokeWidth;
        bounds.set(left, top, right, bottom);

        // draw rounded rectangles
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
    }

    @Override
    public void setAlpha(final int alpha) {
        // Reports through Logger.fatal rather than applying the value; the fill alpha is fixed in
        // the constructor.
        Logger.fatal(TAG, "Cannot set alpha");
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        Logger.fatal(TAG, "Cannot set color filter");
    }

    @Override
    public int getOpacity() {
        // Translucent because the fill colour carries 0xCC alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
