/*
 * A RecyclerView laid out as a grid whose column count follows its own width. Every constructor
 * goes through initLayout, which reads android:columnWidth and installs a one-span
 * GridLayoutManager. Each measure pass then sets the span count to how many whole columns fit in
 * the measured width.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Automatically adjusts its column span based on the specified columnWidth.
 */
public class AutofitRecyclerView extends RecyclerView {

    private int columnWidth = -1;
    private GridLayoutManager gridLayoutManager;

    public AutofitRecyclerView(Context context) {
        super(context);
        initLayout(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Stays -1 when the attribute is absent, so onMeasure skips resizing and the grid
            // keeps one span.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Example: 1080 px wide with 300 px columns gives 3 spans; a width under 300 px gives
            // 0, clamped to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }

}
