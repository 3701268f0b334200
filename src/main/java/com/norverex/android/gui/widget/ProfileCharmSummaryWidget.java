/*
 * Shows a titled value with a tinted title icon, as a vertical LinearLayout around an inflated
 * layout. Styled attributes supply the foreground colour (falling back to a theme colour), icon,
 * title, value and an optional value text size, and these pass through the same public setters
 * callers use. The foreground colour is stored so the icon is tinted again whenever either of them
 * changes. A new value fades in when the field was empty, and null or empty text shows as "0".
 */
package com.norverex.android.gui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.AnimRes;
import com.norverex.android.ResourceIds;
import com.norverex.android.ResourceIds3;
import com.norverex.android.StyleableRes;
import com.norverex.android.ViewIds;
import com.norverex.android.util.UiHelper;

public class ProfileCharmSummaryWidget extends LinearLayout {
    private TextView valueView;
    private TextView titleView;
    private Drawable titleIcon;
    private int foregroundColor;

    public ProfileCharmSummaryWidget(Context context) {
        super(context);
        applyAttributes(null);
    }

    public ProfileCharmSummaryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public ProfileCharmSummaryWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * Inflates into this view, reads the attributes and recycles them before touching any child.
     * setForegroundColor runs before setTitleIcon, so the final icon is tinted with the attribute
     * colour.
     */
    private void applyAttributes(AttributeSet attrs) {
        setOrientation(VERTICAL);
        View.inflate(getContext(), ResourceIds3.layoutProfileCharmSummary, this);
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, StyleableRes.ProfileCharmSummaryWidget, 0, 0);
        int foreColor = styledAttrs.getColor(
            StyleableRes.charmForegroundColor,
            UiHelper.getThemeColor(ResourceIds.resourceLowerX1, getContext()));

        Drawable titleIcon = styledAttrs.getDrawable(StyleableRes.charmTitleIcon);
        String title = styledAttrs.getString(StyleableRes.charmTitle);
        String value = styledAttrs.getString(StyleableRes.charmValue);
        // A size of 0, the default when the attribute is absent, keeps the size from the layout;
        // any other size is applied in raw pixels.
        final int valueTextSize = styledAttrs.getDimensionPixelSize(StyleableRes.charmValueTextSize, 0);
        styledAttrs.recycle();

        titleView = this.findViewById(ViewIds.charmTitle);
        valueView = this.findViewById(ViewIds.charmValue);

        if (valueTextSize > 0){
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        }

        setForegroundColor(foreColor);
        setTitleText(title);
        setTitleIcon(titleIcon);
        setValueText(value);
    }

    public void setForegroundColor(int color) {
        this.foregroundColor = color;
        this.valueView.setTextColor(color);
        // Applies the stored icon again so its tint follows the new colour.
        setTitleIcon(this.titleIcon);
    }

    public void setTitleIcon(Drawable icon) {
        this.titleIcon = icon;
        Drawable tintedIcon = null;
        if (icon != null) {
            // Uses the stored foreground colour, so a colour set later reaches the icon only
            // because setForegroundColor calls this method again.
            tintedIcon = UiHelper.tintDrawable(icon, foregroundColor);
        }

        Context context = getContext();
        // The icon is only applied when the context is an Activity, since the layout direction is
        // read from its window. With RTL it is passed as the right drawable, otherwise as the left
        // one, so it stands before the title either way.
        if (context instanceof Activity) {
            boolean rtl = UiHelper.isRtlLayout(((Activity) context).getWindow());
            Drawable left = rtl ? null : tintedIcon;
            Drawable right = rtl ? tintedIcon : null;
            titleView.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        }
    }

    public void setTitleText(CharSequence text) {
        this.titleView.setText(text);
    }

    public void setValueText(CharSequence text) {
        CharSequence previousText = this.valueView.getText();
        // Text equal to what is already shown is ignored, so no animation restarts. The comparison
        // happens before null or empty text is replaced by "0".
        if (!previousText.equals(text)) {
            // Fades in only when the field was empty, such as for a first value, and not when one
            // value replaces another.
            if (previousText.length() == 0) {
                final Animation myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.fadeIn);
                myFadeInAnimation.reset();

                valueView.clearAnimation();
                valueView.startAnimation(myFadeInAnimation);
            }

            if ((text == null) || text.length() == 0) {
                text = "0";
            }

            this.valueView.setText(text);
        }
    }

    /**
     * Resolves the string resource, then goes through the CharSequence setter with its animation
     * and "0" fallback.
     */
    public void setTitleText(int resId) {
        setTitleText(getContext().getString(resId));
    }

    public void setValueText(int resId) {
        setValueText(getContext().getString(resId));
    }
}
