/*
 * Builds a vertical layout around one title TextView and maps the standard background, text,
 * textSize, textColor and padding XML attributes onto it. Every constructor runs initAttributes,
 * which inflates the title layout and reads those attributes. Without attributes it falls back to
 * a black background, white text, the theme's normal font size and no padding. The values are then
 * applied through the public setters, which forward to the inner TextView, so padding and text
 * styling land on the title rather than on the container.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.util.UiUtils;

/**
 * A Title text for the invite dialog.
 */
public class InviteCenterDialogTitle extends LinearLayout {

    protected TextView titleView; // to be used by subclasses

    /**
     * Filled only while initAttributes runs; the public setters change the TextView directly and
     * leave these fields as they were.
     */
    private int backgroundResId;
    private int backgroundColor;
    private String text;
    private int textSize;
    private int textColor;
    private int padding;

    public InviteCenterDialogTitle(Context context) {
        super(context);
        initAttributes(null);
    }

    public InviteCenterDialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public InviteCenterDialogTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.invite_center_dialog_title, this, true);

        titleView = (TextView) findViewById(R.id.invitecenter_title);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.InviteCenterDialogTitle);

            backgroundResId = typedArray.getResourceId(
                    R.styleable.InviteCenterDialogTitle_android_background, 0);
            // android:background may be either a resource reference or an inline color; a nonzero
            // resource id is applied with setBackgroundResource, otherwise the value is read as a
            // color that defaults to black.
            if (backgroundResId == 0) {
                backgroundColor = typedArray.getColor(R.styleable.InviteCenterDialogTitle_android_background,
                        android.graphics.Color.BLACK);
            } else {
                backgroundColor = android.graphics.Color.BLACK;
            }
            text = typedArray.getString(R.styleable.InviteCenterDialogTitle_android_text);
            textSize = typedArray.getDimensionPixelSize(
                    R.styleable.InviteCenterDialogTitle_android_textSize,
                    UiUtils.getDimensionPixelSizeFromAttr(R.attr.themeFontSizeNormal, getContext()));
            textColor = typedArray.getColor(R.styleable.InviteCenterDialogTitle_android_textColor,
                    android.graphics.Color.WHITE);
            padding = typedArray.getDimensionPixelSize(
                    R.styleable.InviteCenterDialogTitle_android_padding, 0);

            // TypedArray instances are pooled, so it is recycled once every value has been read
            // and must not be used afterwards.
            typedArray.recycle();
        } else {
            backgroundResId = 0;
            backgroundColor = android.graphics.Color.BLACK;
            text = "";
            textSize = UiUtils.getDimensionPixelSizeFromAttr(R.attr.themeFontSizeNormal, getContext());
            textColor = android.graphics.Color.WHITE;
            padding = 0;
        }

        // apply attributes
        if (backgroundResId == 0)
            setBackgroundColor(backgroundColor);
        else
            setBackgroundResource(backgroundResId);
        setText(text);
        // textSize was already resolved to pixels, so it is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        setTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
        setPadding(padding);
    }

    /**
     * Overloads rather than overrides View.setPadding: the container's own padding is zeroed and
     * the same value goes on all four sides of the title, e.g. 8 gives the TextView 8 px on each
     * edge.
     */
    public void setPadding(int padding) {
        super.setPadding(0, 0, 0, 0); // inner views are the ones that must have padding
        titleView.setPadding(padding, padding, padding, padding);
    }

    public void setTextSizeUnit(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    /**
     * The int is taken as a string resource id, not as a number to display.
     */
    public void setText(int text) {
        titleView.setText(text);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Uses TextView's default unit, scaled pixels, unlike setTextSizeUnit.
     */
    public void setTextSize(float size) {
        titleView.setTextSize(size);
    }

}
