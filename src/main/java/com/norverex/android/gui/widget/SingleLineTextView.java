/*
 * Makes a TextView that, whichever constructor builds it, gets a theme-defined text size in raw
 * pixels, a theme text colour and single-line mode.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.norverex.android.ResourceIds;
import com.norverex.android.util.UiHelper;

public class SingleLineTextView extends TextView {

    public SingleLineTextView(Context context) {
        super(context);

        init();
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SingleLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Runs after the superclass has applied the XML attributes, so these theme values override
        // any size or colour set in the layout.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.getThemeDimensionPixels(ResourceIds.resourceUpperH1, getContext()));
        setTextColor(UiHelper.getThemeColor(ResourceIds.resourceLowerN1, getContext()));
        setSingleLine();
    }
}
