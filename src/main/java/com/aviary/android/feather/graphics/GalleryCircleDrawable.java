package com.aviary.android.feather.graphics;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The Class GalleryCircleDrawable.
 */
public class GalleryCircleDrawable extends Drawable {

    /** The radius. */
    float radius;
    /** The center x. */
    float centerX;
    /** The center y. */
    float centerY;
    /** The shadow offset. */
    final int shadowOffset = 3;
    /** The scale. */
    float scale;
    /** The stroke width. */
    float strokeWidth = 5.0f;
    private Paint strokePaint;
    private Paint shadowPaint;

    /**
     * Instantiates a new gallery circle drawable.
     * 
     * @param scale
     *            the scale
     * @param blur
     *            the blur
     */
    public GalleryCircleDrawable( float scale, int blur ) {

        strokePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        strokePaint.setStrokeWidth( strokeWidth );
        strokePaint.setStyle( Paint.Style.STROKE );
        strokePaint.setColor( Color.WHITE );

        // Copies width, style and anti-aliasing from the stroke paint. update() sets the blur
        // mask on the shadow paint only, so the white ring stays sharp.
        shadowPaint = new Paint( strokePaint );
        shadowPaint.setColor( Color.BLACK );

        update( scale, blur );
    }

    /*
     * (non-Javadoc)
     * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
     */
    @Override
    public void draw( Canvas canvas ) {
        // The shadow is drawn first, shifted down by shadowOffset pixels, so the white ring paints
        // over it.
        canvas.drawCircle( centerX, centerY + shadowOffset, radius, shadowPaint );
        canvas.drawCircle( centerX, centerY, radius, strokePaint );
    }

    /*
     * (non-Javadoc)
     * @see android.graphics.drawable.Drawable#getOpacity()
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected void invalidate() {
        Rect r = getBounds();
        // Clamping the short edge to at least 1 keeps the radius non-zero while bounds are still
        // empty, as they are during construction. For example, 200x120 bounds with scale 0.8 give
        // radius 0.8 * 120 / 2 = 48.
        int shortEdge = Math.max( 1, Math.min( r.width(), r.height() ) );
        radius = ( scale * shortEdge ) / 2.0f;
        centerX = r.centerX();
        centerY = r.centerY();
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        // Radius and centre are recomputed on every redraw request, so update() and
        // setStrokeWidth() also refresh the geometry.
        invalidate();
    }

    @Override
    protected void onBoundsChange( Rect bounds ) {
        super.onBoundsChange( bounds );
        invalidateSelf();
    }

    /*
     * (non-Javadoc)
     * @see android.graphics.drawable.Drawable#setAlpha(int)
     */
    @Override
    public void setAlpha( int alpha ) {}

    /*
     * (non-Javadoc)
     * @see
     * android.graphics.drawable.Drawable#setColorFilter(android.graphics.ColorFilter
     * )
     */
    @Override
    public void setColorFilter( ColorFilter cf ) {}

    /**
     * Sets the stroke width.
     * 
     * @param value
     *            the new stroke width
     */
    public void setStrokeWidth( float value ) {
        strokeWidth = value;
        strokePaint.setStrokeWidth( strokeWidth );
        invalidateSelf();
    }

    /**
     * Update.
     * 
     * @param scale
     *            the scale
     * @param blur
     *            the blur
     */
    public void update( float scale, int blur ) {
        this.scale = scale;
        if ( blur > 0 )
            shadowPaint.setMaskFilter( new BlurMaskFilter( blur, BlurMaskFilter.Blur.NORMAL ) );
        else
            shadowPaint.setMaskFilter( null );
        invalidateSelf();
    }
}
