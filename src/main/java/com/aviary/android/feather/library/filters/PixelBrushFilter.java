/*
 * Draws a brush effect at a chosen point by setting a point parameter and running the native
 * filter in place on a bitmap. Center and radius are stored as values of the first action.
 */
package com.aviary.android.feather.library.filters;

import android.graphics.Bitmap;

import com.aviary.android.feather.library.moa.MoaPointParameter;

import org.json.JSONException;

public class PixelBrushFilter extends NativeFilter {

	private MoaPointParameter mCenter;

	/**
	 * Errors are not passed to the caller. A JSONException is ignored silently, and any other
	 * exception is only printed.
	 */
	public void draw( float x, float y, Bitmap bitmap ) {
		mCenter.setValue( x, y );
		try {
			executeInPlace( bitmap );
		} catch ( JSONException e ) {
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public MoaPointParameter getCenter() {
		return mCenter;
	}

	public float getRadius() {
		return (Float) mActions.get( 0 ).getValue( "radius", 0.0F );
	}

	public void setRadius( float radius ) {
		mActions.get( 0 ).setValue( "radius", radius );
	}

	/**
	 * Registers mCenter under "center" on the first action. draw then updates mCenter before each
	 * run.
	 */
	protected PixelBrushFilter() {
		super( (String) null );
		mCenter = new MoaPointParameter();
		mActions.get( 0 ).setValue( "center", mCenter );
	}

}
