/*
 * Text view that sets its typeface from a font asset path given in the XML attribute at index 0 of
 * the TextViewCustomFont styleable. The two constructors that take attributes load the font this
 * way. The context-only constructor keeps the default typeface.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aviary.android.feather.R;
import com.aviary.android.feather.utils.TypefaceUtils;

public class TextViewCustomFont extends TextView {
    private final String tag = "TextViewCustomFont";

    public TextViewCustomFont(Context context) {
        super(context);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadCustomFont(context, attrs);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadCustomFont(context, attrs);
    }

    private void loadCustomFont(Context context, AttributeSet attrs) {
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont);
        setCustomFont(styledAttrs.getString(0));
        styledAttrs.recycle();
    }

    /**
     * A null path keeps the current typeface; any Throwable from loading the asset is swallowed,
     * also leaving the current typeface in place.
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
