/*
 * A ScrollView that watches one descendant anchor view and tells a listener whenever the anchor
 * moves above its top edge or comes back into view. On each scroll change it compares
 * window-coordinate tops, and only when the result differs from the stored state does it store the
 * new value and call onStuckChanged. The state starts as true, matching a visible anchor; with no
 * anchor set, scrolling changes nothing.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.norverex.common.Logger;

import java.lang.ref.WeakReference;

public class StickyScrollView extends ScrollView {

	private static final String TAG = StickyScrollView.class.getSimpleName();
	private View anchorView;
	/**
	 * True while the anchor's top is at or below this view's top; equal tops count as visible.
	 */
	private boolean stuck;
	private WeakReference<StickyScrollViewListener> listenerRef;

	public StickyScrollView(Context context) {
		super(context);
		stuck = true;
	}
	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		stuck = true;
	}
	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		stuck = true;
	}
	
	public void setViewToCheck(int resId) {
		// Searches this view's own hierarchy, so call it after inflation with a descendant's id;
		// an unknown id leaves the anchor null and turns tracking off.
		anchorView = findViewById(resId);
	}
	
	/*
	 * Work out the anchorView's top (in window co-ordinates) and the scroll view's top (ditto);
	 * if the former is < the latter, then the anchor is hidden from view.
	 */
	private boolean isAnchorVisible() {
		boolean isVisible = true;
		if(anchorView != null) {
			// One array serves both lookups, so the anchor's y is saved before it is overwritten.
			// For example, an anchor top of 120 against a view top of 150 gives 120 < 150, so the
			// anchor is hidden.
			int[] location = new int[2];
			int anchorViewTop;
			anchorView.getLocationInWindow(location);
			anchorViewTop = location[1];
			getLocationInWindow(location);
			if(anchorViewTop < location[1]) {
				isVisible = false;
			}
		}
		return isVisible;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(anchorView != null) {
			boolean currentlyStuck = isAnchorVisible();
			if(currentlyStuck != stuck) {
				stuck = currentlyStuck;
				notifyStuckChanged();
			}
		}
	}
	
	/**
	 * Held weakly; once the listener is collected, changes are only logged as a warning.
	 */
	public void setStickyScrollViewListener(StickyScrollViewListener listener) {
		listenerRef = new WeakReference<StickyScrollViewListener>(listener);
	}
	
	private StickyScrollViewListener getStickyScrollViewListener() {
		StickyScrollViewListener listener = null;
		if(listenerRef != null) listener = listenerRef.get();
		if(listener == null) Logger.warn(TAG, "getStickyScrollViewListener() no listener set");
		return listener;
	}
	
	private void notifyStuckChanged() {
		StickyScrollViewListener listener = getStickyScrollViewListener();
		if(listener != null) listener.onStuckChanged(stuck);
	}
}
