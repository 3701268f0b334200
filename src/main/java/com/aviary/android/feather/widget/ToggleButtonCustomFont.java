/*
 * Toggle button that sets its typeface from a font asset path. It reads index 0 of the same
 * TextViewCustomFont styleable used by the text view, so both widgets share one XML attribute.
 * Only the constructors with attributes load a font; the context-only one keeps the default.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.aviary.android.feather.R;
import com.aviary.android.feather.utils.TypefaceUtils;

public class ToggleButtonCustomFont extends ToggleButton {
    private final String tag = "ToggleButtonCustomFont";

    public ToggleButtonCustomFont(Context context) {
        super(context);
    }

    public ToggleButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadCustomFont(context, attrs);
    }

    public ToggleButtonCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadCustomFont(context, attrs);
    }

    private void loadCustomFont(Context context, AttributeSet attrs) {
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont);
        setCustomFont(styledAttrs.getString(0));
        styledAttrs.recycle();
    }

    /**
     * A null path keeps the current typeface, and any Throwable from loading the asset is
     * swallowed, so a bad path leaves the button with its existing font.
     */
    protected void setCustomFont(String font) {
        if(font != null) {
            Typeface tf = null;
            try {
                tf = TypefaceUtils.createFromAsset(getContext().getAssets(), font);
                setTypeface(tf);
            } catch (Throwable t) {
            }
        }
    }
}
