package com.aviary.android.feather.graphics;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The Class PreviewCircleDrawable.
 */
public class PreviewCircleDrawable extends Drawable {

    /**
     * Radius in pixels, independent of the bounds size. The circle is only centred in the bounds.
     */
    float radius;
    Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

    /**
     * Instantiates a new preview circle drawable.
     * 
     * @param radius
     *            the radius
     */
    public PreviewCircleDrawable( float radius ) {
        paint.setFilterBitmap( false );
        paint.setDither( true );
        // The stroke is centred on the circle path, so the ring reaches 5 pixels inside and 5
        // pixels outside the radius.
        paint.setStrokeWidth( 10 );
        paint.setStyle( Style.STROKE );
        paint.setColor( Color.WHITE );
        this.radius = radius;
    }

    /*
     * (non-Javadoc)
     * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
     */
    @Override
    public void draw( Canvas canvas ) {
        // Float bounds keep half-pixel centres. For example, left 0 and right 101 give centre x
        // 50.5.
        RectF rect = new RectF( getBounds() );
        canvas.drawCircle( rect.centerX(), rect.centerY(), radius, paint );
    }

    /*
     * (non-Javadoc)
     * @see android.graphics.drawable.Drawable#getOpacity()
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /*
     * (non-Javadoc)
     * @see android.graphics.drawable.Drawable#setAlpha(int)
     */
    @Override
    public void setAlpha( int alpha ) {

    }

    /**
     * Sets the blur.
     * 
     * @param value
     *            the new blur
     */
    public void setBlur( int value ) {
        // Unlike setRadius(), this and the colour, style and paint setters do not call
        // invalidateSelf(), so callers must trigger a redraw.
        if ( value > 0 )
            paint.setMaskFilter( new BlurMaskFilter( value, BlurMaskFilter.Blur.NORMAL ) );
        else
            paint.setMaskFilter( null );
    }

    /**
     * Sets the color.
     * 
     * @param value
     *            the new color
     */
    public void setColor( int value ) {
        paint.setColor( value );
    }

    /*
     * (non-Javadoc)
     * @see
     * android.graphics.drawable.Drawable#setColorFilter(android.graphics.ColorFilter
     * )
     */
    @Override
    public void setColorFilter( ColorFilter cf ) {

    }

    /**
     * Sets the paint.
     * 
     * @param paint2
     *            the new paint
     */
    public void setPaint( Paint paint2 ) {
        // Copies every attribute of paint2, replacing the stroke width, style, colour and blur set
        // earlier. Later changes to paint2 have no effect here.
        paint.set( paint2 );
    }

    /**
     * Sets the radius.
     * 
     * @param radius
     *            the new radius
     */
    public void setRadius( float radius ) {
        this.radius = radius;
        invalidateSelf();
    }

    /**
     * Sets the style.
     * 
     * @param style
     *            the new style
     */
    public void setStyle( Style style ) {
        paint.setStyle( style );
    }
}
