/*
 * Provides a FrameLayout that shows an icon and a text label from an inflated layout, and forwards
 * common ImageView and TextView setters to them. Both children are looked up right after
 * inflation. Styled attributes then supply the initial icon, label and optional colours. A tint or
 * label colour of 0, the default when unset, leaves the child's own colour unchanged.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.StyleableRes;
import com.norverex.android.ViewIds;
import com.norverex.common.Logger;

/**
 * Works as a replacement for ImageView that also displays a text label.
 */
public class TotalCountView extends FrameLayout {
    private static final String TAG = "TotalCountView";

    /**
     * Package-visible and resolved in init, so every forwarding setter relies on the constructor
     * having run init.
     */
    ImageView iconView;
    TextView labelView;

    /**
     * Programmatic constructor
     */
    public TotalCountView(Context context) {
        super(context);
        init(null);
    }

    /**
     * XML layout inflation constructor
     */
    public TotalCountView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(attrs);
    }

    /**
     * XML layout + style inflation constructor
     */
    public TotalCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public TotalCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Inits the class when instantiated via. a layout or in code.
     *
     * @param attrs may be null
     */
    private void init(AttributeSet attrs) {
        Logger.debug(TAG, "init()");
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceIds3.layoutTotalCount, this, true);
        iconView = (ImageView) findViewById(ViewIds.icon);
        labelView = (TextView) findViewById(ViewIds.label);

        // Read after inflation so that setIcon and setLabel can reach the children; getColor
        // returns the default 0 when an attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.TotalCountView, 0, 0);

        Drawable icon = typedArray.getDrawable(StyleableRes.icon);
        int iconTint = typedArray.getColor(StyleableRes.iconTint, 0);

        CharSequence label = typedArray.getString(StyleableRes.label);
        int labelColor = typedArray.getColor(StyleableRes.labelColor, 0);

        typedArray.recycle();

        setIcon(icon, iconTint);
        setLabel(label, labelColor);
    }

    protected void setIcon(Drawable icon, int iconTint) {
        // The tint is logged in hex, so 0xFF00FF00 appears as ff00ff00.
        Logger.debug(TAG, String.format("setIcon(%s, %x)", icon, iconTint));
        iconView.setImageDrawable(icon);
        // Multiply mode scales each colour channel by the tint, so white pixels take the tint
        // colour and black stays black. The one-argument setColorFilter below uses ImageView's
        // default SRC_ATOP mode instead.
        if (iconTint != 0) {
            iconView.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
        }
        setImageDrawable(icon);
    }

    public void setColorFilter(int tint) {
        iconView.setColorFilter(tint);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        iconView.setColorFilter(colorFilter);
    }

    protected void setLabel(CharSequence label, int labelColor) {
        Logger.debug(TAG, String.format("setLabel(%s, %x)", label, labelColor));
        labelView.setText(label);
        // Zero is treated as unset, so a fully transparent label colour cannot be applied through
        // this path.
        if (labelColor != 0) {
            labelView.setTextColor(labelColor);
        }
    }

    public void setImageBitmap(Bitmap bm) {
        iconView.setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setImageLevel(int level) {
        iconView.setImageLevel(level);
    }

    public void setImageMatrix(Matrix matrix) {
        iconView.setImageMatrix(matrix);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setImageURI(Uri uri) {
        iconView.setImageURI(uri);
    }

    public void setText(CharSequence text) {
        labelView.setText(text);
    }

    public void setText(int resId) {
        labelView.setText(resId);
    }

    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        labelView.setTextColor(colors);
    }

    public void setTextScaleX(float size) {
        labelView.setTextScaleX(size);
    }

    /**
     * Uses TextView's default unit, scaled pixels.
     */
    public void setTextSize(float size) {
        labelView.setTextSize(size);
    }
}
