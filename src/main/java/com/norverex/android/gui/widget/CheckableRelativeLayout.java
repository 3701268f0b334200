/*
 * Exposes a child checkbox as this layout's Checkable state, passing every set, read and toggle
 * straight to it.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.norverex.android.R;
import com.norverex.common.Logger;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable
{
    private static final String TAG = CheckableRelativeLayout.class.getSimpleName();

    private CheckBox checkBox;

    public CheckableRelativeLayout(Context context)
    {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        Logger.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();

        // The Checkable methods use this field directly, so they work only after inflation has
        // found a view with the checkbox id.
        checkBox = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    public void setChecked(boolean checked)
    {
        // No state is kept here; the checkbox alone holds it.
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked()
    {
        return checkBox.isChecked();
    }

    @Override
    public void toggle()
    {
        checkBox.toggle();
    }
}
