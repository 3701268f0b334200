/*
 * Draws a rounded, theme-coloured mask over itself when it sits inside an AbsListView and its list
 * position is checked. The paint colour is resolved once in each constructor from the
 * selectionMaskColor theme attribute, so a theme change made later does not recolour an existing
 * view. The normal drawing runs first and the mask is painted afterwards, which places it over the
 * children.
 */
package com.norverex.android.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.norverex.android.Attr;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.util.UiUtils;

public class SelectionMaskedFrameLayout extends FrameLayout {
    private RectF rect = new RectF();
    private Paint paint = new Paint();
    /**
     * Static, so every instance shares it. It is passed straight to drawRoundRect, which makes it
     * 5 pixels rather than density-scaled units.
     */
    private static float cornerRadius = 5;

    public SelectionMaskedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public SelectionMaskedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SelectionMaskedFrameLayout(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        // The theme attribute yields a resource id first, and that id is then looked up as a
        // colour.
        int maskColourResId = ThemeUtils.resolveResourceId(Attr.selectionMaskColor, getContext());

        int maskColour = getContext().getResources().getColor(maskColourResId);

        paint.setColor(maskColour);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only delegates, so touch handling is the plain FrameLayout behaviour.
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("NewApi")
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The enclosing list is looked up on every draw, so a view that is moved into or out of a
        // list needs no extra setup.
        AbsListView listView = UiUtils.findParentListView(this);
        if (listView != null) {
            // check that we are the selected item
            if (listView.isItemChecked(listView.getPositionForView(this))) {
                // draw the selection mask over the whole view
                rect.left = 0;
                rect.top = 0;
                // Local coordinates, so the mask spans the full view from 0,0 to width,height.
                rect.right = getWidth();
                rect.bottom = getHeight();

                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }
    }

}
