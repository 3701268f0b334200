/*
 * A pager whose height follows its content. With a measure position set, the height is the natural
 * height of that page's cached fragment view; otherwise it is the tallest current child. The pager
 * then measures itself at exactly that height. setAdapter accepts only GroupPeekPagerAdapter, and
 * onMeasure relies on that when it casts the adapter.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.norverex.android.gui.activity.ActivityGroupProfile;

import klogi.com.RtlViewPager;

public class AdaptiveHeightViewPager extends RtlViewPager {

    /**
     * -1 means no page is chosen, so onMeasure uses the tallest child instead.
     */
    private int measurePosition = -1;

    public AdaptiveHeightViewPager(Context context) {
        super(context);
    }

    public AdaptiveHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasurePosition(int position) {
        measurePosition = position;
        // requestLayout triggers a new onMeasure, so the new page's height takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;

        if (measurePosition != -1) {
            Fragment view = ((ActivityGroupProfile.GroupPeekPagerAdapter) getAdapter()).getCachedFragment(measurePosition);
            // With no cached fragment or no view, height stays 0, and the pager measures at zero
            // height.
            if (view != null) {
                View fragmentView = view.getView();
                if (fragmentView != null) {
                    // An UNSPECIFIED height spec lets the page report its natural height at the
                    // pager's width.
                    fragmentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = fragmentView.getMeasuredHeight();
                }
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) {
                    height = h;
                }
            }
        }
        // The computed height is passed as EXACTLY, so the pager takes that height whatever its
        // parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter also fails here, because instanceof is false for null.
        if (!(adapter instanceof ActivityGroupProfile.GroupPeekPagerAdapter)) {
            throw new ClassCastException("AdaptiveHeightViewPager requires an instance of GroupPeekPagerAdapter");
        }
        super.setAdapter(adapter);
    }
}
