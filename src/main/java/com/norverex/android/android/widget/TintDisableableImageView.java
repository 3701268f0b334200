/*
 * Image view that remembers the color filter it was given so the filter can be switched off and
 * back on, and keeps a background tint that is applied only on request. A ColorFilter set through
 * setColorFilter, setTint or setTintWithMode is stored in colorFilter before it is applied, and
 * setColorFilteredEnabled clears or reapplies it. setBackgroundTint only stores the tint list;
 * setBackgroundTintEnabled applies or removes it.
 */
package com.norverex.android.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.norverex.android.StyleableRes;
import com.norverex.common.Logger;

public class TintDisableableImageView extends AppCompatImageView {
    private static final String TAG = TintDisableableImageView.class.getSimpleName();

    private ColorFilter colorFilter = null;
    private boolean colorFilterEnabled = true;
    private ColorStateList backgroundTint = null;

    public TintDisableableImageView(final Context context) {
        this(context, null);
    }

    public TintDisableableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.TintDisableableImageView, defStyle, 0);
        // A value of 0, what is returned when the attribute is absent, is treated as no tint.
        final int tint = typedArray.getInt(StyleableRes.TintDisableableImageView_tint, 0);
        if (tint != 0) {
            // ImageView turns this into setColorFilter(ColorFilter), which is overridden below, so
            // the filter is stored.
            setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        }
        typedArray.recycle();

        if (tint != 0) {
            // Only stored; it takes effect once setBackgroundTintEnabled(true) is called.
            this.backgroundTint = ColorStateList.valueOf(tint);
        }
    }

    public TintDisableableImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTint(final int color) {
        Logger.debug(TAG, TAG + ".setTint(" + color + ")");
        setTintWithMode(color, PorterDuff.Mode.SRC_ATOP);
        setBackgroundTint(ColorStateList.valueOf(color));
    }

    public void setTint(final ColorFilter colorFilter) {
        Logger.debug(TAG, TAG + ".setTint(" + colorFilter + ")");
        // Kept so setColorFilteredEnabled(true) can reapply it after it has been cleared.
        this.colorFilter = colorFilter;
        // Calls super directly because this class's setColorFilter routes back into this method.
        super.setColorFilter(colorFilter);
    }

    public void setTintWithMode(final int color, final PorterDuff.Mode mode) {
        Logger.debug(TAG, TAG + ".setTint(" + color + ", " + mode + ")");
        setTint(new PorterDuffColorFilter(color, mode));
        setBackgroundTint(ColorStateList.valueOf(color));
    }

    public void setBackgroundTint(final ColorStateList backgroundTint) {
        this.backgroundTint = backgroundTint;
    }

    public void setBackgroundTintEnabled(final boolean tintEnabled) {
        if (tintEnabled && this.backgroundTint != null) {
            ViewCompat.setBackgroundTintList(this, this.backgroundTint);
        } else {
            ViewCompat.setBackgroundTintList(this, null);
        }
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        setTint(colorFilter);
    }

    public void setColorFilteredEnabled(final boolean colorFilterEnabled) {
        Logger.debug(TAG, TAG + ".setColorFilterEnabled(" + colorFilterEnabled + ")");
        this.colorFilterEnabled = colorFilterEnabled;

        // Disabling keeps colorFilter stored; enabling with no stored filter leaves the view
        // unchanged.
        if (!this.colorFilterEnabled) {
            super.setColorFilter(null);
        } else if (this.colorFilter != null) {
            super.setColorFilter(this.colorFilter);
        }
    }
}
