/*
 * A vertical LinearLayout that inflates a section header layout into itself and styles its title
 * TextView from XML attributes. Every constructor calls readAttributes, which reads the
 * background, text, text size, text color and padding from the styleable. When no attributes are
 * given, it falls back to a black background, empty text, the theme's normal font size, white text
 * and zero padding. The public setters forward to the title view, so padding lands on the title
 * while the layout's own padding stays zero.
 */
package com.norverex.android.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.StyleableResources;
import com.norverex.android.util.DeviceUtils;

public class InviteCenterSectionHeader extends LinearLayout {

    @SuppressWarnings("unused")
    private static final String TAG = InviteCenterSectionHeader.class.getSimpleName();

    /**
     * These fields are filled once during construction; the setters change the title view, not
     * these values.
     */
    private int backgroundColor;
    private int backgroundResId;
    private int textColor;
    private int textSize;
    private int padding;
    private String text;

    /**
     * Protected so subclasses can reach the title directly.
     */
    protected TextView titleView;

    @TargetApi(11)
    public InviteCenterSectionHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public InviteCenterSectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public InviteCenterSectionHeader(Context context) {
        super(context);
        readAttributes(null);
    }

    private void readAttributes(AttributeSet attrs) {
        // The layout is inflated with attachToRoot true, so its children become children of this
        // view and the title can be found right after.
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.invite_center_section_header, this, true);

        titleView = (TextView) findViewById(IdResources.invitecenter_title);

        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableResources.InviteCenterSectionHeader);
            // A resource reference is tried first. A literal color makes getResourceId return 0,
            // so the color is read instead; a reference such as a drawable leaves backgroundColor
            // black and unused, because setBackgroundResource applies the reference.
            backgroundResId = attributes.getResourceId(StyleableResources.InviteCenterSectionHeader_android_background, 0);

            if (backgroundResId == 0) {
                backgroundColor = attributes.getColor(StyleableResources.InviteCenterSectionHeader_android_background, Color.BLACK);
            } else {
                backgroundColor = Color.BLACK;
            }

            text = attributes.getString(StyleableResources.InviteCenterSectionHeader_android_text);
            // getDimensionPixelSize returns whole pixels, with the theme's normal font size as the
            // default.
            textSize = attributes.getDimensionPixelSize(StyleableResources.InviteCenterSectionHeader_android_textSize, DeviceUtils.getThemeDimension(AppPreferenceKeys.themeFontSizeNormal, getContext()));
            textColor = attributes.getColor(StyleableResources.InviteCenterSectionHeader_android_textColor, Color.WHITE);
            padding = attributes.getDimensionPixelSize(StyleableResources.InviteCenterSectionHeader_android_padding, 0);
            // The TypedArray is recycled only after all values are read; reading after recycle is
            // not allowed.
            attributes.recycle();
        } else {
            backgroundColor = Color.BLACK;
            backgroundResId = 0;
            text = "";
            textSize = DeviceUtils.getThemeDimension(AppPreferenceKeys.themeFontSizeNormal, getContext());
            textColor = Color.WHITE;
            padding = 0;
        }

        if (backgroundResId == 0) {
            setBackgroundColor(backgroundColor);
        } else {
            setBackgroundResource(backgroundResId);
        }

        setText(text);
        // COMPLEX_UNIT_PX because the size is already in pixels; the one-argument setTextSize
        // would treat the number as sp.
        setTextSizeInUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
        setPadding(padding);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }

    /**
     * TextView treats this single value as sp, so a pixel value should go through
     * setTextSizeInUnit instead.
     */
    public void setTextSize(float px) {
        titleView.setTextSize(px);
    }

    public void setTextSizeInUnit(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Overloads the inherited four-value setter: the layout's own padding is zeroed and the value
     * is applied to every side of the title, so 8 gives the title an 8-pixel inset all round.
     */
    public void setPadding(int padding) {
        super.setPadding(0, 0, 0, 0);
        titleView.setPadding(padding, padding, padding, padding);
    }


}
