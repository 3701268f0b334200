/*
 * An EditText that reports presses on its left or right compound drawable to a listener.
 * setCompoundDrawables records the side drawables, and onTouchEvent tests each ACTION_DOWN point
 * against a box around each one. A hit calls the listener, rewrites the event to ACTION_CANCEL and
 * returns false without passing it to EditText; any other event goes to EditText unchanged.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    private Drawable rightDrawable;
    private Drawable leftDrawable;
    private OnDrawableClickListener drawableClickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The stored drawables follow the shown ones; null for a side removes its touch hits.
        rightDrawable = right;
        leftDrawable = left;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit testing runs only on the initial press and only once a listener is set.
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawableClickListener != null) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            // extra touch margin of 13dp around the drawables
            final int bounds = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

            // Left is checked first, so where both boxes overlap the left drawable wins.
            if (leftDrawable != null) {
                Rect bounds1 = leftDrawable.getBounds();
                int xOffset = bounds1.width();
                int yOffset = bounds1.height();
                int xStart = 0;
                // Top of the vertically centred drawable minus the margin, clamped at 0. Example:
                // height 120, drawable 48, margin 39 gives (120 - 48) / 2 = 36, then 36 - 39 = -3,
                // clamped to 0; yEnd is min(120, 48 + 0 + 39) = 87.
                int yStart = Math.max(0, Math.max(0, (getHeight() - yOffset) / 2) - bounds);
                int xEnd = xOffset + bounds;
                int yEnd = Math.min(getHeight(), yOffset + yStart + bounds);
                if (new Rect(xStart, yStart, xEnd, yEnd).contains(x, y)) {
                    drawableClickListener.onDrawableClick(DrawableSide.LEFT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
            if (rightDrawable != null) {
                Rect bounds1 = rightDrawable.getBounds();
                int xOffset = bounds1.width();
                int yOffset = bounds1.height();
                // The right box runs from the drawable's width plus the margin in from the right
                // edge out to the view's full width.
                int xStart = getWidth() - xOffset - bounds;
                int yStart = Math.max(0, Math.max(0, (getHeight() - yOffset) / 2) - bounds);
                int xEnd = getWidth();
                int yEnd = Math.min(getHeight(), bounds + yStart + yOffset);
                if (new Rect(xStart, yStart, xEnd, yEnd).contains(x, y)) {
                    drawableClickListener.onDrawableClick(DrawableSide.RIGHT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setDrawableClickListener(OnDrawableClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }
}
