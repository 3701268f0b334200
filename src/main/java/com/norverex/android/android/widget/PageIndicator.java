/*
 * Contract for a view that follows a ViewPager's page changes, binds to a pager, optionally at a
 * start page, and forwards page events.
 */
package com.norverex.android.android.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    @SuppressWarnings("unused")
	void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);
    void notifyDataSetChanged();
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
