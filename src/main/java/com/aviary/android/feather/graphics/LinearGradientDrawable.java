/*
 * Paints a rectangle, optionally with rounded corners, filled by a linear gradient that runs
 * across the drawable's bounds in one of the GradientDrawable orientations. The shader is built
 * lazily: onBoundsChange marks it dirty, and draw calls prepareShader, which rebuilds it only when
 * dirty and reports whether there is anything to paint. Alpha, dither and color filter live in
 * fields and are copied onto the single paint on every draw, so their setters only store the value
 * and invalidate.
 */
package com.aviary.android.feather.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class LinearGradientDrawable extends Drawable {

    private final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private float cornerRadius = 0.0f;
    private ColorFilter colorFilter;
    /**
     * Starts true so the first draw builds the shader; only onBoundsChange sets it again and only
     * prepareShader clears it.
     */
    private boolean shaderDirty = true;
    private int alpha = 255;
    private boolean dither = true;

    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    /**
     * Handed straight to LinearGradient; when colors is null no shader is set and the rectangle is
     * filled with the paint's own color instead.
     */
    private int colors[];
    private float positions[];
    private final RectF gradientBounds = new RectF();

    public LinearGradientDrawable( GradientDrawable.Orientation orientation, int[] colors, float[] positions ) {
        this.orientation = orientation;
        this.colors = colors;
        this.positions = positions;
    }

    @Override
    public void draw( Canvas canvas ) {

        // Nothing is drawn while the bounds are empty, for example before the first setBounds.
        if ( prepareShader() ) {
            paint.setAlpha( alpha );
            paint.setDither( dither );
            paint.setColorFilter( colorFilter );

            // A radius over half the short side is clamped: bounds 100x40 with cornerRadius 30
            // gives max 20, so the ends become half circles.
            if ( cornerRadius > 0.0f ) {
                float radius = cornerRadius;
                float max = Math.min( gradientBounds.width(), gradientBounds.height() ) * 0.5f;
                if ( radius > max ) radius = max;

                canvas.drawRoundRect( gradientBounds, radius, radius, paint );
            } else {
                canvas.drawRect( gradientBounds, paint );
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Only marks the shader stale; the rebuild happens on the next draw, not here.
     */
    @Override
    protected void onBoundsChange( Rect bounds ) {
        super.onBoundsChange( bounds );
        shaderDirty = true;
    }

    /**
     * Repeating the current value skips the redraw; the same holds for setColorFilter and
     * setDither.
     */
    @Override
    public void setAlpha( int alpha ) {
        if ( alpha != this.alpha ) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter( ColorFilter cf ) {
        if ( cf != colorFilter ) {
            this.colorFilter = cf;
            invalidateSelf();
        }
    }

    /**
     * Rebuilds gradientBounds and the shader only when dirty, but the emptiness check runs on
     * every call, so a clean shader over empty bounds still returns false.
     */
    private boolean prepareShader() {
        if ( shaderDirty ) {

            shaderDirty = false;

            Rect bounds = getBounds();

            float leftd = bounds.left + 0.0f;
            float topd = bounds.top + 0.0f;
            float rightd = bounds.right - 0.0f;
            float bottomd = bounds.bottom - 0.0f;

            gradientBounds.set( leftd, topd, rightd, bottomd );

            if ( null != colors ) {

                float start_x = 0;
                float start_y = 0;
                float end_x = 0;
                float end_y = 0;

                // For bounds (0,0,200,100), LEFT_RIGHT runs from (0,0) to (200,0) and TOP_BOTTOM
                // from (0,0) to (0,100); a straight gradient changes only along its axis, so the
                // fixed coordinate does not affect the colors.
                switch ( orientation ) {

                    case TOP_BOTTOM:
                        start_x = gradientBounds.left;
                        start_y = gradientBounds.top;
                        end_x = start_x;
                        end_y = 1.0f * gradientBounds.bottom;
                        break;

                    case TR_BL:
                        start_x = gradientBounds.right;
                        start_y = gradientBounds.top;
                        end_x = 1.0f * gradientBounds.left;
                        end_y = 1.0f * gradientBounds.bottom;
                        break;

                    case RIGHT_LEFT:
                        start_x = gradientBounds.right;
                        start_y = gradientBounds.top;
                        end_x = 1.0f * gradientBounds.left;
                        end_y = start_y;
                        break;

                    case BR_TL:
                        start_x = gradientBounds.right;
                        start_y = gradientBounds.bottom;
                        end_x = 1.0f * gradientBounds.left;
                        end_y = 1.0f * gradientBounds.top;
                        break;

                    case BOTTOM_TOP:
                        start_x = gradientBounds.left;
                        start_y = gradientBounds.bottom;
                        end_x = start_x;
                        end_y = 1.0f * gradientBounds.top;
                        break;

                    case BL_TR:
                        start_x = gradientBounds.left;
                        start_y = gradientBounds.bottom;
                        end_x = 1.0f * gradientBounds.right;
                        end_y = 1.0f * gradientBounds.top;
                        break;

                    case LEFT_RIGHT:
                        start_x = gradientBounds.left;
                        start_y = gradientBounds.top;
                        end_x = 1.0f * gradientBounds.right;
                        end_y = start_y;
                        break;

                    // Reached only by TL_BR, the one orientation without its own case, giving a
                    // diagonal from top-left to bottom-right.
                    default:
                        start_x = gradientBounds.left;
                        start_y = gradientBounds.top;
                        end_x = 1.0f * gradientBounds.right;
                        end_y = 1.0f * gradientBounds.bottom;
                        break;
                }

                // @formatter:off
                LinearGradient gradient = new LinearGradient(
                        start_x, start_y,
                        end_x, end_y,
                        colors, positions, Shader.TileMode.CLAMP );
                // @formatter:on
                paint.setShader( gradient );
            }


        }

        return !gradientBounds.isEmpty();
    }

    @Override
    public void setDither( boolean dither ) {
        if ( dither != this.dither ) {
            this.dither = dither;
            invalidateSelf();
        }
    }

    /**
     * Does not mark the shader dirty because the radius changes only the drawn shape; zero or
     * negative values draw square corners.
     */
    public void setCornerRadius( float cornerRadius ) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

}
