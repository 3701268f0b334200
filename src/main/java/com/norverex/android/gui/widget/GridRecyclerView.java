/*
 * Lets grid layout animations run on a RecyclerView by giving each child a column and row.
 * setLayoutManager accepts only a GridLayoutManager, and attachLayoutAnimationParameters derives
 * grid positions from the child index, child count and span count.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

// Custom recyclerview to intercept the animation layout parameters calculation
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Supplies grid animation parameters (column and row) when a GridLayoutManager is set,
    // so that grid layout animations can be used with this RecyclerView
    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // Without an adapter, the base class supplies its usual animation parameters instead of
        // grid ones.
        if ((getAdapter() != null) && (getLayoutManager() instanceof GridLayoutManager)) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParams == null) {
                // If there are no animation parameters, create new once and assign them to
                // the LayoutParams
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            int columns = gridLayoutManager.getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Positions are counted from the end, so the last child always sits in the last column
            // of the last row and a partial row lands at the top. Example: count 10 with 3 columns
            // gives 4 rows; index 0 has invertedIndex 9, so column 2, row 0; index 9 is column 2,
            // row 3, and index 7 is column 0, row 3.
            animationParams.rowsCount = (count + columns - 1) / columns;
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            super.setLayoutManager(layoutManager);
        } else {
            // Any other manager, including null, is rejected at once, so the cast in
            // attachLayoutAnimationParameters cannot fail.
            throw new ClassCastException("Grid RecyclerView requires an instance of Grid Layout Manager");
        }
    }

}
