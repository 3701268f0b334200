package com.aviary.android.feather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aviary.android.feather.R;

/**
 * The Class ImageViewWithSelection.
 */
public class ImageViewWithSelection extends ImageView {

	/** The selection drawable. */
	private Drawable selectionDrawable;

	/** The selected. */
	private boolean selected;
	/** The selection insets. */
	private Rect selectionInsets;
	/** The offsets x and y. */
	private int offsetX = 0, offsetY = 0;
	/** The draw bounds. */
	private RectF drawBounds;

	/**
	 * Instantiates a new image view with selection.
	 * 
	 * @param context
	 *           the context
	 * @param attrs
	 *           the attrs
	 */
	public ImageViewWithSelection(Context context, AttributeSet attrs) {
		super( context, attrs );
		loadAttributes( context, attrs, -1 );
	}

	/**
	 * Instantiates a new image view with selection.
	 * 
	 * @param context
	 *           the context
	 * @param attrs
	 *           the attrs
	 * @param defStyle
	 *           the def style
	 */
	public ImageViewWithSelection( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		loadAttributes( context, attrs, defStyle );
	}

	/**
	 * Load attributes.
	 * 
	 * @param context
	 *           the context
	 * @param attrs
	 *           the attrs
	 * @param defStyle
	 *           the def style
	 */
	private void loadAttributes( Context context, AttributeSet attrs, int defStyle ) {
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ImageViewWithSelection, defStyle, 0 );

		// Indexes 0 to 4 follow the order of the ImageViewWithSelection styleable. Missing insets
		// default to 0.
		selectionDrawable = a.getDrawable( 0 );

		int sia, sib, sic, sid;

		sia = a.getDimensionPixelSize( 1, 0 );
		sib = a.getDimensionPixelSize( 2, 0 );
		sic = a.getDimensionPixelSize( 3, 0 );
		sid = a.getDimensionPixelSize( 4, 0 );

		selectionInsets = new Rect( sia, sib, sic, sid );

		// The TypedArray must not be read after recycle, so every value is copied out first.
		a.recycle();

		drawBounds = new RectF();
	}

	/**
	 * Gets the selected.
	 * 
	 * @return the selected
	 */
	public boolean getSelected(){
		return this.selected;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw( Canvas canvas ) {
		// With no image set, nothing is drawn at all, neither the selection frame nor the image
		// itself.
		Drawable drawable = getDrawable();

		if ( null != drawable ) {
			Rect bounds = drawable.getBounds();
			drawBounds.set( bounds );
			if ( getImageMatrix() != null ) {
				getImageMatrix().mapRect( drawBounds );
				// mapRect gives content-area coordinates, but this canvas is not yet shifted by
				// padding, so the padding offsets are added here.
				drawBounds.offset( offsetX, offsetY );

				// Negative insets grow the rect, and each edge moves by the sum of both opposite
				// insets. For example, left 4 and right 6 move both side edges out by 10, so the
				// width grows by 20.
				drawBounds.inset( -(selectionInsets.left + selectionInsets.right),
						-(selectionInsets.top + selectionInsets.bottom) );
			}

			// Drawn before super.onDraw, so the frame sits behind the image.
			if ( null != selectionDrawable && selected ) {
				selectionDrawable.setBounds( (int) drawBounds.left, (int) drawBounds.top, (int) drawBounds.right,
						(int) drawBounds.bottom );
				selectionDrawable.draw( canvas );
			}

			super.onDraw( canvas );
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
		super.onLayout( changed, left, top, right, bottom );

		// Keeps the draw offset equal to the current padding after each layout.
		offsetX = getPaddingLeft();
		offsetY = getPaddingTop();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#setPadding(int, int, int, int)
	 */
	@Override
	public void setPadding( int left, int top, int right, int bottom ) {
		// Takes effect on the next draw without waiting for a layout pass.
		offsetX = left;
		offsetY = top;
		super.setPadding( left, top, right, bottom );
	}

	/* (non-Javadoc)
	 * @see android.widget.ImageView#setSelected(boolean)
	 */
	@Override
	public void setSelected( boolean selected ) {
		super.setSelected( selected );
		// onDraw reads this field, and invalidate forces the frame to appear or disappear.
		this.selected = selected;
		invalidate();
	}

}
