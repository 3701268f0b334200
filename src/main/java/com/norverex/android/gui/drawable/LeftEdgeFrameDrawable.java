/*
 * Draws a translucent frame whose body starts offset pixels in from the left, with a pointed tab
 * running diagonally from the top of that edge up to the top-left corner. The fill is painted as a
 * top band, a middle rectangle and a bottom band holding the lower curves. The outline is then
 * stroked with open paths and two side lines, so no stroke falls on the seams between the pieces.
 */
package com.norverex.android.gui.drawable;

import android.graphics.Canvas;
import android.graphics.Path;

public class LeftEdgeFrameDrawable extends RoundedFrameDrawable {

    /**
     * Per-instance copy of the parent's static radius, used for every curve and for both seam
     * positions.
     */
    protected int cornerRadius = RoundedFrameDrawable.cornerRadius;
    protected int offset;

    private int innerLeft, innerRight, innerTop, innerBottom, dividerY;
    private Path path2;

    public LeftEdgeFrameDrawable(final int strokeColor, final int fillColor, final int alpha, final int offset) {
        super(strokeColor, fillColor, alpha);

        // The shared inset is removed here and added back in innerLeft, so the body's left edge
        // lands at strokeWidth plus the caller's offset.
        this.offset = offset - RoundedFrameDrawable.getInset();
    }

    @Override
    public void draw(final Canvas canvas) {
        innerLeft = strokeWidth + RoundedFrameDrawable.getInset();
        innerTop = strokeWidth;
        innerRight = getBounds().width() - strokeWidth;
        innerBottom = getBounds().height() - strokeWidth;
        // The seam sits below both the tab and the top-right curve: offset 6 with cornerRadius 16
        // gives innerTop + 16.
        dividerY = offset > cornerRadius ? innerTop + offset : innerTop + cornerRadius;

        path2 = new Path();
        path2.moveTo(innerLeft + offset, dividerY);
        path2.lineTo(innerLeft + offset, innerTop + offset);
        path2.lineTo(innerLeft, innerTop);
        path2.lineTo(innerRight - cornerRadius, innerTop);
        path2.quadTo(innerRight, innerTop, innerRight, innerTop + cornerRadius);
        path2.lineTo(innerRight, dividerY);
        path2.close();
        canvas.drawPath(path2, fillPaint);


        canvas.drawRect(innerLeft + offset, dividerY, innerRight, innerBottom - cornerRadius, fillPaint);

        path2 = new Path();
        path2.moveTo(innerLeft + offset, innerBottom - cornerRadius);
        path2.quadTo(innerLeft + offset, innerBottom, innerLeft + offset + cornerRadius, innerBottom);
        path2.lineTo(innerRight - cornerRadius, innerBottom);
        path2.quadTo(innerRight, innerBottom, innerRight, innerBottom - cornerRadius);
        path2.close();
        canvas.drawPath(path2, fillPaint);

        // Left open, unlike the fill path, so no stroke crosses the seam at dividerY.
        path2 = new Path();
        path2.moveTo(innerLeft + offset, dividerY);
        path2.lineTo(innerLeft + offset, innerTop + offset);
        path2.lineTo(innerLeft, innerTop);
        path2.lineTo(innerRight - cornerRadius, innerTop);
        path2.quadTo(innerRight, innerTop, innerRight, innerTop + cornerRadius);
        path2.lineTo(innerRight, dividerY);
        canvas.drawPath(path2, strokePaint);

        canvas.drawLine(innerLeft + offset, dividerY, innerLeft + offset, innerBottom - cornerRadius, strokePaint);
        canvas.drawLine(innerRight, dividerY, innerRight, innerBottom - cornerRadius, strokePaint);

        path2 = new Path();
        path2.moveTo(innerLeft + offset, innerBottom - cornerRadius);
        path2.quadTo(innerLeft + offset, innerBottom, innerLeft + offset + cornerRadius, innerBottom);
        path2.lineTo(innerRight - cornerRadius, innerBottom);
        path2.quadTo(innerRight, innerBottom, innerRight, innerBottom - cornerRadius);
        canvas.drawPath(path2, strokePaint);
    }
}
