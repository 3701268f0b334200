/*
 * Mirrors the grid in right-to-left windows on API 18 and up. The constructor forces left-to-right
 * layout and rotates the grid 180 degrees about the Y axis, so items run from the right while
 * being laid out left to right. That rotation also mirrors each item's content, so callers pass
 * item views to applyHackToView, which applies the same flip to undo it.
 */
package com.norverex.android.gui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.norverex.android.util.DeviceUtils;
import com.norverex.core.Logger;

public class GridViewHack extends GridView
{
    private static final String TAG = GridViewHack.class.getSimpleName();

    /**
     * Set once in the constructor and read by applyHackToView, so items are flipped only when the
     * grid itself was.
     */
    private boolean flipped;

    public GridViewHack(Context context)
    {
        super(context);
        applyRtlHack();
    }

    public GridViewHack(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        applyRtlHack();
    }

    public GridViewHack(Context context, AttributeSet attributes, int defStyle)
    {
        super(context, attributes, defStyle);
        applyRtlHack();
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void applyRtlHack()
    {
        flipped = false;
        Context context = getContext();
        if(DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2) &&
                context instanceof Activity &&
                DeviceUtils.isRtl(((Activity)context).getWindow()))
        {
            Logger.debug(TAG, "applyHack() detected RTL, forcing flipped LTR");
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
            setRotationY(180.0f);
            flipped = true;
        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public void applyHackToView(View view)
    {
        if(flipped && DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2))
        {
            Logger.debug(TAG, "checkViewItem() forcing flipped LTR to "+view);
            view.setLayoutDirection(LAYOUT_DIRECTION_LTR);
            view.setRotationY(180);
        }
    }
}
