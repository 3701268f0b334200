/*
 * Paints pieces of a soft shadow under the caller's matrix: drawCornerShadow fills an arc with a
 * radial gradient and drawEdgeShadow fills a strip with a linear one. initColors derives three
 * shades from one base color, at alpha 68, 20 and 0, ordered inner to outer. The gradient stop and
 * color arrays are static, so every instance rewrites the same arrays on each call. Both draw
 * methods resize the RectF they are given.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

/**
 * Helper class that can paint parts (corners and edges) of a shadow.
 */
public class ShadowPainter {

    private final Path arcPath = new Path();

    private final Paint clearPaint = new Paint();
    private final Paint colorPaint = new Paint();
    private final Paint arcPaint;
    private final Paint rectPaint;

    /**
     * Entries 1 and 2 are recomputed for each corner from the blur width; entries 0 and 3 stay
     * fixed.
     */
    private static final float[] radialStops = {0, 0, 0.5f, 1};
    private static final float[] linearStops = {0, 0.5f, 1};

    private static final int[] radialColors = new int[4];
    private static final int[] linearColors = new int[3];

    private int innerColor;
    private int middleColor;
    private int outerColor;

    public ShadowPainter() {
        // Defaults to fully opaque black.
        this(0xFF000000);
    }

    public ShadowPainter(int color) {
        initColors(color);

        clearPaint.setColor(0x00000000);

        arcPaint = new Paint(Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);

        rectPaint = new Paint(arcPaint);
    }

    /**
     * Draw a rounded part of the shadow.
     */
    public void drawCornerShadow(Canvas canvas, Matrix mat, RectF rec, int blur, float startAngle, float sweep) {
        boolean reversed = sweep < 0;
        Path path = arcPath;

        // A negative sweep uses the rectangle as given, orders the shades outer to inner, and
        // skips building the wedge path and the clip.
        if (reversed) {
            radialColors[0] = 0;
            radialColors[1] = outerColor;
            radialColors[2] = middleColor;
            radialColors[3] = innerColor;
        } else {
            path.rewind();
            path.moveTo(rec.centerX(), rec.centerY());
            path.arcTo(rec, startAngle, sweep);
            path.close();

            // A negative inset grows the rectangle by blur on every side; e.g. a 20-wide rectangle
            // with blur 10 becomes 40 wide.
            float inset = -blur;

            rec.inset(inset, inset);

            radialColors[0] = 0;
            radialColors[1] = innerColor;
            radialColors[2] = middleColor;
            radialColors[3] = outerColor;
        }

        float r = rec.width() / 2;

        // Returns before canvas.save, so an empty rectangle leaves no save without a matching
        // restore.
        if (r <= 0)
            return;

        // Fraction of the radius where the shadow starts: with r 20 and blur 10, startRatio is 0.5
        // and the middle stop is 0.75, giving stops 0, 0.5, 0.75, 1 with the inner half
        // transparent.
        float startRatio = 1f - (float) blur / r;

        radialStops[1] = startRatio;
        radialStops[2] = ((1f - startRatio) / 2) + startRatio;

        RadialGradient gradient = new RadialGradient(rec.centerX(), rec.centerY(), r, radialColors, radialStops, Shader.TileMode.CLAMP);

        arcPaint.setShader(gradient);

        canvas.save();

        canvas.concat(mat);
        // Scales y by height over width, so the circular gradient is drawn as an ellipse for
        // non-square rectangles.
        canvas.scale(1, rec.height() / rec.width());

        if (!reversed) {
            // Excludes the inner wedge, so only the ring outside the original arc receives the
            // gradient.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, clearPaint);
        }

        canvas.drawArc(rec, startAngle, sweep, true, arcPaint);

        canvas.restore();
    }

    /**
     * Draw a side part of the shadow.
     */
    public void drawEdgeShadow(Canvas canvas, Matrix mat, RectF rec, int blur) {
        // Together with the offset below, this moves the top up by blur and leaves the bottom in
        // place; e.g. top 0, bottom 10, blur 4 becomes top -4, bottom 10.
        rec.bottom = rec.bottom + blur;
        rec.offset(0, -blur);

        linearColors[0] = outerColor;
        linearColors[1] = middleColor;
        linearColors[2] = innerColor;

        // Vertical gradient from the outer shade at the top to the inner shade at the bottom, with
        // the middle shade halfway.
        Shader shader = new LinearGradient(rec.left, rec.top, rec.left, rec.bottom, linearColors, linearStops, Shader.TileMode.CLAMP);

        rectPaint.setShader(shader);

        canvas.save();
        canvas.concat(mat);
        canvas.drawRect(rec, rectPaint);
        canvas.restore();
    }

    public Paint getColorPaint() {
        return colorPaint;
    }

    public void initColors(int color) {
        innerColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 68);
        middleColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 20);
        outerColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);

        // colorPaint takes the inner shade, the most opaque of the three.
        colorPaint.setColor(innerColor);
    }
}
