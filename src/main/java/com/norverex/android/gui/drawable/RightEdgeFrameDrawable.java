/*
 * Mirror image of the left-edge frame: the body ends offset pixels in from the right, and a
 * pointed tab runs from the top of that edge diagonally up to the top-right corner. Fill goes on
 * as a top band, a middle rectangle and a bottom band holding both lower curves. Open stroke paths
 * and two side lines then outline the shape without stroking the seams.
 */
package com.norverex.android.gui.drawable;

import android.graphics.Canvas;
import android.graphics.Path;

public class RightEdgeFrameDrawable extends RoundedFrameDrawable {

    protected int cornerRadius = RoundedFrameDrawable.cornerRadius;
    protected int offset;

    private int innerLeft, innerRight, innerTop, innerBottom, dividerY;
    private Path path3;

    public RightEdgeFrameDrawable(final int strokeColor, final int fillColor, final int alpha, final int offset) {
        super(strokeColor, fillColor, alpha);

        // The inset is removed here and also subtracted in innerRight, so the body's right edge
        // ends at width minus strokeWidth minus the caller's offset.
        this.offset = offset - RoundedFrameDrawable.getInset();
    }

    @Override
    public void draw(final Canvas canvas) {
        innerLeft = innerTop = strokeWidth;
        innerRight = getBounds().width() - strokeWidth - RoundedFrameDrawable.getInset();
        innerBottom = getBounds().height() - strokeWidth;
        // Seam below whichever is lower, the tab or the top-left curve; offset 20 with
        // cornerRadius 16 gives innerTop + 20.
        dividerY = offset > cornerRadius ? innerTop + offset : innerTop + cornerRadius;

        path3 = new Path();
        path3.moveTo(innerRight - offset, dividerY);
        path3.lineTo(innerRight - offset, innerTop + offset);
        path3.lineTo(innerRight, innerTop);
        path3.lineTo(innerLeft + cornerRadius, innerTop);
        path3.quadTo(innerLeft, innerTop, innerLeft, innerTop + cornerRadius);
        path3.lineTo(innerLeft, dividerY);
        path3.close();
        canvas.drawPath(path3, fillPaint);

        canvas.drawRect(innerLeft, dividerY, innerRight - offset, innerBottom - cornerRadius, fillPaint);

        path3 = new Path();
        path3.moveTo(innerRight - offset, innerBottom - cornerRadius);
        path3.quadTo(innerRight - offset, innerBottom, innerRight - offset - cornerRadius, innerBottom);
        path3.lineTo(innerLeft + cornerRadius, innerBottom);
        path3.quadTo(innerLeft, innerBottom, innerLeft, innerBottom - cornerRadius);
        path3.close();
        canvas.drawPath(path3, fillPaint);

        // Not closed, so the stroke stops at dividerY instead of crossing the seam between fill
        // pieces.
        path3 = new Path();
        path3.moveTo(innerRight - offset, dividerY);
        path3.lineTo(innerRight - offset, innerTop + offset);
        path3.lineTo(innerRight, innerTop);
        path3.lineTo(innerLeft + cornerRadius, innerTop);
        path3.quadTo(innerLeft, innerTop, innerLeft, innerTop + cornerRadius);
        path3.lineTo(innerLeft, dividerY);
        canvas.drawPath(path3, strokePaint);

        // Vertical sides between the two bands, which the open band paths do not stroke.
        canvas.drawLine(innerRight - offset, dividerY, innerRight - offset, innerBottom - cornerRadius, strokePaint);
        canvas.drawLine(innerLeft, dividerY, innerLeft, innerBottom - cornerRadius, strokePaint);

        path3 = new Path();
        path3.moveTo(innerRight - offset, innerBottom - cornerRadius);
        path3.quadTo(innerRight - offset, innerBottom, innerRight - offset - cornerRadius, innerBottom);
        path3.lineTo(innerLeft + cornerRadius, innerBottom);
        path3.quadTo(innerLeft, innerBottom, innerLeft, innerBottom - cornerRadius);
        canvas.drawPath(path3, strokePaint);
    }
}
