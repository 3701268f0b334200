package com.aviary.android.feather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aviary.android.feather.R;

/**
 * The Class ImageViewWithShadow.
 */
public class ImageViewWithShadow extends ImageView  {

	/** The shadow drawable. */
	private Drawable shadowDrawable;
	/** The shadow enabled. */
	private boolean shadowEnabled = false;
	/** The shadow offsets x and y. */
	private int shadowOffsetX = 10, shadowOffsetY = 10;

	/**
	 * Instantiates a new image view with shadow.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public ImageViewWithShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A defStyle of 0 means only the XML attributes and theme apply, with no default style
		// attribute.
		loadAttributes(context, attrs, 0);
	}
	
	/**
	 * Load attributes.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
		
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ImageViewWithShadow, defStyle, 0 );
		
		shadowDrawable = a.getDrawable( 0 );
		// The shadow is enabled only when a shadow drawable is supplied.
		if( null == shadowDrawable ) {
			shadowEnabled = false;
		} else {
			shadowEnabled = true;
		}
		// Read as plain integers, not dimensions, so they are unscaled pixels. A missing value
		// defaults to 5, replacing the initial 10.
		shadowOffsetX = a.getInteger( 1, 5 );
		shadowOffsetY = a.getInteger( 2, 5 );
		
		a.recycle();
		
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw( Canvas canvas ) {
		
		final Drawable d 	= getDrawable();
		getImageMatrix();
		
		if( null != d && shadowEnabled ) {
			
			int saveCount = canvas.getSaveCount();
			
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			
			// Sized from the intrinsic image size plus the offsets, ignoring the image matrix. For
			// example, a 100x80 image with offsets 5 gives 105x85.
			shadowDrawable.setBounds( 0, 0, w + shadowOffsetX, h + shadowOffsetY );
			
			canvas.save();
			canvas.translate( paddingLeft, paddingTop );
			
			shadowDrawable.draw( canvas );
			
			// Undoes the padding translate before the image is drawn.
			canvas.restoreToCount( saveCount );
		}
		super.onDraw( canvas );
	}
	
	/**
	 * Sets the shadow enabled.
	 *
	 * @param value the new shadow enabled
	 */
	public void setShadowEnabled( boolean value ) {
		// Does not invalidate, so the change shows on the next redraw.
		shadowEnabled = value && null != shadowDrawable;
	}

}
