/*
 * Turns horizontal flings on a plain view into swipe callbacks. An instance initializer runs
 * before every constructor body, so each constructor gets a GestureDetector wired to a
 * SwipeDetector. Each constructor also gets a touch listener that feeds every event to that
 * detector. SwipeDetector reads the listener field of its owning view at fling time, so
 * setOnSwipeListener can be called or changed at any point.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Class SwipeView.
 */
public class SwipeView extends View  {
	
	/**
	 * The Class SwipeDetector.
	 */
	public static class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
		private final SwipeView view;

		public SwipeDetector( SwipeView view ) {
			this.view = view;
		}

		@Override
		public boolean onDoubleTap( MotionEvent e ) {
			return false;
		}

		@Override
		public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
			return false;
		}

		@Override
		public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
			// Any exception during the check is swallowed, and the fling then reports false like
			// every other path.
			try {
				float distance = Math.abs( e1.getY() - e2.getY() );
				
				// A fling that drifts more than 250 pixels vertically is not a horizontal swipe
				// and is ignored.
				if( distance > 250 ) return false;
				
				// Leftward fling: start x 400, end x 250, velocityX -800 gives a difference of 150
				// > 120 and a speed of 800 > 200, so onSwipe(false). The mirrored rightward case
				// gives onSwipe(true).
				if ( e1.getX() - e2.getX() > 120 && Math.abs( velocityX ) > 200 ) {
					if( null != view.swipeListener )
						view.swipeListener.onSwipe( false );
				} else if( e2.getX() - e1.getX() > 120 && Math.abs( velocityX ) > 200 ) {
					if( null != view.swipeListener )
						view.swipeListener.onSwipe( true );
				}
			} catch ( Exception e ) {
			}

			return false;
		}
	}
	
	OnSwipeListener swipeListener;
	GestureDetector gestureDetector;
	OnTouchListener touchListener;
	
	{
		this.gestureDetector = new GestureDetector( new SwipeDetector( this ) );
		this.touchListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				return gestureDetector.onTouchEvent( event );
			}
		};
		
		setOnTouchListener( touchListener );
	}
	
	public SwipeView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}

	public SwipeView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public SwipeView( Context context ) {
		super( context );
	}
	
	public OnSwipeListener getOnSwipeListener() {
		return swipeListener;
	}
	
	public void setOnSwipeListener( OnSwipeListener listener ) {
		this.swipeListener = listener;
	}
}
