/*
 * Keeps the width ImageView measures and forces the height to width times 9/16, so the view always
 * measures at a 16:9 ratio.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that makes sure that the width measurement causes the height to have a 16:9 ratio with it
 */
public class ImageView16To9ChangingHeight extends ImageView {

    public ImageView16To9ChangingHeight(Context context) {
        super(context);
    }

    public ImageView16To9ChangingHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView16To9ChangingHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Rounded to the nearest pixel: a width of 320 gives 180, and 100 gives 56.25, so 56.
        int height = Math.round(width / (16 / 9f));
        setMeasuredDimension(width, height);
    }
}
